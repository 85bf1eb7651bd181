/*
 * Holds the reply from a batch save-or-update teacher call: a status code, a message and the list
 * of returned teacher codes.
 */
package com.template.model.seewo;

import java.util.List;

import lombok.Data;

@Data
public class TeacherServiceBatchSaveOrUpdateTeacherResult {
    private ResponseBody responseBody;

    @Data
    public static class ResponseBody {
        private String code;
        private String message;
        private List<TeacherItem> data;
    }

    @Data
    public static class TeacherItem {
        private String teacherCode;
    }
}
