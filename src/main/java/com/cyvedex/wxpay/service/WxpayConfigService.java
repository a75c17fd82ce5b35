package com.cyvedex.wxpay.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wxpay.domain.WxpayConfig;
import com.cyvedex.wxpay.persistence.WxpayConfigMapper;
import com.simple.mybatis.JpaCriteria;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The apps' merchant accounts.
 */
@Service
public class WxpayConfigService extends BaseService<WxpayConfig> {

    @Autowired
    private WxpayConfigMapper mapper;

    @Override
    public CrudMapper<WxpayConfig> getMapper() {
        return mapper;
    }

    /**
     * The app's latest merchant account for the kind of WeChat app; null when it has none.
     */
    public WxpayConfig selectMostSuitableOne(String appId, Integer mchType) {
        return select(JpaCriteria.builder().eq("appId", appId).eq("mchType", mchType).eq("isDeleted", false).orderBy("updateTime desc"));
    }
}
