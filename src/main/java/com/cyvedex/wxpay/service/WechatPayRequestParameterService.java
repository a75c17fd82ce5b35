/*
 * Gives BaseService the injected WechatPayRequestParameterMapper through getMapper, so the
 * operations it inherits for these pay parameters run through that mapper; the service adds no
 * logic of its own.
 */
package com.cyvedex.wxpay.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wxpay.domain.WechatPayRequestParameter;
import com.cyvedex.wxpay.persistence.WechatPayRequestParameterMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The pay parameters handed to clients.
 */
@Service
public class WechatPayRequestParameterService extends BaseService<WechatPayRequestParameter> {

    @Autowired
    private WechatPayRequestParameterMapper mapper;

    @Override
    public CrudMapper<WechatPayRequestParameter> getMapper() {
        return mapper;
    }
}
