/*
 * Handles a member's sign-up to an activity. It first checks the activity and its sign-up setting,
 * and prices the sign from the activity's fee. It then creates the sign through SignService and
 * checks it in automatically when that applies. Next it recounts the activity's sign-ups, and
 * finally passes the sign and its answers to each ActivitySignHandler bean. The steps run in that
 * order so the recount includes the new sign and the handlers get a sign that already has its id.
 */
package com.cyvedex.activity.provider;

import com.cyvedex.activity.domain.Activity;
import com.cyvedex.activity.domain.ActivityFee;
import com.cyvedex.activity.domain.ActivitySignSetting;
import com.cyvedex.activity.handler.ActivitySignHandler;
import com.cyvedex.activity.response.ActivityResponseParam;
import com.cyvedex.activity.service.ActivityFeeService;
import com.cyvedex.activity.service.ActivityService;
import com.cyvedex.activity.service.ActivitySignService;
import com.cyvedex.activity.service.ActivitySignSettingService;
import com.cyvedex.base.domain.Sign;
import com.cyvedex.base.domain.SignParam;
import com.cyvedex.base.enums.SourceTypeEnum;
import com.cyvedex.base.service.SignService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.web.AppContext;
import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;

import java.util.Date;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Signs the session's member up to a released activity of the app before it ends, while it has
 * room; an activity with a fee leaves the sign to be paid (order type activity, the sign's id).
 * Every ActivitySignHandler gets the sign and its answers afterwards.
 */
@Component
public class ActivityProvider {

    @Autowired
    private ActivityService activityService;
    @Autowired
    private ActivitySignSettingService activitySignSettingService;
    @Autowired
    private ActivityFeeService activityFeeService;
    @Autowired
    private ActivitySignService activitySignService;
    @Autowired
    private SignService signService;
    /**
     * ObjectProvider allows zero or more handlers; orderedStream yields them by their Spring
     * order.
     */
    @Autowired
    private ObjectProvider<ActivitySignHandler> signHandlers;

    public ActivityResponseParam sign(SignParam signParam) {
        String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
        Activity activity = activityService.selectById(signParam.getSourceId());
        // One message covers a missing, deleted, unreleased or other-app activity, so an id from
        // another tenant looks the same as an absent one; isRelease must be TRUE, and null counts
        // as unreleased.
        Shift.throwsIfInvalid(activity == null || activity.getIsDeleted() || !Boolean.TRUE.equals(activity.getIsRelease())
                || !activity.getAppId().equals(AppContext.getAppId()), "活动不存在");
        Shift.throwsIfInvalid(new Date().after(activity.getEndTime()), "活动已结束");
        ActivitySignSetting setting = activitySignSettingService.select(JpaCriteria.builder().eq("activityId", activity.getId()));
        Shift.throwsIfNull(setting, "活动未开放报名");
        // Full when signed plus awaiting-payment reach the limit. For example, with limit 50,
        // signNum 48 and preSignNum 2, 50 >= 50 and the sign-up is refused. A null or 0 limit
        // skips the check.
        Shift.throwsIfInvalid(setting.getSignLimit() != null && setting.getSignLimit() > 0
                && setting.getSignNum() + setting.getPreSignNum() >= setting.getSignLimit(), "报名人数已满");
        // Free unless fees are on; a missing fee row or a null price also gives 0.
        int price = 0;
        if (Boolean.TRUE.equals(activity.getIsEnableFee())) {
            ActivityFee fee = activityFeeService.selectByActivityId(activity.getId());
            price = fee == null || fee.getPrice() == null ? 0 : fee.getPrice();
        }
        Sign sign = signService.sign(memberId, activity.getId(), SourceTypeEnum.ACTIVITY.getIndex(), price, signParam.getSignDataList(), activity.getAppId());
        // Runs before the recount. It only acts on a sign whose status is already SIGN while the
        // activity's check-in window is open.
        activitySignService.createAirboneCheckin(sign);
        // Recounts by query rather than adding one, and writes the new counts into this setting
        // object too.
        activitySignSettingService.updateActivitySignNum(setting);
        // The answers are built once and shared by every handler.
        Bootmap data = signService.answers(signParam.getSignDataList());
        // Each handler gets sign() and then setSurveyAnswer(). An exception from any handler stops
        // the remaining handlers and the response.
        signHandlers.orderedStream().forEach(handler -> {
            handler.sign(sign, data);
            handler.setSurveyAnswer(sign, data);
        });
        ActivityResponseParam response = new ActivityResponseParam();
        response.setId(sign.getId());
        return response;
    }
}
