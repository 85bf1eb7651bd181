/*
 * Identity codes with Chinese display labels, with lookups in both directions between the stored
 * integer and the label.
 */
package com.template.model.enumModel;

/**
 * 身份
 */
public enum eIdentityStatu {
    Student(1, "学生"), Teacher(2, "老师"), Parent(3, "家长");

    private final int value;
    private final String name;

    eIdentityStatu(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    /**
     * Matches by code; for example 2 gives the teacher label, while null or an unknown code gives
     * an empty string.
     */
    public static String stringOf(Integer value) {
        for (eIdentityStatu e : values()) {
            if (value != null && e.value == value) {
                return e.name;
            }
        }
        return "";
    }

    /**
     * Needs an exact label match; a null or unmatched name returns 0, a value no constant uses.
     */
    public static int integerOf(String name) {
        for (eIdentityStatu e : values()) {
            if (e.name.equals(name)) {
                return e.value;
            }
        }
        return 0;
    }
}
