/*
 * Uniform response envelope holding a string status code, a message and a payload. The ok
 * factories build "200" results with a default message, fail builds "500" results with no data,
 * and isSuccess compares only the code.
 */
package com.template.model.result;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 统一返回结果
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class CommonResult<T> {
    public static final String SUCCESS = "200";
    public static final String FAIL = "500";

    private String code;
    private String msg;
    private T data;

    public static <T> CommonResult<T> ok(T data) {
        return new CommonResult<>(SUCCESS, "操作成功", data);
    }

    /**
     * Lets the caller pick any code and message; isSuccess is true only when that code is "200".
     */
    public static <T> CommonResult<T> ok(String code, String msg, T data) {
        return new CommonResult<>(code, msg, data);
    }

    public static <T> CommonResult<T> fail(String msg) {
        return new CommonResult<>(FAIL, msg, null);
    }

    public boolean isSuccess() {
        return SUCCESS.equals(code);
    }
}
