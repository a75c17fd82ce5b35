/*
 * Returns a WeChat app's access token from Redis, under a key ending in its WeChat app id. On a
 * cache miss it fetches a new token from cgi-bin/token through WechatApiClient and caches it.
 * forceRefresh skips the cache read. A blank token in the answer throws
 * GetAccessTokenFailException carrying WeChat's errmsg.
 */
package com.cyvedex.wechat.impl;

import com.alibaba.fastjson.JSONObject;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.wechat.api.IWechatAccessToken;
import com.cyvedex.wechat.exception.GetAccessTokenFailException;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Access tokens from WeChat's cgi-bin/token, kept in Redis per WeChat app until five minutes
 * before they expire.
 */
@Component
public class WechatAccessTokenHelper implements IWechatAccessToken {

    private static final String CACHE_KEY = "wechat_access_token_";

    @Autowired
    private WechatApiClient wechatApiClient;
    @Autowired
    private SimpleRedisTemplate simpleRedisTemplate;

    @Override
    public String getToken(String wxAppId, String wxAppSecret, boolean forceRefresh) {
        // A forced refresh always fetches, then overwrites the cached value.
        String token = forceRefresh ? null : simpleRedisTemplate.getString(CACHE_KEY + wxAppId);
        if (StringUtils.isNotBlank(token)) {
            return token;
        }
        // Null app id or secret are sent as empty values, since Map.of and URLEncoder refuse null.
        JSONObject answer = wechatApiClient.get("/cgi-bin/token", Map.of("grant_type", "client_credential",
                "appid", StringUtils.defaultString(wxAppId), "secret", StringUtils.defaultString(wxAppSecret)));
        token = answer.getString("access_token");
        if (StringUtils.isBlank(token)) {
            throw new GetAccessTokenFailException("get access token failed: " + answer.getString("errmsg"));
        }
        long expiresIn = answer.getLongValue("expires_in");
        // Cached for 300 seconds less than WeChat's lifetime, but at least 60: expires_in 7200
        // stores it for 6900 seconds, and a missing expires_in reads as 0 and stores it for 60.
        simpleRedisTemplate.setStringEx(CACHE_KEY + wxAppId, token, Math.max(expiresIn - 300, 60));
        return token;
    }
}
