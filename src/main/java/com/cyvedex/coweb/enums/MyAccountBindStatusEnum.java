/*
 * Maps the account binding status codes -1, 0 and 1 to constants and descriptions. They are
 * indexed by code in the static block, so isValid and get need no scan of values().
 */
package com.cyvedex.coweb.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * MyAccount 账户绑定状态
 */

public enum MyAccountBindStatusEnum {

	/**
	 * A negative code is still a valid key: get(-1) returns FROZEN and isValid(-1) is true.
	 */
	FROZEN(-1, "已冻结"), 
        UNBIND(0, "未绑定"), 
	BINDED(1, "已绑定");

	private int value;
	private String description;
        private static final Map<Integer, String> valueMapping = new ConcurrentHashMap<Integer, String>();
    private static final Map<Integer, MyAccountBindStatusEnum> objectMapping = new HashMap<Integer, MyAccountBindStatusEnum>();

    static {
        for (MyAccountBindStatusEnum item : values()) {
            valueMapping.put(item.value(), item.description());
            objectMapping.put(item.value(), item);
        }
    }

	private MyAccountBindStatusEnum(int value, String description) {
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
     * Returns null for any other code, such as 2.
     */
    public static MyAccountBindStatusEnum get(Integer key) {
        return objectMapping.get(key);
    }
}
