package com.cyvedex.wxpay.persistence;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxpay.domain.WechatPayRequestParameter;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface WechatPayRequestParameterMapper extends CrudMapper<WechatPayRequestParameter> {
}
