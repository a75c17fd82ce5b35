/*
 * Lists the two check-in ways with their codes, AUTO as 1 and WRITE_OFF as 2; getIndex returns the
 * code, description() the label.
 */
package com.cyvedex.base.enums;

/**
 * How a check-in was made.
 */
public enum CheckWayEnum {

    AUTO(1, "自动签到"),
    WRITE_OFF(2, "核销签到");

    private final int value;
    private final String description;

    CheckWayEnum(int value, String description) {
        this.value = value;
        this.description = description;
    }

    public int getIndex() {
        return value;
    }

    public String description() {
        return description;
    }
}
