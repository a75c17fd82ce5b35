/*
 * Opens membership years for alumni through WeChat Pay. Both endpoints validate the year, require
 * an unfrozen contacts entry for the session member and reject a year that is already recorded.
 * They then build and insert an order priced from the "membership_amount" config. The create
 * endpoint stops there and returns the order id. The pay endpoint goes on to insert a Pay row tied
 * to the order and picks a pay helper from the WeChat Pay config. It then returns the parameters
 * the mini program needs to start payment, including a notify URL built from the server domain and
 * the app code.
 */
package com.cyvedex.coweb.mobile;

import com.cyvedex.base.config.ServerConfig;
import com.cyvedex.base.domain.Config;
import com.cyvedex.base.service.AppService;
import com.cyvedex.base.service.ConfigService;
import com.cyvedex.coweb.domain.Contacts;
import com.cyvedex.coweb.domain.MembershipOrder;
import com.cyvedex.coweb.domain.MembershipRecord;
import com.cyvedex.coweb.enums.OrderTypeEnum;
import com.cyvedex.coweb.service.ContactsService;
import com.cyvedex.coweb.service.MembershipOrderService;
import com.cyvedex.coweb.service.MembershipRecordService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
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

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class MembershipOrderController extends CrudController<MembershipOrder>{

    @Autowired
    private MembershipOrderService membershipOrderService;

    @Autowired
    private MembershipRecordService membershipRecordService;

    @Autowired
    private ContactsService contactsService;

    @Autowired
    private ConfigService configService;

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

    @Override
    public CrudService<MembershipOrder> getService() {
        return membershipOrderService;
    }

    @PostMapping("/api/v1/membershipOrder/create")
    public RestResponse createMembershipOrder(String openYear, HttpServletRequest request, HttpServletResponse response){
        // checkYear decides which years are valid; this rejection happens before the login check.
        Shift.throwsIfInvalid(!membershipOrderService.checkYear(openYear),"错误的年份");

        String memberId = SessionUtil.getMemberIdIfAbsentToThrow();

        Contacts contacts = contactsService.selectByMemberId(memberId);
        // The null test comes first in the condition, so contacts.getId() below is reached only
        // for an existing, unfrozen entry.
        Shift.throwsIfInvalid(contacts == null || contacts.getIsFrozen(),"此账号无法操作");

        MembershipRecord record = membershipRecordService.selectByContactsIdAndOpenYear(contacts.getId(), openYear);

        // Only an existing membership record for this contact and year blocks a new order here.
        Shift.throwsIfInvalid(record != null,"您已经开通过"+openYear+"年会籍了");

        // 会籍金额取自配置
        Config config = configService.getByKey("membership_amount");
        // Integer.valueOf throws NumberFormatException if the config value is not a whole number.
        // The amount is then used unchanged for both the order and the Pay.
        Integer amount = Integer.valueOf(config.getValue());
        MembershipOrder membershipOrder = membershipOrderService.create(contacts, openYear, amount);
        membershipOrderService.insert(membershipOrder);
        return RestResponse.success(membershipOrder.getId());
    }

    @PostMapping({"/api/v1/membershipOrder/pay"})
    public RestResponse createMembership(String openYear, HttpServletRequest request, HttpServletResponse response){
        Shift.throwsIfInvalid(!membershipOrderService.checkYear(openYear),"错误的年份");
        String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
        String openId = SessionUtil.getOpenIdIfAbsentToThrow();
        String appId = getAppId();

        Contacts contacts = contactsService.selectByMemberId(memberId);
        Shift.throwsIfInvalid(contacts == null || contacts.getIsFrozen(),"此账号无法操作");

        MembershipRecord record = membershipRecordService.selectByContactsIdAndOpenYear(contacts.getId(), openYear);
        Shift.throwsIfInvalid(record != null,"您已经开通过"+openYear+"年会籍了");

        // 会籍金额取自配置
        Config config = configService.getByKey("membership_amount");
        Integer amount = Integer.valueOf(config.getValue());
        MembershipOrder membershipOrder = membershipOrderService.create(contacts, openYear, amount);
        membershipOrderService.insert(membershipOrder);

        // Picks the WeChat Pay config best suited to this app's mini-program service type. Its
        // code selects both the pay helper and the notify mapping, so the two always match.
        WxpayConfig wxpayConfig = wxpayConfigService.selectMostSuitableOne(appId, WxAppServiceTypeEnum.MINI_PROGRAM.value());
        // The order id and the MEMBERSHIP order type link the payment back to this order.
        Pay pay = payService.createByCashTrade(amount, membershipOrder.getId(), OrderTypeEnum.MEMBERSHIP.value(), "会籍会费支付", memberId, wxpayConfig);
        payService.insert(pay);

        IPay payHelper = payUtil.determinePayHelperByCode(wxpayConfig.getCode());
        WxApp wxApp = wxAppService.selectByAppId(appId, WxAppServiceTypeEnum.MINI_PROGRAM.value());
        Shift.throwsIfNull(wxApp,"未正确配置App");

        // The WeChat app id, the payer's open id, and the merchant id and key from the pay config
        // all go into the prepared parameters.
        String wechatAppId = wxApp.getWxAppId();
        // The notify URL is the server domain, a slash, the app's code, then the mapping for the
        // config code: domain D, code "alumni" and mapping M give D + "/alumni" + M.
        String payNotifyPreUrl = serverConfig.getDomain() + "/" + appService.selectByAppId(appId).getCode();
        String payNotifyMapping = payUtil.determineNotifyRequestMapping(wxpayConfig.getCode());
        WechatPayRequestParameter wechatPayRequestParameter = payHelper.preparePayParameterByMiniProgram(
                pay.getId(), pay.getOrderTitle(), pay.getAmount(),
                openId, wechatAppId, wxpayConfig.getMchKey(), wxpayConfig.getMchId(),
                payNotifyPreUrl + payNotifyMapping);
        return RestResponse.success(wechatPayRequestParameter);
    }
}
