/*
 * Integer codes stored in SmartApply.type: Pc is 1 and Applet is 2.
 */
package com.template.model.enumModel;

/**
 * 应用类型
 */
public enum eApplyType {
    Pc(1), Applet(2);

    private final int value;

    eApplyType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
