package com.template.model.vo;

import lombok.Data;

/**
 * 百胜接口返回，data 为 URL 编码的 AES 密文
 */
@Data
public class BsStudentVo {
    private Integer code;
    private String msg;
    private String data;
}
