package com.cyvedex.activity.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * The fee of an activity that has fees enabled, in cents.
 */
@Getter
@Setter
@Table(name = "activity_fee")
public class ActivityFee extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String activityId;
    private String name;
    private Integer price;
}
