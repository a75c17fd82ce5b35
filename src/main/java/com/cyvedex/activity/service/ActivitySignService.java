/*
 * Sign service over SignMapper whose one extra job is automatic check-in at sign-up. When a sign
 * is SIGN while its activity's check-in window is open, it records an AUTO check-in and the sign's
 * first check-in time through ActivityCheckinService. It reads the sign, the activity, its
 * undeleted check-in setting and the existing check-ins in turn, stopping at the first failed
 * condition.
 */
package com.cyvedex.activity.service;

import com.cyvedex.activity.domain.Activity;
import com.cyvedex.base.domain.Checkin;
import com.cyvedex.base.domain.CheckinSetting;
import com.cyvedex.base.domain.Sign;
import com.cyvedex.base.enums.CheckWayEnum;
import com.cyvedex.base.enums.SignStatusEnum;
import com.cyvedex.base.enums.SourceTypeEnum;
import com.cyvedex.base.persistence.SignMapper;
import com.cyvedex.base.service.CheckinSettingService;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.simple.mybatis.JpaCriteria;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Sign-ups to activities.
 */
@Service
public class ActivitySignService extends BaseService<Sign> {

    @Autowired
    private SignMapper mapper;
    @Autowired
    private ActivityService activityService;
    @Autowired
    private CheckinSettingService checkinSettingService;
    @Autowired
    private ActivityCheckinService activityCheckinService;

    @Override
    public CrudMapper<Sign> getMapper() {
        return mapper;
    }

    /**
     * A sign that becomes SIGN while its activity's check-in is open (the member drops in on an
     * activity under way) is checked in at once, once per check-in setting.
     */
    public void createAirboneCheckin(Sign sign) {
        // A null status and every status other than SIGN, such as WAIT_PAY, end here without a
        // check-in.
        if (sign.getStatus() == null || sign.getStatus() != SignStatusEnum.SIGN.getIndex()) {
            return;
        }
        Activity activity = activityService.selectById(sign.getSourceId());
        // Check-in must be switched on; null counts as off.
        if (activity == null || !Boolean.TRUE.equals(activity.getIsEnableCheckin())) {
            return;
        }
        CheckinSetting setting = checkinSettingService.select(JpaCriteria.builder().eq("sourceId", activity.getId()).eq("isDeleted", false));
        Date now = new Date();
        // The window includes both its start and end instants. The count stops a second automatic
        // check-in for the same sign and setting when this runs again for that sign.
        if (setting == null || now.before(setting.getCheckinStartTime()) || now.after(setting.getCheckinEndTime())
                || activityCheckinService.selectCount(JpaCriteria.builder().eq("signId", sign.getId()).eq("checkinSettingId", setting.getId())) > 0) {
            return;
        }
        Checkin checkin = new Checkin();
        checkin.setAppId(sign.getAppId());
        checkin.setMemberId(sign.getMemberId());
        checkin.setSourceId(activity.getId());
        checkin.setSourceType(SourceTypeEnum.ACTIVITY.getIndex());
        checkin.setCheckWay(CheckWayEnum.AUTO.getIndex());
        checkin.setCheckinSettingId(setting.getId());
        checkin.setCheckinTime(now);
        checkin.setSignId(sign.getId());
        // Always recorded as on time.
        checkin.setIsLate(false);
        // An earlier first check-in time is kept; only a sign without one gets now, and this
        // changes the caller's sign object.
        if (sign.getFirstCheckinTime() == null) {
            sign.setFirstCheckinTime(now);
        }
        // dataId is left null here, so checkin() points it at the sign.
        activityCheckinService.checkin(checkin, sign);
    }
}
