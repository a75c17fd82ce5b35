/*
 * Starts a payment for an order of one of three kinds and returns the client-side payment
 * parameters. The method checks the type codes, picks the merchant payment config for the current
 * app and merchant type, and chooses a gateway helper by that config's code. determinePay then
 * builds a Pay record from the membership order, donation order or activity sign-up, and the
 * record is stored. The helper turns the Pay id, title and amount into request parameters, which
 * are tagged with the order id, order type and return URL, stored, and returned.
 */
package com.cyvedex.coweb.mobile;

import com.cyvedex.base.config.ServerConfig;
import com.cyvedex.base.domain.Sign;
import com.cyvedex.base.enums.OrderStatusEnum;
import com.cyvedex.base.service.AppService;
import com.cyvedex.base.service.SignService;
import com.cyvedex.coweb.domain.Order;
import com.cyvedex.coweb.enums.OrderTypeEnum;
import com.cyvedex.coweb.service.DonateOrderService;
import com.cyvedex.coweb.service.MembershipOrderService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.cyvedex.wx.service.WxAppService;
import com.cyvedex.wxpay.convert.WechatPayRequestParameterConversion;
import com.cyvedex.wxpay.domain.Pay;
import com.cyvedex.wxpay.domain.WechatPayRequestParameter;
import com.cyvedex.wxpay.domain.WxpayConfig;
import com.cyvedex.wxpay.enums.PayStatusEnum;
import com.cyvedex.wxpay.interfaces.IPay;
import com.cyvedex.wxpay.service.PayService;
import com.cyvedex.wxpay.service.WechatPayRequestParameterService;
import com.cyvedex.wxpay.service.WxpayConfigService;
import com.cyvedex.wxpay.util.PayUtil;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController("cowebPayController")
@RequestMapping(value="/api/coweb/v1")
public class PayController extends CrudController<Pay>{
	
	@Autowired
	private PayUtil payUtil;
	@Autowired
	private PayService payService;
	@Autowired
	private AppService appService;
	@Autowired
	private ServerConfig serverConfig;
	@Autowired
	@Qualifier(value="wechatPayHelper")
	private IPay wechatPayHelper;
	@Autowired
	@Qualifier(value="swiftpassPayHelper")
	private IPay swiftpassPayHelper;
	@Autowired
	private MembershipOrderService membershipOrderService;
	@Autowired
	private DonateOrderService donateOrderService;
	@Autowired
	private WxpayConfigService wxpayConfigService;
	@Autowired
	private WxAppService wxAppService;
	@Autowired
	private WechatPayRequestParameterService wechatPayRequestParameterService;
	@Autowired
	private SignService signService;
	
	private static final Logger logger = LoggerFactory.getLogger(PayController.class);
	
	@Override
	public CrudService<Pay> getService() {
		return null;
	}
	
	/**
	 * 统一接口，发起付款
	 * orderId在订单中为主键
	 * orderType在订单中通过orderType区分
	 */
	@PostMapping(value="/pay")
	public RestResponse pay(String orderId,Integer orderType,String payReturnUrl,Integer mchType,HttpServletRequest request) {
		// Both type codes are checked before any lookup, so a null or unknown code fails before
		// the database or the session is touched.
		Shift.throwsIfInvalid(mchType == null || !WxAppServiceTypeEnum.isValid(mchType), "错误的订单类型");
		Shift.throwsIfInvalid(orderType == null || !OrderTypeEnum.isValid(orderType), "错误的订单类型");
		Checker.checkBlank(orderId, "订单id");
		
		// The current app id drives three lookups: the payment config, the mini-program app, and
		// the app code used in the notify URL.
		String appId = super.getAppId();
		// The config's code decides which IPay helper is used and which notify mapping is used,
		// and determinePay also records it as the Pay channel.
		WxpayConfig payConfig = wxpayConfigService.selectMostSuitableOne(appId, mchType);
		Shift.throwsIfNull(payConfig, "未正确配置支付配置");
		String payGateWayCode = payConfig.getCode();
		IPay payHelper = payUtil.determinePayHelperByCode(payGateWayCode);
		
		// The WeChat app is always looked up as a MINI_PROGRAM app whatever mchType is; its WeChat
		// appid goes into the gateway request.
		WxApp wxApp = wxAppService.selectByAppId(appId, WxAppServiceTypeEnum.MINI_PROGRAM.value());
		Shift.throwsIfNull(wxApp, "未正确配置App");
		
		String wechatAppId = wxApp.getWxAppId();
		// Both session lookups throw when the value is absent, so a payment needs a session that
		// has both an openId and a member id.
		String openId = SessionUtil.getOpenIdIfAbsentToThrow();
		String memberId = SessionUtil.getMemberIdIfAbsentToThrow();

		String merchentId = payConfig.getMchId();
		String merchentKey = payConfig.getMchKey();
		// The notify URL is the server domain, a slash, the app code, then the gateway-specific
		// mapping; with domain "d", app code "c" and mapping "/n" it becomes "d/c/n".
		String payNotifyPreUrl = serverConfig.getDomain() + "/" + appService.selectByAppId(appId).getCode();
		
		String payNotifyMapping = payUtil.determineNotifyRequestMapping(payGateWayCode);
		String payNotifyUrl = payNotifyPreUrl + payNotifyMapping;
		
		// 创建支付记录
		Pay cashPay = determinePay(orderType, orderId, payConfig, memberId);
		this.payService.insert(cashPay);
		
		WechatPayRequestParameter wechatPayRequestParameter = null;
		String payId = cashPay.getId(); // PayId作为支付请求的商户订单号
		String orderContent = cashPay.getOrderTitle();
		// The amount comes from the Pay record, so for an activity it is the unpaid remainder
		// worked out in determinePay, not the full price.
		int orderAmount = cashPay.getAmount();
		
		// A mini-program merchant type uses the mini-program preparation call; every other valid
		// type uses the general one, with the same arguments.
		if(IntegerUtil.equals(mchType, WxAppServiceTypeEnum.MINI_PROGRAM.value())) {
			wechatPayRequestParameter = payHelper.preparePayParameterByMiniProgram(payId, orderContent, orderAmount, openId, 
					wechatAppId, merchentKey,merchentId, payNotifyUrl);
		} else {
			wechatPayRequestParameter = payHelper.preparePayParameter(payId, orderContent, orderAmount, openId, 
					wechatAppId, merchentKey,merchentId, payNotifyUrl);
		}
		// The order id, order type and return URL are attached to the gateway parameters before
		// they are stored, so the stored row links back to the order.
		WechatPayRequestParameterConversion.wrap(wechatPayRequestParameter, orderId, orderType, payReturnUrl); // 包裹使用
		
		wechatPayRequestParameterService.insert(wechatPayRequestParameter);
		return RestResponse.success(wechatPayRequestParameter);
	}
	
