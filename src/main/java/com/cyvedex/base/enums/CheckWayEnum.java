package com.cyvedex.base.enums;

/**
 * How a check-in was made.
 */
public enum CheckWayEnum {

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
