/*
 * Returns the current Unix time in whole seconds as a decimal string.
 */
package com.template.common.utils;

public class TimeExchange {

    /** 当前时间戳（秒） */
    public static String DateNowTimeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
