/*
 * Adds map-based member queries from MyMemberMapper and a freeze toggle to the inherited member
 * service. It also inserts member data for a visitor account and updates a member's name or head
 * image. Both the freeze toggle and the profile update write only when a value actually changes.
 */
package com.cyvedex.coweb.service;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.Page;
import com.cyvedex.coweb.persistence.MyMemberMapper;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.member.domain.MemberData;
import com.cyvedex.member.service.impl.MemberDataService;
import com.cyvedex.member.service.impl.MemberService;
import com.cyvedex.util.StringUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MyMemberService extends MemberService {

    @Autowired
    private MemberDataService memberDataService;

    @Autowired
    private MyMemberMapper memberMapper;

    public List<Bootmap> selectMapPage(Page page) {
        return this.memberMapper.selectMapPage(page);
    }

    public Bootmap selectMapById(String id) {
        return this.memberMapper.selectMapById(id);
    }

    /**
     * An unknown id does nothing. The row is updated only when the requested state differs from
     * the stored one, so repeating a call causes no extra write.
     */
    public void frozen(String id, Boolean isFrozen) {
        Member member = super.selectById(id);
        if (member != null) {
            if (isFrozen) {
                if (!member.getIsFrozen()) {
                    member.setIsFrozen(true);
                    super.updateSelective(member);
                }
            } else if (member.getIsFrozen()) {
                member.setIsFrozen(false);
                super.updateSelective(member);
            }

        }

    }

    @Transactional
    public MemberAccount createVisitorsMember(MemberAccount memberAccount, String nickname, String headImage) {
        MemberData memberData = new MemberData();
        memberData.setId(memberAccount.getMemberId());
        memberData.setWechatAccount(memberAccount.getUsername());
        this.memberDataService.insert(memberData);
        return memberAccount;
    }


    /**
     * The member must exist, since its fields are read right away. Blank arguments and values
     * equal to the stored ones are ignored. Example: same name with a new headImage changes only
     * headImage and causes one updateSelective; if neither changes, nothing is written.
     */
    public void updateMemberInfo(String memberId, String name, String headImage) {
        Member member = super.selectById(memberId);
        Boolean isUpdate = false;
        if (StringUtil.isNotBlank(name) && !StringUtil.equals(member.getAppellation(), name)) {
            member.setAppellation(name);
            isUpdate = true;
        }

        if (StringUtil.isNotBlank(headImage) && !StringUtil.equals(member.getHeadImage(), headImage)) {
            member.setHeadImage(headImage);
            isUpdate = true;
        }

        if (isUpdate)
            super.updateSelective(member);
    }
}
