/*
 * Has a single outcome, SUCCESS with code 1; getIndex gives the integer code and description() its
 * label.
 */
package com.cyvedex.base.enums;

/**
 * The outcome of a check-in.
 */
public enum CheckinStatusEnum {

    SUCCESS(1, "签到成功");

    private final int value;
    private final String description;

    CheckinStatusEnum(int value, String description) {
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
