package com.cyvedex.wx.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.Shift;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.persistence.WxAppMapper;
import com.simple.mybatis.JpaCriteria;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WxAppService extends BaseService<WxApp> {

    private static final String CACHE_KEY = "wx_app_";

    @Autowired
    private WxAppMapper wxAppMapper;
    @Autowired
    private SimpleRedisTemplate simpleRedisTemplate;

    @Override
    public CrudMapper<WxApp> getMapper() {
        return wxAppMapper;
    }

    /**
     * The app's WeChat app of this kind, or null.
     */
    public WxApp selectByAppId(String appId, Integer serviceType) {
        return select(JpaCriteria.builder().eq("appId", appId).eq("serviceType", serviceType).eq("isDeleted", false));
    }

    /**
     * As selectByAppId, kept in Redis for ten minutes.
     */
    public WxApp getCacheByAppId(String appId, Integer serviceType) {
        String key = CACHE_KEY + appId + "_" + serviceType;
        WxApp wxApp = simpleRedisTemplate.get(key, WxApp.class);
        if (wxApp == null) {
            wxApp = selectByAppId(appId, serviceType);
            if (wxApp != null) {
                simpleRedisTemplate.set(key, wxApp, 600);
            }
        }
        return wxApp;
    }

    public WxApp ensureMiniProgramApp(String appId, int serviceType) {
        WxApp wxApp = selectByAppId(appId, serviceType);
        Shift.throwsIfNull(wxApp, "未配置小程序");
        return wxApp;
    }

    public WxApp selectByWxAppId(String wxAppId) {
        return select(JpaCriteria.builder().eq("wxAppId", wxAppId).eq("isDeleted", false));
    }
}
