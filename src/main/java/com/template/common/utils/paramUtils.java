/*
 * Turns a failed validation result into one message by joining each error's default message with
 * commas, in the order the result lists the errors.
 */
package com.template.common.utils;

import java.util.stream.Collectors;

import org.springframework.validation.BindingResult;
import org.springframework.validation.ObjectError;

public class paramUtils {

    /** 参数校验错误信息 */
    public static String getParamError(BindingResult bindingResult) {
        return bindingResult.getAllErrors().stream().map(ObjectError::getDefaultMessage).collect(Collectors.joining(","));
    }
}
