/*
 * Prepares donation orders for a member without saving them. create checks the target campaign
 * through DonateService and enforces the fixed minimum amount. It then stamps the order number,
 * order type, creation source and the initial order and pay status. getDefaultInfo builds a
 * prefilled order form from the campaign and, when given, the member's contact record, using
 * ClassAndGradeService to look up the class name it splits. Both methods rely on
 * selectByIdCheckStatus to reject missing, deleted, paused or ended campaigns before anything is
 * filled in.
 */
package com.cyvedex.coweb.service;

import com.cyvedex.base.enums.OrderStatusEnum;
import com.cyvedex.coweb.domain.Contacts;
import com.cyvedex.coweb.domain.Donate;
import com.cyvedex.coweb.domain.DonateOrder;
import com.cyvedex.coweb.enums.OrderCreateTypeEnum;
import com.cyvedex.coweb.enums.OrderTypeEnum;
import com.cyvedex.coweb.persistence.DonateOrderMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.wxpay.enums.PayStatusEnum;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DonateOrderService extends BaseService<DonateOrder> {

    @Autowired
    private DonateService donateService;
    @Autowired
    private ClassAndGradeService classAndGradeService;
    @Autowired
    private DonateOrderMapper donateOrderMapper;

    @Override
    public CrudMapper<DonateOrder> getMapper() {
        return donateOrderMapper;
    }

    /**
     * Fills in the caller's order in place and returns that same object; persisting it is left to
     * the caller.
     */
    public DonateOrder create(DonateOrder donateOrder, String memberId){
        Donate donate = donateService.selectByIdCheckStatus(donateOrder.getSourceId());
        // For a fixed-amount campaign the donation may not be below the campaign amount. Amounts
        // are held in hundredths, so a campaign amount of 500 appears as 5.00 in the message.
        // Non-fixed campaigns accept any amount.
        if(donate.getIsConstant()){
            Integer amount = donate.getAmount();
            Shift.throwsIfInvalid(donateOrder.getAmount()<amount, "捐赠金额不少于"+String.format("%.2f", amount/100.0)+"元");
        }
        // A missing receipt flag becomes false; DonateRecordService.createByDonateOrder later
        // copies this flag as it stands.
        if (donateOrder.getIsNeedReceipt() == null) {
            donateOrder.setIsNeedReceipt(false);
        }
        donateOrder.setMemberId(memberId);
        donateOrder.setOrderNo(SequenceUtil.createRandomNumberSequence(12));
        donateOrder.setOrderName(donateOrder.getDonator() + "的捐赠订单");
        donateOrder.setOrderType(OrderTypeEnum.DONATE.value());
        donateOrder.setCreateType(OrderCreateTypeEnum.MEMBER.value());
        donateOrder.setOrderStatus(OrderStatusEnum.PAY.id());
        donateOrder.setPayStatus(PayStatusEnum.NEW.value());

        return donateOrder;
    }

    public DonateOrder getDefaultInfo(String sourceId, Contacts contacts){
        Donate donate = donateService.selectByIdCheckStatus(sourceId);
        String[] split = null;
        // Without contacts, every personal field defaults to an empty string and isContacts is
        // false. With contacts, the class name must contain a '-': for example '2015-Physics'
        // gives enrollment year '2015' and profession 'Physics', and any further parts are
        // ignored.
        if (contacts != null) {
            String className = classAndGradeService.getClassNameById(contacts.getClassId());
            split = className.split("-");
        }
        DonateOrder donateOrder = new DonateOrder();
        donateOrder.setAmount(donate.getAmount());
        donateOrder.setSourceId(sourceId);
        donateOrder.setDonator(contacts==null ? "":contacts.getName());
        donateOrder.setPhone(contacts==null ? "":contacts.getPhone());
        donateOrder.setMailbox(contacts==null ? "":contacts.getMailbox());
        donateOrder.setEnrollmentYear(split == null ? "" : split[0]);
        donateOrder.setProfession(split == null ? "" : split[1]);
        donateOrder.setIsContacts(contacts != null);
        donateOrder.setIsAnonymity(false);
        donateOrder.setTitle(donate.getTitle());
        donateOrder.setIconUrl(donate.getIconUrl());
        return donateOrder;
    }

}
