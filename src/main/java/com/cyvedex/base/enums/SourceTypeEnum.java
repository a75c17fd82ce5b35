/*
 * Codes the two kinds of source, ACTIVITY as 1 and COURSE as 2; getIndex returns the integer code
 * and description() the label.
 */
package com.cyvedex.base.enums;

/**
 * What a sign-up or check-in belongs to.
 */
public enum SourceTypeEnum {

    ACTIVITY(1, "活动"),
    COURSE(2, "课程");

    private final int value;
    private final String description;

    SourceTypeEnum(int value, String description) {
        this.value = value;
        this.description = description;
    }

    public int getIndex() {
        return value;
    }

    public String description() {
        return description;
    }
}
