/*
 * Review states of a visitor appointment with their labels: Pending is 0, Passed is 1 and Refused
 * is 2.
 */
package com.template.model.enumModel;

/**
 * 预约审核状态
 */
public enum eVisitorStatu {
    Pending(0, "待审核"), Passed(1, "已通过"), Refused(2, "已拒绝");

    private final int value;
    private final String name;

    eVisitorStatu(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns the label for a stored status, or an empty string for null or an unknown value.
     */
    public static String stringOf(Integer value) {
        for (eVisitorStatu e : values()) {
            if (value != null && e.value == value) {
                return e.name;
            }
        }
        return "";
    }
}
