/*
 * Row of the checkin table: who checked in and who did it for them, for which source and sign,
 * how, under which setting, when, and whether late.
 */
package com.cyvedex.base.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;

import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * A check-in of a signed-up member, by the member or by staff (proxyMemberId).
 */
@Getter
@Setter
@Table(name = "checkin")
public class Checkin extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String memberId;
    private String proxyMemberId;
    private String sourceId;
    private Integer sourceType;
    private Integer checkWay;
    private String checkinSettingId;
    private Date checkinTime;
    private String signId;
    /**
     * Points at the row whose answers belong to this check-in; ActivityCheckinService sets it to
     * the sign's id when left null.
     */
    private String dataId;
    private Boolean isLate;

    @Transient
    private List<SignData> signDataList;
}
