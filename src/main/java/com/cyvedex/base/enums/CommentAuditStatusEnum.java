package com.cyvedex.base.enums;

/**
 * The review state of a comment: only audited comments are listed to members.
 */
public enum CommentAuditStatusEnum {

    UNAUDIT(0, "待审核"),
    AUDITED(1, "已审核"),
    REFUSED(2, "审核不通过");

    private final int value;
    private final String description;

    CommentAuditStatusEnum(int value, String description) {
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
