/*
 * Calls the WeChat client helpers directly, outside any request. One test covers the access-token
 * cache and forced refresh, and then uses the fresh token for the text check and mini-program
 * codes. Another sends template notices, which go out only after the app has a template row for
 * the key. The last encrypts phone data locally with AES/CBC and opens it only with the same key
 * and IV. Apps come from newMiniProgramApp, so each has the mini-program row the helpers look up.
 */
package com.cyvedex.coweb;

import com.cyvedex.coweb.util.MiniProgramUtil;
import com.cyvedex.exception.WegoException;
import com.cyvedex.wechat.api.IMsgSecCheck;
import com.cyvedex.wechat.api.IWechatPhoneNumber;
import com.cyvedex.wechat.exception.WechatFansException;
import com.cyvedex.wechat.impl.WechatAccessTokenHelper;
import com.cyvedex.wx.component.WxMsgTemplateSender;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.domain.WxMsgTemplate;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.cyvedex.wx.model.WxMsgTemplateParamter;
import com.cyvedex.wx.persistence.WxMsgTemplateMapper;
import com.cyvedex.wx.token.SmallProgramUtil;
import com.cyvedex.web.util.GuidGenerator;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The WeChat calls that later jobs make (notices, text checks, mini-program codes, phone numbers),
 * against the stand-in.
 */
class WechatClientTest extends SessionApiTest {

    @Autowired
    private WechatAccessTokenHelper tokens;
    @Autowired
    private IMsgSecCheck msgSecCheck;
    @Autowired
    private WxMsgTemplateSender sender;
    @Autowired
    private WxMsgTemplateMapper templateMapper;
    @Autowired
    private IWechatPhoneNumber phoneNumber;

    @Test
    void tokensAreKeptUntilRefreshedAndOpenTheOtherCalls() throws Exception {
        String app = newMiniProgramApp();
        WxApp wxApp = wxAppService.selectByAppId(app, WxAppServiceTypeEnum.MINI_PROGRAM.value());
        // A false flag returns the cached token, so two calls without a refresh give the same
        // value.
        String token = tokens.getToken(wxApp.getWxAppId(), "secret", false);
        assertEquals(token, tokens.getToken(wxApp.getWxAppId(), "secret", false));
        // A true flag forces a new token, and it differs from the cached one.
        String fresh = tokens.getToken(wxApp.getWxAppId(), "secret", true);
        assertNotEquals(token, fresh);

        assertTrue(msgSecCheck.contentIsOk(fresh, "hello alumni"));
        assertFalse(msgSecCheck.contentIsOk(fresh, "cheap gambling here"));
        // A token that is not valid makes the check report false rather than throw.
        assertFalse(msgSecCheck.contentIsOk("not-a-token", "hello alumni"));

        BufferedImage code = SmallProgramUtil.getSmallProgramCode(app, "", "123456");
        // The code image that comes back is 430 pixels wide.
        assertEquals(430, code.getWidth());
        // This scene is more than 32 characters long, and the helper returns null for it instead
        // of an image.
        assertNull(SmallProgramUtil.createMiniProgramQrcode(fresh, "pages/index", "a scene longer than thirty-two characters", false));
        // An app made with newApp has no mini-program row, so getting its code throws with this
        // message.
        assertEquals("未配置小程序", assertThrows(WegoException.class, () -> MiniProgramUtil.getSmallProgramCode(newApp(), "", "1")).getMessage());
    }

    @Test
    void noticesGoToEachRecipientWithTheAppsTemplate() throws Exception {
        String app = newMiniProgramApp();
        WxApp wxApp = wxAppService.selectByAppId(app, WxAppServiceTypeEnum.MINI_PROGRAM.value());
        // Two open IDs make two recipients for the same notice.
        WxMsgTemplateParamter notice = WxMsgTemplateParamter.builder(app, "REGISTER", List.of("o-ann", "o-bob"), "");
        notice.setAccessToken(tokens.getToken(wxApp.getWxAppId(), "secret", false));
        notice.setServiceType(WxAppServiceTypeEnum.MINI_PROGRAM.value());
        notice.set("name", "Ann").set("time", "2030-01-01 09:00:00");
        // Before any template row exists for the key REGISTER in this app, nothing is sent and the
        // result is 0.
        assertEquals(0, sender.sendTemplate(notice));

        WxMsgTemplate template = new WxMsgTemplate();
        template.setId(GuidGenerator.generate());
        template.setAppId(app);
        template.setServiceType(WxAppServiceTypeEnum.MINI_PROGRAM.value());
        template.setTemplateKey("REGISTER");
        template.setTemplateId("tpl-1");
        // Maps each notice field to a keyword name, such as name to thing1 and time to time2.
        template.setKeywords("name=thing1,time=time2");
        template.setIsDeleted(false);
        templateMapper.insert(template);
        // With the template in place, one notice is counted for each of the two open IDs.
        assertEquals(2, sender.sendTemplate(notice));
        notice.setOpenIds(List.of(""));
        // A single blank open ID sends nothing and counts 0.
        assertEquals(0, sender.sendTemplate(notice));
    }

    @Test
    void phoneDataOpensOnlyWithItsSessionKey() throws Exception {
        // Key and IV are 16 bytes each, which is the size AES with a 128-bit key and CBC mode
        // need.
        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
        byte[] iv = "fedcba9876543210".getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        String data = Base64.getEncoder().encodeToString(cipher.doFinal("{\"phoneNumber\":\"13800000000\"}".getBytes(StandardCharsets.UTF_8)));
        Base64.Encoder base64 = Base64.getEncoder();
        // decrypt takes the key and the IV as Base64 text and the ciphertext as Base64, and
        // returns the plaintext JSON.
        assertEquals("{\"phoneNumber\":\"13800000000\"}", phoneNumber.decrypt(base64.encodeToString(key), data, base64.encodeToString(iv)));
        // A different 16-byte key cannot open the data, and decrypt throws WechatFansException.
        assertThrows(WechatFansException.class, () -> phoneNumber.decrypt(base64.encodeToString("another key 16by".getBytes(StandardCharsets.UTF_8)), data, base64.encodeToString(iv)));
    }
}
