/*
 * Maps the order category codes 1 to 3 to constants and descriptions, indexed once in the static
 * block and read by isValid and get.
 */
package com.cyvedex.coweb.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 订单类别
 */

public enum OrderTypeEnum {

    MEMBERSHIP(1, "会籍会费"),
    DONATE(2, "捐赠"),
	ACTIVITY(3, "活动报名");

    private int value;
    private String description;
    private static final Map<Integer, String> valueMapping = new ConcurrentHashMap<Integer, String>();
    private static final Map<Integer, OrderTypeEnum> objectMapping = new HashMap<Integer, OrderTypeEnum>();

    static {
        // Indexing happens here because enum constructors may not refer to these static maps.
        // Codes must be unique, or a later constant overwrites an earlier one.
        for (OrderTypeEnum item : values()) {
            valueMapping.put(item.value(), item.description());
            objectMapping.put(item.value(), item);
        }
    }

    private OrderTypeEnum(int value, String description) {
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

    public static OrderTypeEnum get(Integer key) {
        return objectMapping.get(key);
    }
}
