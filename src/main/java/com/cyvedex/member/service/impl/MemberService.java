package com.cyvedex.member.service.impl;

import com.cyvedex.base.domain.Config;
import com.cyvedex.base.enums.ConfigEnum;
import com.cyvedex.base.service.ConfigService;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.enums.MemberStatusEnum;
import com.cyvedex.member.persistence.MemberMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.service.BaseService;
import com.simple.mybatis.JpaCriteria;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MemberService extends BaseService<Member> {

    private static final String CACHE_KEY = "member_";

    @Autowired
    private MemberMapper memberMapper;
    @Autowired
    private SimpleRedisTemplate simpleRedisTemplate;
    @Autowired
    private ConfigService configService;

    @Override
    public CrudMapper<Member> getMapper() {
        return memberMapper;
    }

    /**
     * The current app's member with this mobile phone number, or null.
     */
    public Member selectByMobile(String mobilePhoneNumber) {
        return select(JpaCriteria.builder().eq("appId", getAppId()).eq("mobilePhoneNumber", mobilePhoneNumber).eq("isDeleted", false));
    }

    /**
     * The status a new member starts with: waiting for audit when the app audits members
     * (is_need_audit "1"), else passed.
     */
    public Integer getMemberStatus() {
        Config audit = configService.getCache(ConfigEnum.is_need_audit.name(), getAppId());
        return audit != null && "1".equals(audit.getValue()) ? MemberStatusEnum.NOT_AUDIT.value() : MemberStatusEnum.PASS.value();
    }

    /**
     * Keeps the member as it now is in the member cache (an hour).
     */
    public void setCacheMember(Member member) {
        simpleRedisTemplate.set(CACHE_KEY + member.getId(), member, 3600);
    }
}
