package com.cyvedex.member.enums;

/**
 * The audit status of a member; the alumni records (coweb_contacts.status) use the same numbers.
 */
public enum MemberStatusEnum {

    NOT_PASS(1, "审核不通过"),
    PASS(2, "审核通过"),
    NOT_AUDIT(3, "待审核");

    private final int value;
    private final String description;

    MemberStatusEnum(int value, String description) {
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
