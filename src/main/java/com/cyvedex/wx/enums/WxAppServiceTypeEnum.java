package com.cyvedex.wx.enums;

/**
 * The kind of a WeChat app; the pay configurations use the same numbers as their mchType.
 */
public enum WxAppServiceTypeEnum {

    MINI_PROGRAM(1, "小程序"),
    OFFICIAL_ACCOUNT(2, "公众号");

    private final int value;
    private final String description;

    WxAppServiceTypeEnum(int value, String description) {
        this.value = value;
        this.description = description;
    }

    public int value() {
        return value;
    }

    public String description() {
        return description;
    }

    public static boolean isValid(Integer value) {
        for (WxAppServiceTypeEnum type : values()) {
            if (value != null && type.value == value) {
                return true;
            }
        }
        return false;
    }
}
