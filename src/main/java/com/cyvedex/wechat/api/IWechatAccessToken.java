package com.cyvedex.wechat.api;

/**
 * The access token of a WeChat app, fetched once and kept until shortly before it expires.
 */
public interface IWechatAccessToken {

    /**
     * Throws GetAccessTokenFailException when WeChat gives none.
     */
    String getToken(String wxAppId, String wxAppSecret, boolean forceRefresh);
}
