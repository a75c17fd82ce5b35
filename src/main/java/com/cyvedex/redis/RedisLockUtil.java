package com.cyvedex.redis;

import com.cyvedex.exception.SendMobileMessageFailException;
import com.cyvedex.exception.WegoException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Limits on repeated actions: text messages per phone and address, and short pauses between
 * actions.
 */
@Component
public class RedisLockUtil {

    static final int SEND_INTERVAL_SECONDS = 60;
    static final int PHONE_SENDS_PER_DAY = 10;
    static final int IP_SENDS_PER_DAY = 20;
    private static final int DAY_SECONDS = 24 * 60 * 60;

    @Autowired
    private SimpleRedisTemplate redis;

    /**
     * Refuses a message to the phone within a minute of the last one, or past the day's count of
     * the phone or of the address.
     */
    public void checkLock(String phone, String ip) {
        if (redis.exists("sms_lock_" + phone)) {
            throw new SendMobileMessageFailException("发送太频繁，请" + SEND_INTERVAL_SECONDS + "秒后再试");
        }
        if (count("sms_count_phone_" + phone) >= PHONE_SENDS_PER_DAY || count("sms_count_ip_" + ip) >= IP_SENDS_PER_DAY) {
            throw new SendMobileMessageFailException("今日发送次数已达上限");
        }
    }

    public void addLock(String phone, String ip) {
        redis.setStringEx("sms_lock_" + phone, "1", SEND_INTERVAL_SECONDS);
        increase("sms_count_phone_" + phone);
        increase("sms_count_ip_" + ip);
    }

    public void addSpaceLock(String key, int seconds) {
        redis.setStringEx(key, "1", seconds);
    }

    public void checkSpaceLock(String key) {
        if (redis.exists(key)) {
            throw new WegoException("操作太频繁，请稍后再试");
        }
    }

    private long count(String key) {
        String value = redis.getString(key);
        return value == null ? 0 : Long.parseLong(value);
    }

    private void increase(String key) {
        if (redis.incr(key) == 1) {
            redis.expire(key, DAY_SECONDS);
        }
    }
}
