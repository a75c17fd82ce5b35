/*
 * Maps the two review-mode codes, 1 and 2, to constants and descriptions. The static block indexes
 * each constant by code once at class load, after which isValid and get only read the maps.
 */
package com.cyvedex.coweb.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 酷校审核方式设置
 */

public enum CowebCheckEnum {
	
	//审核方式
    AUTHENTICATE(1, "需要认证"),
	REGISTER(2,"开放注册");
	
	private int value;
    private String description;
    private static final Map<Integer, String> valueMapping = new ConcurrentHashMap<Integer, String>();
    private static final Map<Integer, CowebCheckEnum> objectMapping = new HashMap<Integer, CowebCheckEnum>();

    static {
        for (CowebCheckEnum item : values()) {
            valueMapping.put(item.value(), item.description());
            objectMapping.put(item.value(), item);
        }
    }

    private CowebCheckEnum(int value, String description) {
        this.value = value;
        this.description = description;
    }

    public int value() {
        return this.value;
    }

    public String description() {
        return this.description;
    }

    /**
     * Checks the description map, which holds the same keys as objectMapping, so isValid(2) is
     * true and isValid(0) is false.
     */
    public static boolean isValid(int value) {
        return valueMapping.containsKey(value);
    }

    public static CowebCheckEnum get(Integer key) {
        return objectMapping.get(key);
    }

}
