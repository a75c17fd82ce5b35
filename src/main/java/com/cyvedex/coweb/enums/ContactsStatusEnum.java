/*
 * Maps the contact review status codes 1 to 3 to constants and descriptions through two maps built
 * once in the static block. For codes it does not know, get returns null and getDesc returns an
 * empty string.
 */
package com.cyvedex.coweb.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 联系人-状态枚举
 */
public enum ContactsStatusEnum {
    /**
     * Declared out of code order, so ordinal() differs from value(): PASS has ordinal 0 but code
     * 2, so stored codes must come from value().
     */
    PASS(2, "审核通过"),
    NOT_PASS(1, "审核不通过"),
    NOT_AUDIT(3,"待审核");
    private int value;
    private String description;
    private static final Map<Integer, String> valueMapping = new ConcurrentHashMap<Integer, String>();
    private static final Map<Integer, ContactsStatusEnum> objectMapping = new HashMap<Integer, ContactsStatusEnum>();

    static {
        for (ContactsStatusEnum item : values()) {
            valueMapping.put(item.value(), item.description());
            objectMapping.put(item.value(), item);
        }
    }

    private ContactsStatusEnum(int value, String description) {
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

    public static ContactsStatusEnum get(Integer key) {
        return objectMapping.get(key);
    }
    
    public static String getDesc(Integer key) {
    	if(isValid(key)) {
    		return valueMapping.get(key);
    	}else {
    		return "";
    	}
    }
}
