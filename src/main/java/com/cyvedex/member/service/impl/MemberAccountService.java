/*
 * Looks up and creates members' WeChat mini-program accounts. Each lookup goes through
 * BaseService's select with criteria on the account table, and each excludes rows marked deleted.
 * createMiniProgramAccount stores a new member, its profile row and its account in one
 * transaction, with MemberService choosing the starting status. MemberController calls
 * selectByUsername on each login and createMiniProgramAccount when that finds nothing.
 */
package com.cyvedex.member.service.impl;

import com.cyvedex.coweb.enums.MyAccountBindStatusEnum;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.member.domain.MemberData;
import com.cyvedex.member.persistence.MemberAccountMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.simple.mybatis.JpaCriteria;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MemberAccountService extends BaseService<MemberAccount> {

    @Autowired
    private MemberAccountMapper mapper;
    @Autowired
    private MemberService memberService;
    @Autowired
    private MemberDataService memberDataService;

    @Override
    public CrudMapper<MemberAccount> getMapper() {
        return mapper;
    }

    /**
     * The current app's mini-program account of the openId, or null.
     */
    public MemberAccount selectByUsername(String openId) {
        // This also matches on appId, so the same openId in another app is a separate account.
        return select(JpaCriteria.builder().eq("appId", getAppId()).eq("username", openId)
                .eq("serviceType", WxAppServiceTypeEnum.MINI_PROGRAM.value()).eq("isDeleted", false));
    }

    /**
     * The member's mini-program account; works outside a request too (member ids are unique).
     */
    public MemberAccount selectMiniProgramAccount(String memberId) {
        return select(JpaCriteria.builder().eq("memberId", memberId)
                .eq("serviceType", WxAppServiceTypeEnum.MINI_PROGRAM.value()).eq("isDeleted", false));
    }

    public MemberAccount selectByMemberId(String memberId) {
        // Unlike the other lookups, this one accepts any service type and orders by createTime
        // ascending, so the oldest account sorts first when a member has several.
        return select(JpaCriteria.builder().eq("memberId", memberId).eq("isDeleted", false).orderBy("createTime"));
    }

    /**
     * A new member of the current app, with its profile and its (unbound) mini-program account.
     */
    @Transactional
    public MemberAccount createMiniProgramAccount(String openId) {
        Member member = new Member();
        member.setIsFrozen(false);
        // This is NOT_AUDIT (3) when the app's is_need_audit config is "1", otherwise PASS (2).
        member.setStatus(memberService.getMemberStatus());
        member.setNumber(SequenceUtil.createRandomNumberSequence(12));
        memberService.insert(member);
        MemberData memberData = new MemberData();
        // This uses the id that insert gave the member, so the member must be inserted first. The
        // account below depends on that id in the same way.
        memberData.setId(member.getId());
        memberData.setWechatAccount(openId);
        memberDataService.insert(memberData);
        MemberAccount account = new MemberAccount();
        account.setMemberId(member.getId());
        account.setUsername(openId);
        account.setBindStatus(MyAccountBindStatusEnum.UNBIND.value());
        account.setServiceType(WxAppServiceTypeEnum.MINI_PROGRAM.value());
        insert(account);
        return account;
    }
}
