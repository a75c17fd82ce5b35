/*
 * Maps the integer codes 1 to 3 to profession-related category constants, each with a Chinese
 * label. A static block builds two lookup maps once, so callers can check a code with isValid or
 * turn it back into a constant with get.
 */
package com.cyvedex.coweb.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum  ProfessionTypeEnum {
    DEGREE(1,"学位"),
    DEPARTMENT(2,"系别"),
    PROFESSION(3,"专业");
    private int value;
    private String description;
    private static final Map<Integer, String> valueMapping = new ConcurrentHashMap<>();
    private static final Map<Integer, ProfessionTypeEnum> objectMapping = new HashMap<>();
    static {
        for (ProfessionTypeEnum item : values()) {
            valueMapping.put(item.value(), item.description());
            objectMapping.put(item.value(), item);
        }
    }
    ProfessionTypeEnum(int value, String description) {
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
    /**
     * Returns null for any code outside 1 to 3, including a null key.
     */
    public static ProfessionTypeEnum get(Integer key) {
        return objectMapping.get(key);
    }
}
