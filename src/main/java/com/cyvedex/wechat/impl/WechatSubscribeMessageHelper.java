package com.cyvedex.wechat.impl;

import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wechat.api.IWechatSubscribeMessage;
import com.cyvedex.wx.domain.WxMsgTemplate;
import com.cyvedex.wx.model.WxMsgTemplateParamter;
import com.cyvedex.wx.persistence.WxMsgTemplateMapper;
import com.simple.mybatis.JpaCriteria;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * WeChat's cgi-bin/message/subscribe/send, with the template and its keywords taken from the
 * app's wx_msg_template row of the key.
 */
@Component
public class WechatSubscribeMessageHelper implements IWechatSubscribeMessage {

    private static final Logger logger = LoggerFactory.getLogger(WechatSubscribeMessageHelper.class);

    @Autowired
    private WechatApiClient wechatApiClient;
    @Autowired
    private WxMsgTemplateMapper wxMsgTemplateMapper;

    @Override
    public boolean sendSubscribeMessage2(String accessToken, String openId, String templateKey, String page, WxMsgTemplateParamter param) {
        WxMsgTemplate template = wxMsgTemplateMapper.select(JpaCriteria.builder().eq("appId", param.getAppId())
                .eq("serviceType", param.getServiceType()).eq("templateKey", templateKey).eq("isDeleted", false));
        if (template == null) {
            logger.error("no template {} for app {}", templateKey, param.getAppId());
            return false;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        for (String pair : StringUtils.split(StringUtils.defaultString(template.getKeywords()), ',')) {
            String[] nameAndKeyword = pair.split("=", 2);
            if (nameAndKeyword.length == 2 && param.getData().containsKey(nameAndKeyword[0].trim())) {
                data.put(nameAndKeyword[1].trim(), Map.of("value", StringUtils.defaultString(param.getData().get(nameAndKeyword[0].trim()))));
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("touser", openId);
        body.put("template_id", template.getTemplateId());
        body.put("page", StringUtils.defaultString(page));
        body.put("data", data);
        JSONObject answer = wechatApiClient.post("/cgi-bin/message/subscribe/send", accessToken, body);
        if (answer.getIntValue("errcode") != 0) {
            logger.error("subscribe message {} to {} refused: {} {}", templateKey, openId, answer.getString("errcode"), answer.getString("errmsg"));
            return false;
        }
        return true;
    }
}
