package com.cyvedex.activity.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * The sign-up rules of an activity and its count of sign-ups. signLimit is the most sign-ups it
 * takes (none when null or 0).
 */
@Getter
@Setter
@Table(name = "activity_sign_setting")
public class ActivitySignSetting extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String activityId;
    private Integer signNum;
    private Integer preSignNum;
    private Integer signLimit;
    private Integer signScope;
    private Boolean isEnableUnsign;
    private Boolean isNeedSubscribe;
    private Boolean isEnableAudit;
    private Boolean isEnableRemindMsg;
    private Boolean isEnableRemindStart;
    private Boolean isEnableSmsRemind;
    private Boolean isEnableWxRemind;
    private Boolean isEnableWxTemplateRemind;
    private Boolean isShowSignMembers;
    private Boolean isEnableSignShow;
    private Boolean isEnableToAuditShow;
    private Boolean isEnableUnpaidShow;
    private Boolean isEnableSMSVerify;
}
