/*
 * Builds membership-dues orders and lets an administrator open a membership in one transaction.
 * create fills an unpaid member order from a contact. createByAdmin reuses it and switches the
 * order to admin-created, finished and paid. openMembershipByAdmin inserts that order, a cash pay
 * record pointing at it and a membership record copied from it, then marks the contact as a member
 * when the year is the current one. The two create methods only build objects; nothing is saved
 * until openMembershipByAdmin.
 */
package com.cyvedex.coweb.service;

import com.cyvedex.base.enums.OrderStatusEnum;
import com.cyvedex.coweb.domain.Contacts;
import com.cyvedex.coweb.domain.MembershipOrder;
import com.cyvedex.coweb.domain.MembershipRecord;
import com.cyvedex.coweb.enums.OrderCreateTypeEnum;
import com.cyvedex.coweb.enums.OrderTypeEnum;
import com.cyvedex.coweb.persistence.MembershipOrderMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.cyvedex.wxpay.domain.Pay;
import com.cyvedex.wxpay.enums.PayStatusEnum;
import com.cyvedex.wxpay.service.PayService;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 会员会费相关的接口
 */
@Service
public class MembershipOrderService extends BaseService<MembershipOrder> {
    @Autowired
    private PayService payService;
    @Autowired
    private MembershipRecordService membershipRecordService;
    @Autowired
    private ContactsService contactsService;
    @Autowired
    private MembershipOrderMapper membershipOrderMapper;

    @Override
    public CrudMapper<MembershipOrder> getMapper() {
        return membershipOrderMapper;
    }

    /**
     * Compares four-digit year strings lexically, which matches numeric order for years of equal
     * length. With current year Y it accepts Y and Y+1 and rejects Y-1 and Y+2. A null openYear
     * throws NullPointerException.
     */
    public Boolean checkYear(String openYear) {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
        String firstYear = simpleDateFormat.format(date);
        String lastYear = simpleDateFormat.format(DateUtil.addYearsToDate(date, 1));
        if (openYear.compareTo(firstYear) >= 0 && openYear.compareTo(lastYear) <= 0) {
            return true;
        }
        return false;
    }

    /**
     * 创建会费订单
     */
    public MembershipOrder create(Contacts contacts, String openYear, Integer amount) {
        MembershipOrder membershipOrder = new MembershipOrder();
        // The order number comes from SequenceUtil with length argument 12. Member-created orders
        // start with order status PAY and pay status NEW, and createByAdmin overwrites both.
        membershipOrder.setOrderNo(SequenceUtil.createRandomNumberSequence(12));
        membershipOrder.setOrderType(OrderTypeEnum.MEMBERSHIP.value());
        membershipOrder.setOpenYear(openYear);
        membershipOrder.setMemberId(contacts.getMemberId());
        membershipOrder.setContactsId(contacts.getId());
        membershipOrder.setOrderName(contacts.getId() + "的" + openYear + "年会籍订单");
        membershipOrder.setOrderStatus(OrderStatusEnum.PAY.id());
        membershipOrder.setPayStatus(PayStatusEnum.NEW.value());
        membershipOrder.setAmount(amount);
        membershipOrder.setCreateType(OrderCreateTypeEnum.MEMBER.value());
        return membershipOrder;
    }

    /**
     * 管理员创建会费订单
     */
    public MembershipOrder createByAdmin(String contactsId, String openYear, Integer amount) {
        // If the contact lookup returns null, create throws NullPointerException when it reads the
        // contact's ids. The overrides below store the order as finished and successfully paid,
        // which matches the cash pay record that openMembershipByAdmin creates for it.
        Contacts contacts = contactsService.selectById(contactsId);
        MembershipOrder membershipOrder = create(contacts, openYear, amount);
        membershipOrder.setCreateType(OrderCreateTypeEnum.ADMIN.value());
        membershipOrder.setOrderStatus(OrderStatusEnum.FINISH.id());
        membershipOrder.setPayStatus(PayStatusEnum.SUCCESS.value());
        return membershipOrder;
    }

    /**
     * 管理员为会友开通会籍
     */
    @Transactional
    public void openMembershipByAdmin(String contactsId, String openYear, Integer amount) {
        //创建会费订单
        MembershipOrder membershipOrder = createByAdmin(contactsId, openYear, amount);
        // The order is inserted before the pay record is built, and that record takes the order's
        // id. All inserts and the contact update share one transaction, so a runtime failure in a
        // later step rolls back the earlier ones.
        super.insert(membershipOrder);
        //创建会费支付信息
        Pay cashPay = payService.createByCashTrade(amount,
                membershipOrder.getId(), OrderTypeEnum.MEMBERSHIP.value(), "会籍会费支付",
                membershipOrder.getAppId(), contactsId, "NONE",
                WxAppServiceTypeEnum.MINI_PROGRAM.value());
        payService.insert(cashPay);
        //新增会籍开通记录
        MembershipRecord membershipRecord = membershipRecordService.createByOrder(membershipOrder);
        membershipRecordService.insert(membershipRecord);
        //如果是本年度会费,则修改会友的是否会籍状态为true
        String thisYear = new SimpleDateFormat("yyyy").format(new Date());
        // Only an order for the current year sets isMembership; an order opened for next year
        // leaves the flag as it is.
        if (StringUtil.equals(membershipOrder.getOpenYear(), thisYear)) {
            Contacts contacts = contactsService.selectById(contactsId);
            contacts.setIsMembership(true);
            contactsService.updateSelective(contacts);
        }
    }



}
