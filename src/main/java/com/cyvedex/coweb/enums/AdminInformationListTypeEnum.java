/*
 * Turns the integer codes 1 and 2 into list-type constants with their descriptions. Both lookup
 * maps are filled once in the static block, then isValid and get only read them.
 */
package com.cyvedex.coweb.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Information资讯-列表的类型
 */

public enum AdminInformationListTypeEnum {

    AUDITED(1, "审核通过"),
    UNAUDITED(2, "审核不通过或下架");

    private int value;
    private String description;
    private static final Map<Integer, String> valueMapping = new ConcurrentHashMap<Integer, String>();
    private static final Map<Integer, AdminInformationListTypeEnum> objectMapping = new HashMap<Integer, AdminInformationListTypeEnum>();

    static {
        // The maps are filled here rather than in the constructor because an enum constructor may
        // not touch these static maps. Each code must be unique, since a repeated one would
        // overwrite the earlier entry.
        for (AdminInformationListTypeEnum item : values()) {
            valueMapping.put(item.value(), item.description());
            objectMapping.put(item.value(), item);
        }
    }

    private AdminInformationListTypeEnum(int value, String description) {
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

    public static AdminInformationListTypeEnum get(Integer key) {
        return objectMapping.get(key);
    }

}
