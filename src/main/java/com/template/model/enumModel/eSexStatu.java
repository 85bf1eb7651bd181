/*
 * Sex codes with Chinese display labels, with lookups in both directions between the stored
 * integer and the label.
 */
package com.template.model.enumModel;

/**
 * 性别
 */
public enum eSexStatu {
    Man(1, "男"), Woman(2, "女");

    private final int value;
    private final String name;

    eSexStatu(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    /**
     * Matches by code; null or an unknown code gives an empty string.
     */
    public static String stringOf(Integer value) {
        for (eSexStatu e : values()) {
            if (value != null && e.value == value) {
                return e.name;
            }
        }
        return "";
    }

    /**
     * Unlike the identity lookup, an unmatched or null label falls back to Man's code 1, so the
     * result is always a defined code.
     */
    public static int integerOf(String name) {
        for (eSexStatu e : values()) {
            if (e.name.equals(name)) {
                return e.value;
            }
        }
        return Man.value;
    }
}
