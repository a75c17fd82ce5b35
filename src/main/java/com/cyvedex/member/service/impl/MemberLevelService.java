package com.cyvedex.member.service.impl;

import com.cyvedex.member.domain.MemberLevel;
import com.cyvedex.member.persistence.MemberLevelJoinMapper;
import com.cyvedex.member.persistence.MemberLevelMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.simple.mybatis.JpaCriteria;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MemberLevelService extends BaseService<MemberLevel> {

    @Autowired
    private MemberLevelMapper memberLevelMapper;
    @Autowired
    private MemberLevelJoinMapper memberLevelJoinMapper;

    @Override
    public CrudMapper<MemberLevel> getMapper() {
        return memberLevelMapper;
    }

    /**
     * The current app's level of this name, or null.
     */
    public MemberLevel selectByName(String name) {
        return select(JpaCriteria.builder().eq("appId", getAppId()).eq("name", name).eq("isDeleted", false));
    }

    /**
     * Deletes the level; with transferMember its holders move to the level newId. Returns the rows
     * of the level deleted.
     */
    @Transactional
    public int delete(String oldId, Boolean transferMember, String newId) {
        if (Boolean.TRUE.equals(transferMember)) {
            memberLevelJoinMapper.updateSelective(JpaCriteria.builder().eq("memberLevelId", oldId).set("memberLevelId", newId));
        }
        return updateDelete(oldId);
    }
}
