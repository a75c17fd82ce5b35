/*
 * Maps the integer comment source codes 1 to 4 to constants and descriptions, indexed once in the
 * static block. getDesc builds on isValid, so callers get a description or an empty string instead
 * of null.
 */
package com.cyvedex.coweb.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Information资讯-评论源类型
 */

public enum CommentSourceTypeEnum {

    ACTIVITY(1, "活动"),
    BBS_INFORMATION(2, "论坛"),
	SINGLECONTENT(3, "图文"),
	COURSE(4, "课程");

    private int value;
    private String description;
    private static final Map<Integer, String> valueMapping = new ConcurrentHashMap<Integer, String>();
    private static final Map<Integer, CommentSourceTypeEnum> objectMapping = new HashMap<Integer, CommentSourceTypeEnum>();

    static {
        for (CommentSourceTypeEnum item : values()) {
            valueMapping.put(item.value(), item.description());
            objectMapping.put(item.value(), item);
        }
    }

    private CommentSourceTypeEnum(int value, String description) {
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
     * Unknown or null codes give null here, unlike getDesc.
     */
    public static CommentSourceTypeEnum get(Integer key) {
        return objectMapping.get(key);
    }
    
    /**
     * getDesc(3) returns 图文 and getDesc(9) returns "". The Integer is unboxed for isValid, so a
     * null key throws NullPointerException.
     */
    public static String getDesc(Integer key) {
    	if(isValid(key)) {
    		return valueMapping.get(key);
    	}else {
    		return "";
    	}
    }

}
