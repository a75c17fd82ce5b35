package com.cyvedex.base.enums;

/**
 * The state of a sign-up: SIGN once it is fully paid (or free), WAIT_PAY until then.
 */
public enum SignStatusEnum {

    WAIT_PAY(0, "待支付"),
    SIGN(1, "已报名");

    private final int value;
    private final String description;

    SignStatusEnum(int value, String description) {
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
