/*
 * Holding states with their stored numbers. NEW (1) is the only state, and services find a
 * member's current holding by it.
 */
package com.cyvedex.member.enums;

/**
 * The state of a member's level holding.
 */
public enum MemberLevelJoinStatusEnum {

    NEW(1, "生效中");

    private final int value;
    private final String description;

    MemberLevelJoinStatusEnum(int value, String description) {
        this.value = value;
        this.description = description;
    }

    public int value() {
        return value;
    }

    public String description() {
        return description;
    }
}
