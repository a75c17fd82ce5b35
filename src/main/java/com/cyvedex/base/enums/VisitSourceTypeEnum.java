/*
 * Holds one visit target, SINGLE_CONTENT with code 3; the code is read with value() and the label
 * with description().
 */
package com.cyvedex.base.enums;

/**
 * What a visit is to.
 */
public enum VisitSourceTypeEnum {

    SINGLE_CONTENT(3, "图文");

    private final int value;
    private final String description;

    VisitSourceTypeEnum(int value, String description) {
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
