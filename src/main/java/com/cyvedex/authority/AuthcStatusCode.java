package com.cyvedex.authority;

import com.cyvedex.web.response.RestStatus;

/**
 * Answers of the login gates; the mini-program logs in again on USER_NOT_LOGIN.
 */
public enum AuthcStatusCode implements RestStatus {

    USER_NOT_LOGIN(401, "用户未登录或登录已过期"),
    USER_NOT_AUTHORITY(403, "用户未认证");

    private final int code;
    private final String message;

    AuthcStatusCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int code() {
        return code;
    }

    @Override
    public String message() {
        return message;
    }
}
