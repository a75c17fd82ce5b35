/*
 * Starts a mini-program payment of a member level's fee. pay checks the level against the
 * request's app, then lets each registered MemberLevelPayHandler act on the request. It then
 * stores a Pay tagged with the level-fee order type and returns the parameters the client needs to
 * open the payment. The notice URL sent to the gateway is built from the server domain, the app's
 * code and the notify mapping of the chosen payment config.
 */
package com.cyvedex.member.web;

import com.cyvedex.base.config.ServerConfig;
import com.cyvedex.base.service.AppService;
import com.cyvedex.member.domain.MemberLevel;
import com.cyvedex.member.handler.MemberLevelPayHandler;
import com.cyvedex.member.model.request.MemberLevelFeeOrderModel;
import com.cyvedex.member.service.impl.MemberLevelJoinService;
import com.cyvedex.member.service.impl.MemberLevelService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.cyvedex.wx.service.WxAppService;
import com.cyvedex.wxpay.domain.Pay;
import com.cyvedex.wxpay.domain.WechatPayRequestParameter;
import com.cyvedex.wxpay.domain.WxpayConfig;
import com.cyvedex.wxpay.interfaces.IPay;
import com.cyvedex.wxpay.service.PayService;
import com.cyvedex.wxpay.service.WxpayConfigService;
import com.cyvedex.wxpay.util.PayUtil;
import com.simple.mybatis.Bootmap;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * A bound member's order of a member level's fee: the payment is the order (its orderId the
 * level's id), and the gateway's signed notice joins the member to the level.
 */
@RestController
public class MemberLevelFeeOrderController extends SimpleController {

    @Autowired
    private MemberLevelService memberLevelService;
    @Autowired
    private PayService payService;
    @Autowired
    private WxpayConfigService wxpayConfigService;
    @Autowired
    private WxAppService wxAppService;
    @Autowired
    private PayUtil payUtil;
    @Autowired
    private ServerConfig serverConfig;
    @Autowired
    private AppService appService;
    /**
     * Optional: with no handler beans the empty list stays in place, so the loop in pay does
     * nothing.
     */
    @Autowired(required = false)
    private List<MemberLevelPayHandler> payHandlers = List.of();

    @PostMapping("/api/v1/memberLevelFeeOrder/pay")
    public RestResponse pay(MemberLevelFeeOrderModel model) {
        // The level is checked before the session is read, so a bad level id is refused before the
        // member or openId is needed.
        Checker.checkBlank(model.getMemberLevelId(), "会员等级id");
        String appId = getAppId();
        MemberLevel level = memberLevelService.selectById(model.getMemberLevelId());
        // A level of another app, or one marked deleted, is refused with the same message as a
        // missing one.
        Shift.throwsIfInvalid(level == null || !StringUtil.equals(appId, level.getAppId()) || Boolean.TRUE.equals(level.getIsDeleted()), "会员等级不存在");
        // A null or non-positive fee, for example 0, means there is nothing to pay, so no Pay row
        // is created.
        Shift.throwsIfInvalid(level.getFee() == null || level.getFee() <= 0, "该会员等级无需缴费");
        String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
        String openId = SessionUtil.getOpenIdIfAbsentToThrow();

        // The same Bootmap goes to every handler in list order. Nothing after the loop reads it
        // here. A handler that throws stops the request before any Pay row is written.
        Bootmap bootmap = new Bootmap();
        for (MemberLevelPayHandler handler : payHandlers) {
            handler.doBeforePay(model, bootmap);
        }

        // The config is looked up for the mini-program service type, matching the WxApp lookup
        // below and the mini-program parameters built at the end.
        WxpayConfig wxpayConfig = wxpayConfigService.selectMostSuitableOne(appId, WxAppServiceTypeEnum.MINI_PROGRAM.value());
        Shift.throwsIfNull(wxpayConfig, "未正确配置支付配置");
        Pay pay = payService.createByCashTrade(level.getFee(), level.getId(), MemberLevelJoinService.LEVEL_FEE_ORDER_TYPE,
                level.getName() + " 会员等级费用", memberId, wxpayConfig);
        // The row is written before the WxApp check below, so a missing WxApp is refused only
        // after this Pay exists.
        payService.insert(pay);

        // Both the helper and the notify mapping are chosen by the config's code, so each payment
        // channel gets its own parameter format and its own notice endpoint.
        IPay payHelper = payUtil.determinePayHelperByCode(wxpayConfig.getCode());
        WxApp wxApp = wxAppService.selectByAppId(appId, WxAppServiceTypeEnum.MINI_PROGRAM.value());
        Shift.throwsIfNull(wxApp, "未正确配置App");

        // Notice URL is domain + "/" + app code + mapping. For example, domain D, code c and
        // mapping /m give D/c/m.
        String payNotifyPreUrl = serverConfig.getDomain() + "/" + appService.selectByAppId(appId).getCode();
        String payNotifyMapping = payUtil.determineNotifyRequestMapping(wxpayConfig.getCode());
        // The stored Pay's own id, title and amount are sent, so the gateway's notice refers to
        // this row. The openId and the app's WeChat app id identify the payer.
        WechatPayRequestParameter wechatPayRequestParameter = payHelper.preparePayParameterByMiniProgram(
                pay.getId(), pay.getOrderTitle(), pay.getAmount(),
                openId, wxApp.getWxAppId(), wxpayConfig.getMchKey(), wxpayConfig.getMchId(),
                payNotifyPreUrl + payNotifyMapping);
        return RestResponse.success(wechatPayRequestParameter);
    }
}
