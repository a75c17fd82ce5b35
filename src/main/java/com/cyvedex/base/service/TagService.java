package com.cyvedex.base.service;

import com.cyvedex.base.domain.Tag;
import com.cyvedex.base.persistence.TagMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;

import com.simple.mybatis.JpaCriteria;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Texts of an app found by code.
 */
@Service
public class TagService extends BaseService<Tag> {

    @Autowired
    private TagMapper mapper;

    @Override
    public CrudMapper<Tag> getMapper() {
        return mapper;
    }

    /**
     * The live tag of the current app with the code, or null.
     */
    public Tag selectByCode(String code) {
        return select(JpaCriteria.builder().eq("code", code).eq("appId", getAppId()).eq("isDeleted", false));
    }
}
