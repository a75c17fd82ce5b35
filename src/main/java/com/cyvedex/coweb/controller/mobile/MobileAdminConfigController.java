/*
 * Mobile admin endpoints that read configuration: the class and trade lists bundled into one map,
 * the profession config value, and a short-lived numeric code. The code comes from SequenceUtil
 * with length 6 and is stored in Redis under one fixed key with an expiry of 600.
 */
package com.cyvedex.coweb.controller.mobile;

import com.cyvedex.base.domain.Config;
import com.cyvedex.coweb.service.MyConfigService;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.web.response.RestResponse;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class MobileAdminConfigController {

    @Autowired
    private MyConfigService myConfigService;

    @Autowired
    private SimpleRedisTemplate simpleRedisTemplate;

    @GetMapping("/api/mobileAdmin/v1/getConfigList")
    public RestResponse getConfigList(HttpServletRequest request, HttpServletResponse response){
        Map<String,Object> map = myConfigService.getClassAndTradeList();
        return RestResponse.success(map);
    }

    @GetMapping("/api/mobileAdmin/v1/key/get")
    public RestResponse getTemporaryKey(HttpServletRequest request, HttpServletResponse response){
        String temporaryKey = SequenceUtil.createRandomNumberSequence(6);
        // Every caller shares the single key "temporaryKey", so each request overwrites the
        // previous code and restarts its expiry.
        simpleRedisTemplate.setStringEx("temporaryKey", temporaryKey, 600L);
        return RestResponse.success(temporaryKey);
    }

    @GetMapping("/api/mobileAdmin/v1/profession/get")
    public RestResponse getProfession(HttpServletRequest request){
        Config config = myConfigService.getByKey("profession");
        // A missing profession config fails here with a message asking for it to be set up, so
        // config.getValue() below never runs on a null config.
        Shift.throwsIfNull(config,"请先配置专业");
        return RestResponse.success(config.getValue());
    }

}
