/*
 * Lists the business-card style templates for the caller's app, restricted to PUBLIC visibility,
 * and converts each stored template into a BusinessCardStyleTemplateResponse before returning the
 * list with the message "ok".
 */
package com.cyvedex.coweb.controller.wechat;

import com.cyvedex.coweb.domain.BusinessCardStyleTemplate;
import com.cyvedex.coweb.enums.BusinessCardTemplateVisibility;
import com.cyvedex.coweb.model.response.BusinessCardStyleTemplateResponse;
import com.cyvedex.coweb.service.BusinessCardStyleTemplateService;
import com.cyvedex.util.Checker;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class BusinessCardStyleTemplateController extends SimpleController {

    @Autowired
    private BusinessCardStyleTemplateService service;

    @GetMapping("/api/v1/business-card-style-template/list")
    public RestResponse selectList() {
        String appId = getAppId();
        // The service takes an array of visibility values, and this endpoint passes only PUBLIC,
        // so templates with any other visibility are left out.
        String[] visibility = new String[]{BusinessCardTemplateVisibility.PUBLIC.value()};
        List<BusinessCardStyleTemplate> list = service.selectListByAppId(appId, visibility);
        return RestResponse.success(toResponseList(list), "ok");
    }

    private List<BusinessCardStyleTemplateResponse> toResponseList(List<BusinessCardStyleTemplate> list) {
        // A null or empty result returns null rather than an empty list, so clients receive null
        // data when an app has no public templates.
        if (Checker.listNotEmpty(list)) {
            // The list is sized to the input, and the conversion keeps one response per template
            // in the service's order.
            List<BusinessCardStyleTemplateResponse> responseList= new ArrayList<>(list.size());
            for (BusinessCardStyleTemplate templateDb : list) {
                responseList.add(new BusinessCardStyleTemplateResponse(templateDb));
            }
            return responseList;
        }
        return null;
    }
}
