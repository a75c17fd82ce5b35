/*
 * Collects a WeChat mini-program form id from each request and hands it, with the caller's open
 * id, to an asynchronous push service. The id comes from the wxMiniFormId request parameter or,
 * when that is blank, from the same key in a JSON body. preHandle returns true whatever it finds,
 * so this never blocks a request.
 */
package com.cyvedex.coweb.interceptor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.base.util.BodyReaderHttpServletRequestWrapper;
import com.cyvedex.util.RequestUtil;
import com.cyvedex.web.util.ParamUtils;
import com.cyvedex.web.util.ServletContextHolder;
import com.cyvedex.wx.service.WxMiniFormService;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

public class AlumniWxMiniFormInterceptor implements HandlerInterceptor {

    private static final Logger logger = LoggerFactory.getLogger(AlumniWxMiniFormInterceptor.class);

    private static final String WX_MINI_FORM = "wxMiniFormId";

    //开发环境的模拟formid，不推送
    private static final String DEVELOPER_FORM = "the formId is a mock one";

    @Autowired
    private WxMiniFormService wxMiniFormService;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {

        String wxMiniFormId = ParamUtils.getString(request, WX_MINI_FORM);
        // The open id comes from ServletContextHolder rather than the request; when it is blank
        // nothing is pushed.
        String openId = ServletContextHolder.getOpenId();
        /**
         * 请求参数中没有formid时，从请求体的JSON中读取
         */
        if (StringUtils.isBlank(wxMiniFormId)) {
            //将传过来的requet中的body解析成string
            BodyReaderHttpServletRequestWrapper wrapper = new BodyReaderHttpServletRequestWrapper(request);
            // Wraps the request to read the raw body as text; this runs only when no parameter
            // carried the id.
            String bodyString =wrapper.getBodyString(request);
            Object parameterMap = JSON.isValid(bodyString) ? JSON.parse(bodyString) : null;
            // A missing, empty or non-JSON body gives null, and a JSON list holds no id: no id is read then.
            if (parameterMap instanceof JSONObject) {
                wxMiniFormId = ((JSONObject) parameterMap).getString("wxMiniFormId");
            }
        }
        // Logged at error level on every request, even when nothing is pushed.
        logger.error("push form id,mapping->{},form id->{},open id->{}", RequestUtil.getRequestMapping(request), wxMiniFormId, openId);
        // A push needs a non-blank id, a non-blank open id, and an id other than the development
        // mock. For example, an id with no open id is dropped without any error.
        if(StringUtils.isNotBlank(wxMiniFormId) && StringUtils.isNotBlank(openId) && !DEVELOPER_FORM.equals(wxMiniFormId)) {
            wxMiniFormService.asyncPush(openId, wxMiniFormId);
        }
        // Always true, so a skipped push never stops the handler.
        return true;
    }

    @Override
    public void postHandle(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, Object o, ModelAndView modelAndView) throws Exception {

    }

    @Override
    public void afterCompletion(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, Object o, Exception e) throws Exception {

    }
}
