/*
 * Returns the uppercase hex MD5 of a string's UTF-8 bytes, always 32 characters long.
 */
package com.template.common.utils;

import org.springframework.util.DigestUtils;

import java.nio.charset.StandardCharsets;

public class CommonUtil {

    /** 32位大写 MD5 */
    public static String MD5(String str) {
        return DigestUtils.md5DigestAsHex(str.getBytes(StandardCharsets.UTF_8)).toUpperCase();
    }
}