	/**
	 * Builds an unsaved Pay for the order and sets its channel to the config code. Membership and
	 * donation orders take the same path through different services: the order must exist, its
	 * order status must be PAY and its pay status NEW. An activity sign-up must exist and must not
	 * be marked paid. A type that matches no branch leaves pay null and ends in an exception.
	 */
	private Pay determinePay(int orderType,String orderId,WxpayConfig wxpayConfig,String memberId) {
		Shift.throwsIfInvalid(!OrderTypeEnum.isValid(orderType), "错误的订单类型");
		String channel = getPayChannelByWxpayConfig(wxpayConfig);
		Pay pay = null;
		
		if(IntegerUtil.equals(orderType, OrderTypeEnum.MEMBERSHIP.value())) {
			Order order = membershipOrderService.selectById(orderId);
			Shift.throwsIfNull(order, "记录不存在");
			Shift.throwsIfInvalid(!IntegerUtil.equals(order.getOrderStatus(), OrderStatusEnum.PAY.id()), "该订单无法支付");
			Shift.throwsIfInvalid(!IntegerUtil.equals(order.getPayStatus(), PayStatusEnum.NEW.value()), "该订单无法支付");
			
			// The order's own amount and app id are used, while the member id is the session
			// member passed in by pay.
			int orderAmount = order.getAmount();
			String appId = order.getAppId();
			pay = payService.createByCashTrade(orderAmount, orderId, orderType, order.getOrderName(), appId, memberId, wxpayConfig.getMchId(), wxpayConfig.getMchType());
			pay.setChannel(channel);
		} else if(IntegerUtil.equals(orderType, OrderTypeEnum.DONATE.value())) {
			Order order = donateOrderService.selectById(orderId);
			Shift.throwsIfNull(order, "记录不存在");
			Shift.throwsIfInvalid(!IntegerUtil.equals(order.getOrderStatus(), OrderStatusEnum.PAY.id()), "该订单无法支付");
			Shift.throwsIfInvalid(!IntegerUtil.equals(order.getPayStatus(), PayStatusEnum.NEW.value()), "该订单无法支付");
			
			int orderAmount = order.getAmount();
			String appId = order.getAppId();
			pay = payService.createByCashTrade(orderAmount, orderId, orderType, order.getOrderName(), appId, memberId, wxpayConfig.getMchId(), wxpayConfig.getMchType());
			pay.setChannel(channel);
		} else if(IntegerUtil.equals(orderType, OrderTypeEnum.ACTIVITY.value())) {
			Sign sign = signService.selectById(orderId);
			Shift.throwsIfNull(sign, "报名记录不存在");
			Shift.throwsIfInvalid(sign.getIsPay(), "该报名已支付");
			// Only the unpaid part is charged, with a null paid amount treated as 0; a price of
			// 5000 with 2000 already paid gives 3000.
			int orderAmount = sign.getPrice() - (sign.getPayAmount() == null ? 0 : sign.getPayAmount()); // 注意，这里的最终金额为剩余金额
			String appId = sign.getAppId();
			// An activity payment gets a fixed title, and its member is the sign-up's member
			// rather than the session member.
			pay = payService.createByCashTrade(orderAmount, orderId, orderType, "活动费用支付", appId, sign.getMemberId(), wxpayConfig.getMchId(), wxpayConfig.getMchType());
			pay.setChannel(channel);
		}
		// pay is still null here only when orderType matched none of the three branches.
		Shift.throwsIfNull(pay,"错误的订单类型");
		return pay;
	}
	
	private String getPayChannelByWxpayConfig(WxpayConfig wxpayConfig) {
		return wxpayConfig.getCode();
	}
}
