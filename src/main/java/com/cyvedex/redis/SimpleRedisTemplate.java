/*
 * Wraps Spring's StringRedisTemplate so every stored value is a string. Objects are written as
 * JSON through SimpleJackson, while strings pass unchanged, so text stored by setString or a count
 * from incr can also be read by get with String.class. Hash field names are stored as
 * String.valueOf of the given field and hash values as JSON. Every expiry is given in seconds.
 */
package com.cyvedex.redis;

import com.cyvedex.util.SimpleJackson;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * Redis with values as JSON; strings are kept as they are, so counters and plain values can be
 * read by either form. Times are in seconds.
 */
@Component
public class SimpleRedisTemplate {

    @Autowired
    private StringRedisTemplate redis;

    public <T> T get(String key, Class<T> type) {
        String value = redis.opsForValue().get(key);
        // A String type returns the stored text as is, with no JSON parsing. A missing key gives
        // null for any type.
        if (value == null || type == String.class) {
            return type.cast(value);
        }
        return SimpleJackson.fromJson(value, type);
    }

    public void set(String key, Object value) {
        redis.opsForValue().set(key, encode(value));
    }

    public void set(String key, Object value, long seconds) {
        redis.opsForValue().set(key, encode(value), seconds, TimeUnit.SECONDS);
    }

    public void setStringEx(String key, String value, long seconds) {
        redis.opsForValue().set(key, value, seconds, TimeUnit.SECONDS);
    }

    public String getString(String key) {
        return redis.opsForValue().get(key);
    }

    public void setString(String key, String value) {
        redis.opsForValue().set(key, value);
    }

    public Long incr(String key) {
        return redis.opsForValue().increment(key);
    }

    public void delete(String key) {
        redis.delete(key);
    }

    public boolean exists(String key) {
        return Boolean.TRUE.equals(redis.hasKey(key));
    }

    public void expire(String key, long seconds) {
        redis.expire(key, seconds, TimeUnit.SECONDS);
    }

    /**
     * The hash at the key, never null; a value put as null reads back as null.
     */
    public Map<Object, Object> getMap(String key) {
        Map<Object, Object> map = new LinkedHashMap<>();
        // Each hash value is parsed as a plain Object, so a value's original class is not
        // restored; a missing key gives an empty map.
        redis.opsForHash().entries(key).forEach((field, value) -> map.put(field, SimpleJackson.fromJson((String) value, Object.class)));
        return map;
    }

    public void putMap(String key, Object field, Object value) {
        // Storing String.valueOf(field) makes field 1 and "1" the same hash field.
        redis.opsForHash().put(key, String.valueOf(field), SimpleJackson.toJson(value));
    }

    private static String encode(Object value) {
        // A String is stored without JSON quotes: set with abc stores abc, which get with
        // String.class returns unchanged.
        return value instanceof String ? (String) value : SimpleJackson.toJson(value);
    }
}
