/*
 * Maps the praise source codes 1 to 4 to constants and descriptions, with both maps filled once in
 * the static block. getDesc wraps isValid, so unknown codes yield an empty string instead of null.
 */
package com.cyvedex.coweb.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Information资讯-点赞源类型
 */

public enum PraiseSourceTypeEnum {

    ACTIVITY(1, "活动"),
    BBS_INFORMATION(2, "论坛"),
    SINGLECONTENT(3, "图文"),
    COURSE(4, "课程");
    
    private int value;
    private String description;
    private static final Map<Integer, String> valueMapping = new ConcurrentHashMap<Integer, String>();
    private static final Map<Integer, PraiseSourceTypeEnum> objectMapping = new HashMap<Integer, PraiseSourceTypeEnum>();

    static {
        for (PraiseSourceTypeEnum item : values()) {
            valueMapping.put(item.value(), item.description());
            objectMapping.put(item.value(), item);
        }
    }

    private PraiseSourceTypeEnum(int value, String description) {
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
     * Unlike getDesc, an unknown or null code returns null here.
     */
    public static PraiseSourceTypeEnum get(Integer key) {
        return objectMapping.get(key);
    }
    
    /**
     * getDesc(1) returns 活动 and getDesc(0) returns "". A null key is unboxed for isValid and
     * throws NullPointerException.
     */
    public static String getDesc(Integer key) {
    	if(isValid(key)) {
    		return valueMapping.get(key);
    	}else {
    		return "";
    	}
    }
}
