/*
 * Row of the activity table: its texts, place, category, start and end time, type, status and the
 * switches for release, comments, fees, check-in and more. ActivityProvider reads isRelease,
 * endTime and isEnableFee, ActivitySignService reads isEnableCheckin, and ActivityService sets
 * status from the two times.
 */
package com.cyvedex.activity.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * An activity members sign up to: the association's own (type 1) or a relay a member starts.
 * status follows from its times (ActivityService.changeActivityStatus).
 */
@Getter
@Setter
@Table(name = "activity")
public class Activity extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String title;
    private String info;
    private String iconUrl;
    private String address;
    private String categoryId;
    private Date startTime;
    /**
     * Sign-ups are refused after this time, so members can still sign up while the activity is
     * under way.
     */
    private Date endTime;
    private Integer type;
    private Integer status;
    private String memberId;
    private String createBy;
    private Boolean isRelease;
    private Boolean isEnableComment;
    private Boolean isEnableCommentAudit;
    private Boolean isEnableFee;
    private Boolean isEnableCheckin;
    private Boolean isEnableAloneItem;
    private Boolean isShowBase;

    /**
     * These two are filled separately, not from the activity row; each is a row of its own table
     * that points back by activityId.
     */
    @Transient
    private ActivitySignSetting activitySignSetting;
    @Transient
    private ActivityFee activityFee;
}
