package com.cyvedex.wx.service;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

/**
 * Keeps the form ids a mini-program user sends, newest first, for the seven days WeChat lets
 * one be used.
 */
@Service
public class WxMiniFormService {

    private static final String KEY = "wx_mini_form_";

    @Autowired
    private StringRedisTemplate redis;

    @Async
    public void asyncPush(String openId, String formId) {
        redis.opsForList().leftPush(KEY + openId, formId);
        redis.expire(KEY + openId, 7, TimeUnit.DAYS);
    }
}
