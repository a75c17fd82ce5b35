/*
 * Before a member-level fee payment, copies the contact details entered on the order onto the
 * paying member's existing contact record and saves it; a member with no contact record is left
 * untouched.
 */
package com.cyvedex.coweb.component;

import com.simple.mybatis.Bootmap;
import com.cyvedex.coweb.domain.Contacts;
import com.cyvedex.coweb.service.ContactsService;
import com.cyvedex.member.handler.MemberLevelPayHandler;
import com.cyvedex.member.model.request.MemberLevelFeeOrderModel;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.util.StringUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CowebMemberLevelPayComponent implements MemberLevelPayHandler{

    @Autowired
    private ContactsService contactsService;

    @Override
    public void doBeforePay(MemberLevelFeeOrderModel memberLevelFeeOrderModel, Bootmap bootmap) {
        // The record is found by the member id held in the current session, not by anything in the
        // order model.
        Contacts contacts = contactsService.selectByMemberId(SessionUtil.getMemberIdIfAbsentToThrow());
        if (null == contacts) {
            // 不存在则不更新
            return;
        }
        // Each field is copied only when non-blank, so a blank name, phone, company or position
        // keeps the stored value.
        if (StringUtil.isNotBlank(memberLevelFeeOrderModel.getName())) {
            contacts.setName(memberLevelFeeOrderModel.getName());
        }
        if (StringUtil.isNotBlank(memberLevelFeeOrderModel.getPhone())) {
            contacts.setPhone(memberLevelFeeOrderModel.getPhone());
        }
        if (StringUtil.isNotBlank(memberLevelFeeOrderModel.getCompany())) {
            contacts.setCompany(memberLevelFeeOrderModel.getCompany());
        }
        if (StringUtil.isNotBlank(memberLevelFeeOrderModel.getPosition())) {
            contacts.setPosition(memberLevelFeeOrderModel.getPosition());
        }
        contactsService.updateSelective(contacts);
    }
}
