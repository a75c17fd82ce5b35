/*
 * Sends a member a WeChat subscribe message with the result of a check-in, on another thread
 * because of @Async. It looks up the app's mini-program credentials and the sign's activity, and
 * fetches an access token. It then fills the CHECKIN_RESULT template with the activity title, the
 * current time and a status text, linking to the activity's detail page.
 */
package com.cyvedex.activity.scheduler;

import com.cyvedex.activity.domain.Activity;
import com.cyvedex.activity.service.ActivityService;
import com.cyvedex.base.advice.DateTimeUtil;
import com.cyvedex.base.domain.CheckinSetting;
import com.cyvedex.base.domain.Sign;
import com.cyvedex.base.enums.CheckinStatusEnum;
import com.cyvedex.wechat.api.IWechatAccessToken;
import com.cyvedex.wechat.api.IWechatSubscribeMessage;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.cyvedex.wx.model.WxMsgTemplateParamter;
import com.cyvedex.wx.service.WxAppService;

import java.util.Arrays;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

/**
 * The activity module's notices, sent off the request thread.
 */
@Component
public class AsyncTask {

    @Autowired
    private ActivityService activityService;
    @Autowired
    private WxAppService wxAppService;
    @Autowired
    private IWechatAccessToken wechatAccessToken;
    @Autowired
    private IWechatSubscribeMessage wechatSubscribeMessage;

    /**
     * Tells the member (openId) the outcome of a check-in to the sign's activity, with the app's
     * CHECKIN_RESULT subscribe message.
     */
    @Async
    public void sendCheckinMsg(int status, CheckinSetting checkinSetting, String openId, Sign sign) {
        WxApp wxApp = wxAppService.selectByAppId(sign.getAppId(), WxAppServiceTypeEnum.MINI_PROGRAM.value());
        Activity activity = activityService.selectById(sign.getSourceId());
        // Stops without sending when the app has no mini-program record or the activity is gone;
        // the caller gets nothing back either way.
        if (wxApp == null || activity == null) {
            return;
        }
        String accessToken = wechatAccessToken.getToken(wxApp.getWxAppId(), wxApp.getWxAppSecret(), false);
        // Page opened from the message; for example, id 42 gives
        // pages/activityDetail/activityDetail?id=42.
        String url = "pages/activityDetail/activityDetail?id=" + activity.getId();
        WxMsgTemplateParamter paramter = WxMsgTemplateParamter.builder(sign.getAppId(), "CHECKIN_RESULT", Arrays.asList(openId), url);
        paramter.setAccessToken(accessToken);
        paramter.setServiceType(WxAppServiceTypeEnum.MINI_PROGRAM.value());
        // The time is when the message is built, not the check-in's own time; any status other
        // than SUCCESS's index reads as a failure.
        paramter.set("title", activity.getTitle())
                .set("time", DateTimeUtil.format(new Date(), "yyyy-MM-dd HH:mm:ss"))
                .set("status", status == CheckinStatusEnum.SUCCESS.getIndex() ? CheckinStatusEnum.SUCCESS.description() : "签到失败");
        wechatSubscribeMessage.sendSubscribeMessage2(accessToken, openId, "CHECKIN_RESULT", url, paramter);
    }
}
