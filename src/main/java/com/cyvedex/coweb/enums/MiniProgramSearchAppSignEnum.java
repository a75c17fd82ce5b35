/*
 * Maps the string search signs of the app square to constants and descriptions. The static block
 * indexes each constant by its sign, and isValid and get then match that sign exactly, including
 * case.
 */
package com.cyvedex.coweb.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 小程序广场搜索
 */

public enum MiniProgramSearchAppSignEnum {

    ACTIVITY("activity", "活动搜索"),
    CONTACTS("contacts", "校友库搜索"),
    /**
     * The key is camel-case activityCourse, so activity_course or activitycourse will not resolve.
     */
    ACTIVITY_COURSE("activityCourse", "活动分类当课程使用"),
    INFORMATION("information", "资讯搜索"),
    /**
     * The key ends in an s: get("singleContent") returns null.
     */
    SINGLECONTENT("singleContents", "图文搜索");

    private String value;
    private String description;
    private static final Map<String, String> valueMapping = new ConcurrentHashMap<String, String>();
    private static final Map<String, MiniProgramSearchAppSignEnum> objectMapping = new HashMap<String, MiniProgramSearchAppSignEnum>();

    static {
        for (MiniProgramSearchAppSignEnum item : values()) {
            valueMapping.put(item.value(), item.description());
            objectMapping.put(item.value(), item);
        }
    }

    private MiniProgramSearchAppSignEnum(String value, String description) {
        this.value = value;
        this.description = description;
    }

    public String value() {
        return this.value;
    }

    public String description() {
        return this.description;
    }

    /**
     * isValid(null) throws NullPointerException, as the ConcurrentHashMap behind it accepts no
     * null keys.
     */
    public static boolean isValid(String value) {
        return valueMapping.containsKey(value);
    }

    public static MiniProgramSearchAppSignEnum get(String key) {
        return objectMapping.get(key);
    }
}
