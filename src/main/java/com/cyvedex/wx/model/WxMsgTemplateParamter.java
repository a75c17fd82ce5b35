package com.cyvedex.wx.model;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/**
 * A notice to send: the app, the template key, the recipients' openIds, the page it opens and
 * its named values.
 */
@Getter
@Setter
public class WxMsgTemplateParamter {

    private String appId;
    private String templateKey;
    private List<String> openIds;
    private String url;
    private String accessToken;
    private Integer serviceType;
    private Map<String, String> data = new LinkedHashMap<>();

    public static WxMsgTemplateParamter builder(String appId, String templateKey, List<String> openIds, String pageUrl) {
        WxMsgTemplateParamter paramter = new WxMsgTemplateParamter();
        paramter.setAppId(appId);
        paramter.setTemplateKey(templateKey);
        paramter.setOpenIds(openIds);
        paramter.setUrl(pageUrl);
        return paramter;
    }

    public WxMsgTemplateParamter set(String name, String value) {
        data.put(name, value);
        return this;
    }
}
