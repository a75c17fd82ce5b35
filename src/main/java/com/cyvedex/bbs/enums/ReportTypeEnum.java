/*
 * Numbers the kinds of source that can be reported. INFORMATION's 2 equals
 * InformationService.SOURCE_TYPE, so a post is named by the same type in reports as in its
 * counters.
 */
package com.cyvedex.bbs.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * What a report is about; a post has the same number as in comments, praises and shares.
 */
public enum ReportTypeEnum {

    INFORMATION(2, "资讯");

    private final int value;
    private final String description;
    private static final Map<Integer, ReportTypeEnum> objectMapping = new HashMap<>();

    static {
        for (ReportTypeEnum item : values()) {
            objectMapping.put(item.value, item);
        }
    }

    ReportTypeEnum(int value, String description) {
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
     * True only for 2, because there is a single constant.
     */
    public static boolean isValid(int value) {
        return objectMapping.containsKey(value);
    }

    public static ReportTypeEnum get(Integer key) {
        return objectMapping.get(key);
    }
}
