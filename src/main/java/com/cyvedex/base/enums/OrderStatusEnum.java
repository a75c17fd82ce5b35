/*
 * Gives PAY code 1 and FINISH code 2; the code is read with id(), not getIndex as in the sibling
 * enums.
 */
package com.cyvedex.base.enums;

/**
 * The state of an order.
 */
public enum OrderStatusEnum {

    PAY(1, "待支付"),
    FINISH(2, "已完成");

    private final int value;
    private final String description;

    OrderStatusEnum(int value, String description) {
        this.value = value;
        this.description = description;
    }

    public int id() {
        return value;
    }

    public String description() {
        return description;
    }
}
