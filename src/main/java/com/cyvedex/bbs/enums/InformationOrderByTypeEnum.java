/*
 * Numbers the two feed orders: 1 for the newest posts first and 2 for the hottest. A number is
 * turned back into its constant through a map that is filled once when the class loads.
 */
package com.cyvedex.bbs.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * The order of the member's feed.
 */
public enum InformationOrderByTypeEnum {

    SERVERS_CREATE_TIME(1, "最新发布"),
    HEAT_RATE(2, "最热");

    private final int value;
    private final String description;
    private static final Map<Integer, InformationOrderByTypeEnum> objectMapping = new HashMap<>();

    static {
        for (InformationOrderByTypeEnum item : values()) {
            objectMapping.put(item.value, item);
        }
    }

    InformationOrderByTypeEnum(int value, String description) {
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
     * A caller can check isValid before calling get, because get gives null for any number other
     * than 1 or 2.
     */
    public static boolean isValid(int value) {
        return objectMapping.containsKey(value);
    }

    public static InformationOrderByTypeEnum get(Integer key) {
        return objectMapping.get(key);
    }
}
