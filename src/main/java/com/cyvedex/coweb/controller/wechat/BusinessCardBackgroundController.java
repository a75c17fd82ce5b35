/*
 * Returns one page of business-card backgrounds for a template to the WeChat client. The
 * class-level @Validated enables the NotBlankAndLength check on templateId, which rejects the call
 * with "模板非法" before the service is reached. The page built from the request sets the paging the
 * service query uses.
 */
package com.cyvedex.coweb.controller.wechat;

import com.simple.mybatis.Page;
import com.cyvedex.coweb.model.response.BusinessCardBackgroundWechatResponse;
import com.cyvedex.coweb.service.BusinessCardBackgroundService;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class BusinessCardBackgroundController extends SimpleController {

    @Autowired
    private BusinessCardBackgroundService service;

    @GetMapping("/api/v1/business-card-background/page")
    public RestResponse selectPage(@NotBlankAndLength(message = "模板非法") String templateId, HttpServletRequest request) {
        Page page = buildPage(request);
        List<BusinessCardBackgroundWechatResponse> list = service.selectPageForWechat(templateId, page);
        page.setList(list);
        // The list is set on the page, but the response body is the bare list, so clients do not
        // get page metadata.
        return RestResponse.success(list, "ok");
    }
}
