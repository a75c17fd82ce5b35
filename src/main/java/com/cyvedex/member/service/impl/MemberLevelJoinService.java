package com.cyvedex.member.service.impl;

import com.cyvedex.member.domain.MemberLevel;
import com.cyvedex.member.domain.MemberLevelJoin;
import com.cyvedex.member.enums.MemberLevelJoinStatusEnum;
import com.cyvedex.member.persistence.MemberLevelJoinMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.DateUtil;
import com.simple.mybatis.JpaCriteria;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MemberLevelJoinService extends BaseService<MemberLevelJoin> {

    /**
     * The order type of a payment of a member level's fee, whose orderId is the level's id; apart
     * from the app's own order types (1 to 3).
     */
    public static final int LEVEL_FEE_ORDER_TYPE = 4;

    @Autowired
    private MemberLevelJoinMapper memberLevelJoinMapper;
    @Autowired
    private MemberLevelService memberLevelService;

    @Override
    public CrudMapper<MemberLevelJoin> getMapper() {
        return memberLevelJoinMapper;
    }

    /**
     * The member's current (NEW) level holding, shown with their record.
     */
    public MemberLevelJoin findByMemberId(String memberId) {
        return findByMemberStatusNew(memberId);
    }

    public MemberLevelJoin findByMemberStatusNew(String memberId) {
        return select(JpaCriteria.builder().eq("memberId", memberId).eq("status", MemberLevelJoinStatusEnum.NEW.value())
                .eq("isDeleted", false).orderBy("createTime desc"));
    }

    /**
     * The member's latest level holding in any state.
     */
    public MemberLevelJoin selectByMemberId(String memberId) {
        return select(JpaCriteria.builder().eq("memberId", memberId).eq("isDeleted", false).orderBy("createTime desc"));
    }

    /**
     * A holding not yet stored.
     */
    public MemberLevelJoin create(String memberId, String memberLevelId, Date endTime, int status) {
        MemberLevelJoin join = new MemberLevelJoin();
        join.setMemberId(memberId);
        join.setMemberLevelId(memberLevelId);
        join.setEndTime(endTime);
        join.setStatus(status);
        return join;
    }

    /**
     * Puts the member of a paid level fee in that level for a year from now: the current holding
     * moves to it, or a new one is stored under appId (a notice of payment has no app of its own).
     */
    public int joinPaid(String appId, String memberId, String memberLevelId) {
        Date endTime = DateUtil.addYearsToDate(new Date(), 1);
        MemberLevelJoin join = findByMemberStatusNew(memberId);
        if (join == null) {
            join = create(memberId, memberLevelId, endTime, MemberLevelJoinStatusEnum.NEW.value());
            join.setAppId(appId);
            return insert(join);
        }
        join.setMemberLevelId(memberLevelId);
        join.setEndTime(endTime);
        return updateSelective(join);
    }

    /**
     * Puts the member in the app's level of this name until endTime; an unknown name changes
     * nothing. Returns the rows written.
     */
    public int update(String memberId, String memberLevelName, Date endTime) {
        MemberLevel level = memberLevelService.selectByName(memberLevelName);
        if (level == null) {
            return 0;
        }
        MemberLevelJoin join = findByMemberStatusNew(memberId);
        if (join == null) {
            return insert(create(memberId, level.getId(), endTime, MemberLevelJoinStatusEnum.NEW.value()));
        }
        join.setMemberLevelId(level.getId());
        join.setEndTime(endTime);
        return updateSelective(join);
    }
}
