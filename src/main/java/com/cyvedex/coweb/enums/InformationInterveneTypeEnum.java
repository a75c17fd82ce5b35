/*
 * Maps the integer codes 1 to 4 of the four admin actions on information items to constants and
 * descriptions. Both maps are built in the static block and only read afterwards.
 */
package com.cyvedex.coweb.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 资讯 - 操作类别
 */

public enum InformationInterveneTypeEnum {

    PUBLISH(1, "管理员发布"),
    AUDIT(2, "管理员审核通过"),
    UNAUDIT(3, "管理员下架"),
    DELETE(4, "管理员删除");

    /**
     * Set only by the constructor, so each constant keeps its code for life.
     */
    private int value;
    private String description;
    private static final Map<Integer, String> valueMapping = new ConcurrentHashMap<Integer, String>();
    private static final Map<Integer, InformationInterveneTypeEnum> objectMapping = new HashMap<Integer, InformationInterveneTypeEnum>();

    static {
        for (InformationInterveneTypeEnum item : values()) {
            valueMapping.put(item.value(), item.description());
            objectMapping.put(item.value(), item);
        }
    }

    private InformationInterveneTypeEnum(int value, String description) {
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
     * Lookup goes by code, not ordinal: get(4) returns DELETE, whose ordinal is 3, and get(5)
     * returns null.
     */
    public static InformationInterveneTypeEnum get(Integer key) {
        return objectMapping.get(key);
    }
}
