package com.cyvedex.wxpay.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wxpay.domain.Pay;
import com.cyvedex.wxpay.domain.WxpayConfig;
import com.cyvedex.wxpay.enums.PaySceneEnum;
import com.cyvedex.wxpay.enums.PayStatusEnum;
import com.cyvedex.wxpay.persistence.PayMapper;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Payments of orders.
 */
@Service
public class PayService extends BaseService<Pay> {

    @Autowired
    private PayMapper mapper;

    @Override
    public CrudMapper<Pay> getMapper() {
        return mapper;
    }

    /**
     * A new, unpaid trade of the order (not yet inserted); its id is the merchant's trade number.
     */
    public Pay createByCashTrade(Integer amount, String orderId, Integer orderType, String orderTitle, String appId,
            String memberId, String mchId, Integer mchType) {
        Pay pay = new Pay();
        pay.setId(GuidGenerator.generate());
        pay.setAppId(appId);
        pay.setAmount(amount);
        pay.setOrderId(orderId);
        pay.setOrderType(orderType);
        pay.setOrderTitle(orderTitle);
        pay.setMemberId(memberId);
        pay.setMchId(mchId);
        pay.setMchType(mchType);
        pay.setStatus(PayStatusEnum.NEW.value());
        pay.setScene(PaySceneEnum.TRADE.value());
        return pay;
    }

    /**
     * The same through the merchant account of the configuration, whose app it belongs to.
     */
    public Pay createByCashTrade(Integer amount, String orderId, int orderType, String orderTitle, String memberId, WxpayConfig config) {
        Pay pay = createByCashTrade(amount, orderId, orderType, orderTitle, config.getAppId(), memberId, config.getMchId(), config.getMchType());
        pay.setChannel(config.getCode());
        return pay;
    }

    /**
     * Marks the payment paid with the gateway's trade number; a payment already paid keeps its
     * first trade number and time.
     */
    public void updateWechatPay(String wechatTradeNo, String payId) {
        Pay pay = selectById(payId);
        if (pay == null || Integer.valueOf(PayStatusEnum.SUCCESS.value()).equals(pay.getStatus())) {
            return;
        }
        Pay paid = new Pay();
        paid.setId(payId);
        paid.setStatus(PayStatusEnum.SUCCESS.value());
        paid.setTradeNo(wechatTradeNo);
        paid.setPayTime(new Date());
        updateSelective(paid);
    }
}
