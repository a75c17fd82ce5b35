/*
 * Maps each post review state to the int kept in Information.auditStatus, and back again. The
 * lookups use a HashMap that is filled once from values() when the class loads.
 */
package com.cyvedex.bbs.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * The review state of a post: only AUDIT posts are shown to other members.
 */
public enum InformationAuditStatusEnum {

    WAIT(0, "待审核"),
    AUDIT(1, "审核通过"),
    UNAUDIT(2, "审核不通过或下架");

    private final int value;
    private final String description;
    private static final Map<Integer, InformationAuditStatusEnum> objectMapping = new HashMap<>();

    static {
        for (InformationAuditStatusEnum item : values()) {
            // The map is keyed by value, so two constants with the same number would leave only
            // the later one reachable through get.
            objectMapping.put(item.value, item);
        }
    }

    InformationAuditStatusEnum(int value, String description) {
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
        return objectMapping.containsKey(value);
    }

    /**
     * Returns null for a null key or an unknown number, as HashMap.get does.
     */
    public static InformationAuditStatusEnum get(Integer key) {
        return objectMapping.get(key);
    }
}
