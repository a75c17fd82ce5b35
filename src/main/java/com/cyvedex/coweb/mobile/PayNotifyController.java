/*
 * Each endpoint parses its gateway's XML body into a map, decides from that gateway's own result
 * fields whether the payment succeeded, and hands both to receive. receive finds the Pay by
 * out_trade_no and verifies the signature with the merchant key of the most suitable configuration
 * for the pay's app and merchant type. Only then does a paid notice update the payment. The two
 * endpoints differ only in the fields that mean success and in the reply format.
 */
package com.cyvedex.coweb.mobile;

import com.cyvedex.coweb.service.PayNotifyService;
import com.cyvedex.member.service.impl.MemberLevelJoinService;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.wxpay.domain.Pay;
import com.cyvedex.wxpay.domain.WxpayConfig;
import com.cyvedex.wxpay.enums.PayStatusEnum;
import com.cyvedex.wxpay.impl.XmlPayGateway;
import com.cyvedex.wxpay.service.PayService;
import com.cyvedex.wxpay.service.WxpayConfigService;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The gateways' notices of payment, at the notify URL PayUtil gives for each: a notice signed
 * with the merchant key of its payment's configuration hands a successful payment to
 * PayNotifyService once (and a paid member-level fee joins its member to the level); the gateway
 * gets the answer it expects.
 */
@RestController
@RequestMapping("/api/v1/payNotify")
public class PayNotifyController extends SimpleController {

	private static final Logger logger = LoggerFactory.getLogger(PayNotifyController.class);

	@Autowired
	private PayService payService;
	@Autowired
	private WxpayConfigService wxpayConfigService;
	@Autowired
	private PayNotifyService payNotifyService;
	@Autowired
	private MemberLevelJoinService memberLevelJoinService;

	@PostMapping(value = "/wechat", produces = "text/xml;charset=UTF-8")
	public String wechat(@RequestBody byte[] body) throws Exception {
		Map<String, String> notice = XmlPayGateway.parse(body);
		// Both the communication result and the business result must be "SUCCESS". A notice that
		// fails this is still verified and acknowledged, but it changes nothing.
		boolean paid = "SUCCESS".equals(notice.get("return_code")) && "SUCCESS".equals(notice.get("result_code"));
		if (!receive(notice, paid)) {
			return "<xml><return_code><![CDATA[FAIL]]></return_code><return_msg><![CDATA[签名错误]]></return_msg></xml>";
		}
		return "<xml><return_code><![CDATA[SUCCESS]]></return_code><return_msg><![CDATA[OK]]></return_msg></xml>";
	}

	@PostMapping(value = "/swiftpass", produces = "text/plain;charset=UTF-8")
	public String swiftpass(@RequestBody byte[] body) throws Exception {
		Map<String, String> notice = XmlPayGateway.parse(body);
		// This gateway reports success as "0", and all three fields must carry it.
		boolean paid = "0".equals(notice.get("status")) && "0".equals(notice.get("result_code")) && "0".equals(notice.get("pay_result"));
		return receive(notice, paid) ? "success" : "fail";
	}

	/**
	 * False when the notice names no payment or its signature is not the merchant's.
	 */
	private boolean receive(Map<String, String> notice, boolean paid) {
		Pay pay = payService.selectById(notice.get("out_trade_no"));
		WxpayConfig config = pay == null ? null : wxpayConfigService.selectMostSuitableOne(pay.getAppId(), pay.getMchType());
		// A missing Pay, a missing configuration and a wrong signature are all refused the same
		// way and logged, and no state changes.
		if (config == null || !XmlPayGateway.sign(notice, config.getMchKey()).equals(notice.get("sign"))) {
			logger.warn("refused payment notice {}", notice);
			return false;
		}
		// Integer.valueOf(...).equals tolerates a null status. A payment already marked SUCCESS
		// skips the update, so a repeated notice is only acknowledged.
		if (paid && !Integer.valueOf(PayStatusEnum.SUCCESS.value()).equals(pay.getStatus())) {
			// total_fee is parsed as an integer, so a missing or non-numeric value throws out of
			// the endpoint instead of returning an answer.
			payNotifyService.update(pay, pay.getOrderId(), Integer.parseInt(notice.get("total_fee")), notice.get("transaction_id"));
			if (IntegerUtil.equals(pay.getOrderType(), MemberLevelJoinService.LEVEL_FEE_ORDER_TYPE)) {
				memberLevelJoinService.joinPaid(pay.getAppId(), pay.getMemberId(), pay.getOrderId());
			}
		}
		return true;
	}
}
