/*
 * Maps the list-type codes 1 (all) and 2 (mine) to constants and descriptions. They are indexed
 * once at class load, so isValid and get can resolve a code without scanning values().
 */
package com.cyvedex.coweb.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum InformationListTypeEnum {

    ALL(1, "所有列表"),
    MY(2, "我的");

    private int value;
    private String description;
    private static final Map<Integer, String> valueMapping = new ConcurrentHashMap<Integer, String>();
    private static final Map<Integer, InformationListTypeEnum> objectMapping = new HashMap<Integer, InformationListTypeEnum>();

    static {
        for (InformationListTypeEnum item : values()) {
            valueMapping.put(item.value(), item.description());
            objectMapping.put(item.value(), item);
        }
    }

    private InformationListTypeEnum(int value, String description) {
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
     * Takes an Integer while isValid takes an int, so a null key reaches HashMap.get and returns
     * null rather than throwing.
     */
    public static InformationListTypeEnum get(Integer key) {
        return objectMapping.get(key);
    }

}
