/*
 * Maps the codes 1 to 3 to the kind of content being shared. Unlike the sibling enums, it adds
 * getDesc, which turns a code straight into its label. The static block fills both lookup maps
 * before any lookup method can run.
 */
package com.cyvedex.coweb.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum  ShareSourceTypeEnum {
    ACTIVITY(1,"活动"),
    BBS_INFORMATION(2,"论坛"),
    SINGLECONTENT(3,"图文");
    private int value;
    private String description;
    private static final Map<Integer, String> valueMapping = new ConcurrentHashMap<>();
    private static final Map<Integer, ShareSourceTypeEnum> objectMapping = new HashMap<>();
    static {
        for (ShareSourceTypeEnum item : values()) {
            valueMapping.put(item.value(), item.description());
            objectMapping.put(item.value(), item);
        }
    }
    ShareSourceTypeEnum(int value, String description) {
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
        return valueMapping.containsKey(value);
    }
    public static ShareSourceTypeEnum get(Integer key) {
        return objectMapping.get(key);
    }
    /**
     * Goes through isValid first, so an unknown code such as 4 gives an empty string instead of
     * null.
     */
    public static String getDesc(Integer key) {
        if(isValid(key)) {
            return valueMapping.get(key);
        }
        return "";
    }
}
