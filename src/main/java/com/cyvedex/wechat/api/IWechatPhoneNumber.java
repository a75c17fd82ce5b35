package com.cyvedex.wechat.api;

import com.cyvedex.wechat.exception.WechatFansException;

/**
 * Opens the phone number data that the mini-program got from WeChat.
 */
public interface IWechatPhoneNumber {

    /**
     * The JSON of the data (phoneNumber, purePhoneNumber, countryCode, watermark).
     */
    String decrypt(String sessionKey, String encryptedData, String iv) throws WechatFansException;
}
