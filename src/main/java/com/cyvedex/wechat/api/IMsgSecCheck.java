package com.cyvedex.wechat.api;

/**
 * WeChat's check of user text for risky content.
 */
public interface IMsgSecCheck {

    /**
     * False when WeChat finds the text risky or the check cannot be made.
     */
    boolean contentIsOk(String accessToken, String content);
}
