/*
 * Records an activity check-in by write-off, in which the member in the session checks in another
 * member's registration. It finds the check-in setting for the registration's source and requires
 * the current time to lie within its window. It also requires the registered member to exist and
 * no earlier check-in for the same registration and setting. It then builds the Checkin and hands
 * it, with the registration, to ActivityCheckinService.checkin. When the member has a mini program
 * account, it asks AsyncTask to send a success notice.
 */
package com.cyvedex.coweb.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.activity.scheduler.AsyncTask;
import com.cyvedex.activity.service.ActivityCheckinService;
import com.cyvedex.base.domain.Checkin;
import com.cyvedex.base.domain.CheckinSetting;
import com.cyvedex.base.domain.Sign;
import com.cyvedex.base.enums.CheckWayEnum;
import com.cyvedex.base.enums.CheckinStatusEnum;
import com.cyvedex.base.enums.SourceTypeEnum;
import com.cyvedex.base.persistence.CheckinMapper;
import com.cyvedex.base.service.CheckinSettingService;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.member.service.impl.MemberAccountService;
import com.cyvedex.member.service.impl.MemberService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Shift;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 签到服务类
 *
 */
@Service("MyActivityCheckinService")
public class MyActivityCheckinService extends BaseService<Checkin> {
    @Autowired
    private CheckinSettingService checkinSettingService;
    @Autowired
    private MemberService memberService;
    @Autowired
    private MemberAccountService memberAccountService;
    @Autowired
    private AsyncTask asyncTask;

    @Autowired
    private CheckinMapper checkinMapper;
    @Autowired
    private ActivityCheckinService activityCheckinService;

    /**
     * 签到核销
     *
     * @param sign            报名信息
     */
    public void activityCheckinByWriteOff(Sign sign) {
        // The session member becomes proxyMemberId, the one performing the write-off, while
        // memberId stays the registered member.
        String proxyMemberId = SessionUtil.getMemberIdIfAbsentToThrow();
        String signId = sign.getId();
        CheckinSetting checkinSetting = checkinSettingService.select(JpaCriteria.builder().eq("sourceId",sign.getSourceId()));
        Shift.throwsIfNull(checkinSetting,"签到不存在");
        // The end time is checked before the start time. A check-in exactly at either bound
        // passes, since after and before are strict comparisons.
        Shift.throwsIfInvalid(new Date().after(checkinSetting.getCheckinEndTime()), "签到已结束");
        Shift.throwsIfInvalid(new Date().before(checkinSetting.getCheckinStartTime()), "签到未开始");
        Shift.throwsIfNull(checkinSetting, "活动信息获取失败");
        Checkin checkin = new Checkin();
        BaseDomainUtil.initBaseDomain(checkin, getAppId());
        Member member = memberService.selectById(sign.getMemberId());
        Shift.throwsIfNull(member, "找不到报名用户");
        // May be null; it is used only to decide whether a notice is sent.
        MemberAccount memberAccount = memberAccountService.selectMiniProgramAccount(sign.getMemberId());
        // 是否已签到
        // Each sign may check in only once per check-in setting; a second write-off throws
        // "报名已签到".
        int count = selectCount(JpaCriteria.builder().eq("signId", signId).eq("checkinSettingId", checkinSetting.getId()));
        if (count > 0) {
            Shift.throwsIfInvalid(count > 0, "报名已签到");
        }
        checkin.setMemberId(sign.getMemberId());
        checkin.setProxyMemberId(proxyMemberId);
        checkin.setSourceId(sign.getSourceId());
        checkin.setSourceType(SourceTypeEnum.ACTIVITY.getIndex());
        checkin.setCheckWay(CheckWayEnum.WRITE_OFF.getIndex());
        checkin.setCheckinSettingId(checkinSetting.getId());
        checkin.setCheckinTime(new Date());
        checkin.setSignId(signId);
        // Write-off check-ins are never marked late here, whatever the time within the window.
        checkin.setIsLate(false);
        // Only the first check-in of a registration sets firstCheckinTime; later ones leave it
        // unchanged.
        if(sign.getFirstCheckinTime()==null){
            sign.setFirstCheckinTime(checkin.getCheckinTime());
        }

        // 签到并发送模板通知
        activityCheckinService.checkin(checkin,sign);
        // Without a mini program account the check-in is still recorded, just with no notice.
        if (memberAccount != null) {
            asyncTask.sendCheckinMsg(CheckinStatusEnum.SUCCESS.getIndex(), checkinSetting,memberAccount.getUsername(),sign);
        }

    }

    @Override
    public CrudMapper<Checkin> getMapper() {
        return checkinMapper;
    }
}
