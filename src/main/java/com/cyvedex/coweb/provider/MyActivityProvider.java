/*
 * Handles activity sign-ups. One sign call passes the request to ActivityProvider inside a
 * transaction. The other builds a contact from a stored sign's form data and the session member's
 * phone, and registers it only when that phone is non-blank. The survey-answer hook does nothing.
 */
package com.cyvedex.coweb.provider;

import com.simple.mybatis.Bootmap;
import com.cyvedex.activity.handler.ActivitySignHandler;
import com.cyvedex.activity.provider.ActivityProvider;
import com.cyvedex.activity.response.ActivityResponseParam;
import com.cyvedex.base.domain.Sign;
import com.cyvedex.base.domain.SignData;
import com.cyvedex.base.domain.SignParam;
import com.cyvedex.base.service.SignDataService;
import com.cyvedex.coweb.domain.Contacts;
import com.cyvedex.coweb.service.ContactsService;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.service.impl.MemberAccountService;
import com.cyvedex.member.service.impl.MemberService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.util.StringUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class MyActivityProvider implements ActivitySignHandler {

    @Autowired
    private ActivityProvider activityProvider;
    @Autowired
    private SignDataService signDataService;
    @Autowired
    private ContactsService contactsService;
    @Autowired
    private MemberAccountService memberAccountService;
    @Autowired
    private MemberService memberService;

    @Override
    @Transactional
    public ActivityResponseParam sign(SignParam activitySign) {

        // The transaction from @Transactional applies when this is called through the Spring bean,
        // so the delegated work commits or rolls back as one unit.
        return activityProvider.sign(activitySign);
    }

    @Override
    public void sign(Sign sign,Bootmap bootmap) {
        // 根据报名数据登记联系人
        List<SignData> signData = signDataService.selectNameMobileBySignId(sign.getId());
        Contacts contacts = new Contacts();
        // Later entries with the same field name overwrite earlier ones, and appId is set from
        // every entry, so the last entry's appId wins. An empty list leaves only the phone to
        // fill.
        for (SignData sd: signData) {
            if (StringUtil.equals(sd.getFieldName(), "name")) {
                contacts.setName(sd.getValue());
            }
            if (StringUtil.equals(sd.getFieldName(), "company")) {
                contacts.setCompany(sd.getValue());
            }
            if (StringUtil.equals(sd.getFieldName(), "position")) {
                contacts.setPosition(sd.getValue());
            }
            contacts.setAppId(sd.getAppId());
        }
        // The phone comes from the member record of the current session, not from the form data.
        Member member =  memberService.selectById(SessionUtil.getMemberIdIfAbsentToThrow());
        if (StringUtil.isNotBlank(member.getMobilePhoneNumber())) {
            contacts.setPhone(member.getMobilePhoneNumber());
        }
        // The account passed to registerContacts is found by using the session openId as the
        // username.
        if (StringUtil.isNotBlank(contacts.getPhone())) {
            contactsService.registerContacts(contacts,memberAccountService.selectByUsername(SessionUtil.getOpenIdIfAbsentToThrow()));
        }
    }

    /**
     * Left empty, so survey answers produce no contact changes here.
     */
    @Override
    public void setSurveyAnswer(Sign sign,Bootmap bootmap) {
    }

}
