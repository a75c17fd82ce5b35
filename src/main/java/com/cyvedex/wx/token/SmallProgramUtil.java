package com.cyvedex.wx.token;

import com.cyvedex.wechat.impl.WechatAccessTokenHelper;
import com.cyvedex.wechat.impl.WechatApiClient;
import com.cyvedex.web.util.SpringUtil;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.cyvedex.wx.service.WxAppService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mini-program codes from WeChat's wxa/getwxacodeunlimit: the code opens the page with the scene
 * (at most 32 characters) as its parameter.
 */
public final class SmallProgramUtil {

    private static final Logger logger = LoggerFactory.getLogger(SmallProgramUtil.class);

    private SmallProgramUtil() {
    }

    /**
     * The code of the app's mini-program; the page blank is the home page.
     */
    public static BufferedImage getSmallProgramCode(String appId, String page, String scene) throws IOException {
        WxApp wxApp = SpringUtil.getBean(WxAppService.class).ensureMiniProgramApp(appId, WxAppServiceTypeEnum.MINI_PROGRAM.value());
        String token = SpringUtil.getBean(WechatAccessTokenHelper.class).getToken(wxApp.getWxAppId(), wxApp.getWxAppSecret(), false);
        BufferedImage image = createMiniProgramQrcode(token, page, scene, false);
        if (image == null) {
            throw new IOException("WeChat gave no mini-program code");
        }
        return image;
    }

    /**
     * Null when WeChat refuses; isHyaline asks for a transparent background.
     */
    public static BufferedImage createMiniProgramQrcode(String accessToken, String page, String scene, boolean isHyaline) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("scene", scene);
        if (StringUtils.isNotBlank(page)) {
            body.put("page", page);
        }
        body.put("is_hyaline", isHyaline);
        try {
            HttpResponse<byte[]> answer = SpringUtil.getBean(WechatApiClient.class).postForBytes("/wxa/getwxacodeunlimit", accessToken, body);
            String type = answer.headers().firstValue("Content-Type").orElse("");
            if (answer.statusCode() != 200 || !type.startsWith("image/")) {
                logger.error("getwxacodeunlimit refused: {}", new String(answer.body(), StandardCharsets.UTF_8));
                return null;
            }
            return ImageIO.read(new ByteArrayInputStream(answer.body()));
        } catch (IOException e) {
            logger.error("getwxacodeunlimit failed", e);
            return null;
        }
    }
}
