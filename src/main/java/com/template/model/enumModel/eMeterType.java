/*
 * Meter kind codes: Water is 1 and Electric is 2.
 */
package com.template.model.enumModel;

/**
 * 表类型
 */
public enum eMeterType {
    Water(1), Electric(2);

    private final int value;

    eMeterType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
