/*
 * A service over member profile rows that hands BaseService the mapper it needs.
 * createMiniProgramAccount inserts one row per new member, under the member's id.
 */
package com.cyvedex.member.service.impl;

import com.cyvedex.member.domain.MemberData;
import com.cyvedex.member.persistence.MemberDataMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MemberDataService extends BaseService<MemberData> {

    @Autowired
    private MemberDataMapper mapper;

    @Override
    public CrudMapper<MemberData> getMapper() {
        return mapper;
    }
}
