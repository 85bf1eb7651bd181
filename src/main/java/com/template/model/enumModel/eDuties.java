/*
 * Integer duty codes; ClassTeacher is the only constant and maps to 1.
 */
package com.template.model.enumModel;

/**
 * 职务
 */
public enum eDuties {
    ClassTeacher(1);

    private final int value;

    eDuties(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
