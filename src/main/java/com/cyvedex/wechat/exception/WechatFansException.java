package com.cyvedex.wechat.exception;

/**
 * WeChat user data that cannot be read (wrong session key or damaged data).
 */
public class WechatFansException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public WechatFansException(String message, Throwable cause) {
        super(message, cause);
    }
}
