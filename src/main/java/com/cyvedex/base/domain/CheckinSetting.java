/*
 * Holds the window in which check-in to one source is open, from checkinStartTime to
 * checkinEndTime, as a row of checkin_setting.
 */
package com.cyvedex.base.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * When check-in to a source is open.
 */
@Getter
@Setter
@Table(name = "checkin_setting")
public class CheckinSetting extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String sourceId;
    private Date checkinStartTime;
    private Date checkinEndTime;
}
