/*
 * Access time groups. Each constant holds a local integer id, the group number the door-control
 * side uses, kept as a string, and a Chinese display name.
 */
package com.template.model.enumModel;

/**
 * 百胜时间组
 */
public enum eTimeGroup {
    AllDay(1, "1", "全天通行"), WorkDay(2, "2", "工作日通行"), Weekend(3, "3", "周末通行");

    private final int value;
    private final String bsNo;
    private final String name;

    eTimeGroup(int value, String bsNo, String name) {
        this.value = value;
        this.bsNo = bsNo;
        this.name = name;
    }

    /** 百胜时间组编号 */
    public static String stringOf(Integer value) {
        // Maps a local id to the external group number, for example 2 to "2"; null or an unknown
        // id gives an empty string.
        for (eTimeGroup e : values()) {
            if (value != null && e.value == value) {
                return e.bsNo;
            }
        }
        return "";
    }

    /**
     * Same match as stringOf but returns the display name, for example 3 gives the weekend label.
     */
    public static String stringOfName(Integer value) {
        for (eTimeGroup e : values()) {
            if (value != null && e.value == value) {
                return e.name;
            }
        }
        return "";
    }
}
