/*
 * Import file kinds, each paired with the MIME content type that an uploaded file of the older or
 * newer Excel format reports.
 */
package com.template.model.enumModel;

/**
 * 导入文件类型
 */
public enum eFileType {
    Xls("application/vnd.ms-excel"), Xlsx("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");

    private final String value;

    eFileType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
