/*
 * Maps the order creation codes 1 (by user) and 2 (by admin) to constants and descriptions. Both
 * maps are built once at class load from values(), then only read.
 */
package com.cyvedex.coweb.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 订单的创建方式
 */

public enum OrderCreateTypeEnum {

    MEMBER(1, "用户创建"),
    ADMIN(2, "管理员创建");

    private int value;
    private String description;
    private static final Map<Integer, String> valueMapping = new ConcurrentHashMap<Integer, String>();
    private static final Map<Integer, OrderCreateTypeEnum> objectMapping = new HashMap<Integer, OrderCreateTypeEnum>();

    static {
        for (OrderCreateTypeEnum item : values()) {
            valueMapping.put(item.value(), item.description());
            objectMapping.put(item.value(), item);
        }
    }

    private OrderCreateTypeEnum(int value, String description) {
        this.value = value;
        this.description = description;
    }

    public int value() {
        return this.value;
    }

    public String description() {
        return this.description;
    }

    public static boolean isValid(int value) {
        return valueMapping.containsKey(value);
    }

    /**
     * Resolves by code: get(2) returns ADMIN, while get(3) or get(null) returns null. isValid
     * gives the same answer as a non-null get.
     */
    public static OrderCreateTypeEnum get(Integer key) {
        return objectMapping.get(key);
    }
}
