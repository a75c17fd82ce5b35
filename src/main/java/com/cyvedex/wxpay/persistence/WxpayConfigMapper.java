package com.cyvedex.wxpay.persistence;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxpay.domain.WxpayConfig;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface WxpayConfigMapper extends CrudMapper<WxpayConfig> {
}
