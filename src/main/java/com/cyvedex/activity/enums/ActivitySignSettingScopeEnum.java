/*
 * Sign-up scopes, each with an int value as held in ActivitySignSetting.signScope and a display
 * label; ALL (1) lets anyone sign up.
 */
package com.cyvedex.activity.enums;

/**
 * Who may sign up to an activity.
 */
public enum ActivitySignSettingScopeEnum {

    ALL(1, "所有人");

    private final int value;
    private final String description;

    ActivitySignSettingScopeEnum(int value, String description) {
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
