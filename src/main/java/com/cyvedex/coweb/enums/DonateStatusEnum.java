/*
 * Lists the three states of a donation campaign in order, each pairing an integer index with a
 * display label.
 */
package com.cyvedex.coweb.enums;

/**
 * The state of a donation campaign.
 */
public enum DonateStatusEnum {

    ING(1, "进行中"),
    STOP(2, "已暂停"),
    END(3, "已结束");

    private final int index;
    private final String description;

    DonateStatusEnum(int index, String description) {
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
