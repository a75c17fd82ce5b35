/*
 * Finishes a paid order once a payment result arrives, all inside one transaction. update branches
 * on the payment's order type. A membership order is marked finished and paid and gets a
 * membership record, and a donation order gets the same treatment with a donation record. For an
 * activity sign-up, the paid amount is added and the remaining amount is recomputed. Any other
 * order type changes no order. Every path ends by handing the payment, a label and a page path to
 * Task.sendPayTemple; the label is set only by the membership and activity branches, and the page
 * path only by the activity branch.
 */
package com.cyvedex.coweb.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.activity.domain.ActivitySignSetting;
import com.cyvedex.activity.service.ActivitySignService;
import com.cyvedex.activity.service.ActivitySignSettingService;
import com.cyvedex.base.domain.Sign;
import com.cyvedex.base.enums.OrderStatusEnum;
import com.cyvedex.base.enums.SignStatusEnum;
import com.cyvedex.base.enums.SourceTypeEnum;
import com.cyvedex.base.service.SignService;
import com.cyvedex.coweb.domain.Contacts;
import com.cyvedex.coweb.domain.DonateOrder;
import com.cyvedex.coweb.domain.DonateRecord;
import com.cyvedex.coweb.domain.MembershipOrder;
import com.cyvedex.coweb.domain.MembershipRecord;
import com.cyvedex.coweb.enums.OrderTypeEnum;
import com.cyvedex.coweb.scheduler.Task;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wxpay.domain.Pay;
import com.cyvedex.wxpay.enums.PayStatusEnum;
import com.cyvedex.wxpay.service.PayService;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("cowebPayNotifyService")
public class PayNotifyService {

	@Autowired
	private PayService payService;

	@Autowired
	private ContactsService contactsService;

	@Autowired
	private MembershipOrderService membershipOrderService;

	@Autowired
	private MembershipRecordService membershipRecordService;

	@Autowired
	private DonateOrderService donateOrderService;
	
	@Autowired
	private DonateRecordService donateRecordService;

	@Autowired
	private SignService signService;

	@Autowired
	private ActivitySignService activitySignService;
	
	@Autowired
	private ActivitySignSettingService activitySignSettingService;


	@Autowired
	private Task task;


	/**
	 * Because the method is transactional, the order update, the inserted record and the contact
	 * or sign-up changes commit together, or roll back together if any call throws an unchecked
	 * exception.
	 */
	@Transactional
	public void update(Pay pay, String orderId, int payAmount, String outTradeNumber) {
		if (pay != null){
			payService.updateWechatPay(outTradeNumber, pay.getId());
		}
		
		// 推送信息
		String payType = "";
		String url = "";
		
		// 更新会员订单和会员记录
		if(IntegerUtil.equals(pay.getOrderType(),OrderTypeEnum.MEMBERSHIP.value())) {
			payType = "开通年会支付";
			MembershipOrder membershipOrder = membershipOrderService.selectById(orderId);
			membershipOrder.setOrderStatus(OrderStatusEnum.FINISH.id());
			membershipOrder.setPayStatus(PayStatusEnum.SUCCESS.value());
			membershipOrderService.updateSelective(membershipOrder);

			// 插入一条年会购买后的会员记录
			MembershipRecord membershipRecord = membershipRecordService.createByOrder(membershipOrder);
			membershipRecordService.insert(membershipRecord);

			// 修改年会用户状态，仅开通当年年会的才变更状态
			String thisYear = (new SimpleDateFormat("yyyy")).format(new Date());
			// The year is the server clock formatted as a four-digit string and compared as text.
			// An order opened for another year still gets its record but leaves the contact's
			// membership flag as it is.
			if(StringUtil.equals(membershipOrder.getOpenYear(), thisYear)) {
				Contacts contacts = contactsService.selectByMemberId(membershipOrder.getMemberId());
				contacts.setIsMembership(true);
				contactsService.updateSelective(contacts);
			}

		} else if(IntegerUtil.equals(pay.getOrderType(),OrderTypeEnum.DONATE.value())) {
			// 更新捐赠订单和捐赠记录
			DonateOrder donateOrder = donateOrderService.selectById(orderId);
			donateOrder.setOrderStatus(OrderStatusEnum.FINISH.id());
			donateOrder.setPayStatus(PayStatusEnum.SUCCESS.value());
			donateOrderService.updateSelective(donateOrder);

			DonateRecord donateRecord  = donateRecordService.createByDonateOrder(donateOrder);
			donateRecordService.insert(donateRecord);
		} else if(IntegerUtil.equals(pay.getOrderType(),OrderTypeEnum.ACTIVITY.value())) {
			// 更新活动订单
			Sign sign = signService.selectById(orderId);
			// Payments accumulate, so partial payments work. With price 100, an earlier 40 paid
			// and a new payAmount of 60, payAmount becomes 100 and amount becomes 0, which marks
			// the sign-up signed and paid. A new payment of 30 instead leaves amount at 30 and the
			// status unchanged.
			sign.setPayAmount(sign.getPayAmount() + payAmount);
			sign.setAmount(sign.getPrice() - sign.getPayAmount());
			sign.setPayTime(new Date());
			// An overpayment makes amount negative and still counts as paid, because the test is
			// less than or equal to zero.
			if (sign.getAmount() <= 0) {
				sign.setStatus(SignStatusEnum.SIGN.getIndex());
				sign.setIsPay(true);
			}
			signService.updateSelective(sign);
			if (pay != null){
				payService.updateWechatPay(outTradeNumber, pay.getId());
			}
			// The check-in is created after every activity payment, whether or not the sign-up is
			// now fully paid.
			activitySignService.createAirboneCheckin(sign);
			// Only sign-ups sourced from an activity refresh its sign-up count; the setting is
			// found by using the sign-up's source id as activityId.
			if(SourceTypeEnum.ACTIVITY.getIndex() == sign.getSourceType()) {
				ActivitySignSetting activitySignSetting = activitySignSettingService.select(JpaCriteria.builder().eq("activityId", sign.getSourceId()));
				activitySignSettingService.updateActivitySignNum(activitySignSetting);
			}
			
			// 推送信息
			payType = "活动支付";
			url = "pages/activityDetail/activityDetail?id="+sign.getSourceId();
		}
		
		// 推送购买信息
		task.sendPayTemple(pay , payType , url);
	}

}
