/*
 * Maps the two filter keys of the app square, categoryId and tagId, to constants and descriptions.
 * The lookup maps are built once from values() and then only read by isValid and get.
 */
package com.cyvedex.coweb.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 小程序应用广场的条件
 */

public enum MiniProgramSearchAppTypeEnum {

    CATEGORY("categoryId", "分类"),
    TAG("tagId", "标签");

    private String value;
    private String description;
    private static final Map<String, String> valueMapping = new ConcurrentHashMap<String, String>();
    private static final Map<String, MiniProgramSearchAppTypeEnum> objectMapping = new HashMap<String, MiniProgramSearchAppTypeEnum>();

    static {
        for (MiniProgramSearchAppTypeEnum item : values()) {
            valueMapping.put(item.value(), item.description());
            objectMapping.put(item.value(), item);
        }
    }

    private MiniProgramSearchAppTypeEnum(String value, String description) {
        this.value = value;
        this.description = description;
    }

    public String value() {
        return this.value;
    }

    public String description() {
        return this.description;
    }

    /**
     * Throws NullPointerException on a null argument, because ConcurrentHashMap rejects null keys.
     */
    public static boolean isValid(String value) {
        return valueMapping.containsKey(value);
    }

    /**
     * Exact match only: get("tagId") returns TAG, while get("tagid") or get("tag") returns null.
     */
    public static MiniProgramSearchAppTypeEnum get(String key) {
        return objectMapping.get(key);
    }
}
