/*
 * Lists three ways a member can be verified: by student number (1), by class plus name (2), or by
 * enrolment year, mobile and name (3). A static block fills the two code-keyed maps used by
 * isValid and get.
 */
package com.cyvedex.coweb.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum VerifyTypeEnum {
    STUDENT_ID(1,"学号"),
    CLASS_AND_NAME(2,"班级+姓名"),
    YEAR_AND_NAME(3,"入学年份+手机+姓名");
    private int value;
    private String description;
    private static final Map<Integer, String> valueMapping = new ConcurrentHashMap<>();
    private static final Map<Integer, VerifyTypeEnum> objectMapping = new HashMap<>();
    static {
        for (VerifyTypeEnum item : values()) {
            valueMapping.put(item.value(), item.description());
            objectMapping.put(item.value(), item);
        }
    }
    VerifyTypeEnum(int value, String description) {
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
     * Returns null for any code but 1 to 3.
     */
    public static VerifyTypeEnum get(Integer key) {
        return objectMapping.get(key);
    }
}
