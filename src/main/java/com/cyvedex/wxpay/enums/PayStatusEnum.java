package com.cyvedex.wxpay.enums;

/**
 * The state of a payment (and of an order's payment).
 */
public enum PayStatusEnum {

    NEW(0, "未支付"),
    SUCCESS(1, "已支付");

    private final int value;
    private final String description;

    PayStatusEnum(int value, String description) {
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
