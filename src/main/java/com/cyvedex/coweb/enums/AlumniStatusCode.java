/*
 * Holds the status code returned when user authorization fails, with its message. A cache built at
 * class load resolves a numeric code back to its constant.
 */
package com.cyvedex.coweb.enums;

import com.cyvedex.web.response.RestStatus;

import java.util.HashMap;
import java.util.Map;

public enum AlumniStatusCode implements RestStatus {

    AUTORIZE_ERROR(11040, "用户授权失败,请重新授权");
    
    private final int code;
    private final String message;
    private static final Map<Integer, AlumniStatusCode> CACHE = new HashMap<>();
    
    static {
        for (AlumniStatusCode statusCode : values()) {
            CACHE.put(statusCode.code(), statusCode);
        }
    }
    
    private AlumniStatusCode(int code, String message) {
        this.code = code;
        this.message = message;
    }
    
    /**
     * Unlike a plain map lookup, an unknown code is rejected: valueOfCode(11040) returns
     * AUTORIZE_ERROR, while valueOfCode(1) throws IllegalArgumentException naming [1].
     */
    public static AlumniStatusCode valueOfCode(int code) {
        AlumniStatusCode status = CACHE.get(code);
        if (status == null) {
            throw new IllegalArgumentException("No matching constant for [" + code + "]");
        }
        return status;
    }
    
    @Override
    public int code() {
        return this.code;
    }

    @Override
    public String message() {
        return this.message;
    }

}
