package com.cyvedex.coweb.util;

import com.cyvedex.exception.WegoException;
import com.cyvedex.wx.token.SmallProgramUtil;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * The app's mini-program code, refused with a message when WeChat gives none.
 */
public final class MiniProgramUtil {

    private MiniProgramUtil() {
    }

    public static BufferedImage getSmallProgramCode(String appId, String page, String scene) {
        try {
            return SmallProgramUtil.getSmallProgramCode(appId, page, scene);
        } catch (IOException e) {
            throw new WegoException("生成小程序码失败");
        }
    }
}
