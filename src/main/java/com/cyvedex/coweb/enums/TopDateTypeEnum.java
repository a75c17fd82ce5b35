/*
 * Maps the codes 1, 2 and 3 to TODAY, TOMORROW and THE_DAY_AFTER_TEMORROW, each with a Chinese
 * label. A static block fills a code-to-label map for isValid and a code-to-constant map for get.
 */
package com.cyvedex.coweb.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum  TopDateTypeEnum {
    TODAY(1,"今天"),
    TOMORROW(2,"明天"),
    THE_DAY_AFTER_TEMORROW(3,"后天");
    private int value;
    private String description;
    private static final Map<Integer, String> valueMapping = new ConcurrentHashMap<>();
    private static final Map<Integer, TopDateTypeEnum> objectMapping = new HashMap<>();
    static {
        for (TopDateTypeEnum item : values()) {
            valueMapping.put(item.value(), item.description());
            objectMapping.put(item.value(), item);
        }
    }
    TopDateTypeEnum(int value, String description) {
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
     * Only 1, 2 and 3 return true; the constants carry just a code and a label, with no date
     * arithmetic.
     */
    public static boolean isValid(int value) {
        return valueMapping.containsKey(value);
    }
    /**
     * Returns null for any code the static block did not register.
     */
    public static TopDateTypeEnum get(Integer key) {
        return objectMapping.get(key);
    }
}
