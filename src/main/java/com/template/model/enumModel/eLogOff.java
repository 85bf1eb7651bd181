/*
 * Cancellation state codes: Unlogout is 0 and Logout is 1.
 */
package com.template.model.enumModel;

/**
 * 注销状态
 */
public enum eLogOff {
    Unlogout(0), Logout(1);

    private final int value;

    eLogOff(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
