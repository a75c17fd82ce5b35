package com.cyvedex.wechat.impl;

import com.cyvedex.wechat.api.IWechatPhoneNumber;
import com.cyvedex.wechat.exception.WechatFansException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.stereotype.Component;

/**
 * WeChat's encrypted user data is AES-128-CBC (PKCS#7) under the session key, all Base64.
 */
@Component
public class WechatPhoneNumberHelper implements IWechatPhoneNumber {

    @Override
    public String decrypt(String sessionKey, String encryptedData, String iv) throws WechatFansException {
        try {
            Base64.Decoder base64 = Base64.getDecoder();
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(base64.decode(sessionKey), "AES"), new IvParameterSpec(base64.decode(iv)));
            return new String(cipher.doFinal(base64.decode(encryptedData)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException | NullPointerException e) {
            throw new WechatFansException("cannot decrypt the WeChat data", e);
        }
    }
}
