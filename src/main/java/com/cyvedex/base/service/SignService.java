package com.cyvedex.base.service;

import com.cyvedex.base.domain.Sign;
import com.cyvedex.base.persistence.SignMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Sign-ups to activities and courses.
 */
@Service
public class SignService extends BaseService<Sign> {

    @Autowired
    private SignMapper mapper;

    @Override
    public CrudMapper<Sign> getMapper() {
        return mapper;
    }
}
