/*
 * Maps the codes 1, 2 and 3 to the sex constants, with 3 as the undisclosed choice. A static block
 * fills a code-to-label map for isValid and a code-to-constant map for get.
 */
package com.cyvedex.coweb.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum SexEnum {
    MAN(1,"男"),
    WOMAN(2,"女"),
    UNKNOW(3, "保密");
    private int value;
    private String description;
    private static final Map<Integer, String> valueMapping = new ConcurrentHashMap<>();
    private static final Map<Integer, SexEnum> objectMapping = new HashMap<>();
    static {
        for (SexEnum item : values()) {
            valueMapping.put(item.value(), item.description());
            objectMapping.put(item.value(), item);
        }
    }
    SexEnum(int value, String description) {
        this.value = value;
        this.description = description;
    }
    public int value() {
        return value;
    }
    public String description() {
        return description;
    }
    /**
     * Checks the code against the label map, so only 1, 2 and 3 pass.
     */
    public static boolean isValid(int value) {
        return valueMapping.containsKey(value);
    }
    /**
     * Gives null for an unknown or null code, so callers should test with isValid or check the
     * result.
     */
    public static SexEnum get(Integer key) {
        return objectMapping.get(key);
    }
}
