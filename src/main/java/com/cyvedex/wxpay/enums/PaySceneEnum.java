package com.cyvedex.wxpay.enums;

/**
 * Why money moved: a trade is a payment for an order.
 */
public enum PaySceneEnum {

    TRADE(1, "交易");

    private final int value;
    private final String description;

    PaySceneEnum(int value, String description) {
        this.value = value;
        this.description = description;
    }

    public int value() {
        return value;
    }

    public String description() {
        return description;
    }
}
