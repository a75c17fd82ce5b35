package com.cyvedex.base.service;

import com.cyvedex.base.domain.SignData;
import com.cyvedex.base.persistence.SignDataMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;

import com.simple.mybatis.JpaCriteria;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The answers of sign-up forms.
 */
@Service
public class SignDataService extends BaseService<SignData> {

    @Autowired
    private SignDataMapper mapper;

    @Override
    public CrudMapper<SignData> getMapper() {
        return mapper;
    }

    /**
     * The live answers of the sign, in the order they were given: the name, phone and other
     * contact fields the form asked for.
     */
    public List<SignData> selectNameMobileBySignId(String signId) {
        return selectList(JpaCriteria.builder().eq("signId", signId).eq("isDeleted", false).orderBy("createTime"));
    }

    /**
     * The answers of the given forms (by dataId) whose isDeleted is as given.
     */
    public List<SignData> selectByDataIds(List<String> dataIds, boolean isDeleted) {
        return selectList(JpaCriteria.builder().in("dataId", dataIds.toArray()).eq("isDeleted", isDeleted).orderBy("createTime"));
    }
}
