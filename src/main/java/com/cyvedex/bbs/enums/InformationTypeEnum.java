/*
 * Numbers the two kinds of post stored in Information.type. InformationService.insertInformation
 * sets TEXT (1) when no type is given.
 */
package com.cyvedex.bbs.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * What a post is: plain text, or the announcement of an activity (sourceId).
 */
public enum InformationTypeEnum {

    TEXT(1, "资讯"),
    ACTIVITY(2, "活动");

    private final int value;
    private final String description;
    private static final Map<Integer, InformationTypeEnum> objectMapping = new HashMap<>();

    static {
        for (InformationTypeEnum item : values()) {
            objectMapping.put(item.value, item);
        }
    }

    InformationTypeEnum(int value, String description) {
        this.value = value;
        this.description = description;
    }

    public int value() {
        return value;
    }

    public String description() {
        return description;
    }

    public static boolean isValid(int value) {
        return objectMapping.containsKey(value);
    }

    /**
     * Gives null for any number other than 1 or 2, so code that unboxes the result or switches on
     * it must check for null first.
     */
    public static InformationTypeEnum get(Integer key) {
        return objectMapping.get(key);
    }
}
