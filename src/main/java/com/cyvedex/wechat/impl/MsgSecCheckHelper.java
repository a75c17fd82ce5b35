/*
 * Posts user text to WeChat's content check through WechatApiClient and returns true only for
 * errcode 0. Any other code is logged and returns false, including the -1 the client reports for a
 * failed call.
 */
package com.cyvedex.wechat.impl;

import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wechat.api.IMsgSecCheck;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * WeChat's wxa/msg_sec_check: errcode 0 is safe, 87014 risky.
 */
@Component
public class MsgSecCheckHelper implements IMsgSecCheck {

    private static final Logger logger = LoggerFactory.getLogger(MsgSecCheckHelper.class);

    @Autowired
    private WechatApiClient wechatApiClient;

    @Override
    public boolean contentIsOk(String accessToken, String content) {
        // Null content is sent as empty text.
        JSONObject answer = wechatApiClient.post("/wxa/msg_sec_check", accessToken, Map.of("content", StringUtils.defaultString(content)));
        // getIntValue reads a missing errcode as 0, so an answer without one counts as passed.
        if (answer.getIntValue("errcode") != 0) {
            logger.error("msg_sec_check refused: {} {}", answer.getString("errcode"), answer.getString("errmsg"));
            return false;
        }
        return true;
    }
}
