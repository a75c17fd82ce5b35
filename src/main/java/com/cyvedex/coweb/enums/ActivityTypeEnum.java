package com.cyvedex.coweb.enums;

/**
 * Who made an activity: type 1 are the association's own (the home search lists those), MEMBER
 * are the relay activities members start.
 */
public enum ActivityTypeEnum {

    MEMBER(2, "会员发起");

    private final int index;
    private final String description;

    ActivityTypeEnum(int index, String description) {
        this.index = index;
        this.description = description;
    }

    public int getIndex() {
        return index;
    }

    public String getDescription() {
        return description;
    }
}
