/*
 * Admin REST endpoints that list the current app's business card style templates and change a
 * template's visibility. Listing turns each stored template into a response object. The visibility
 * change first checks the value against the enum, then checks that the template belongs to the
 * caller's app.
 */
package com.cyvedex.coweb.controller.admin;

import com.cyvedex.coweb.domain.BusinessCardStyleTemplate;
import com.cyvedex.coweb.enums.BusinessCardTemplateVisibility;
import com.cyvedex.coweb.model.response.BusinessCardStyleTemplateResponse;
import com.cyvedex.coweb.service.BusinessCardStyleTemplateService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class AdminBusinessCardStyleTemplateController extends SimpleController {
    @Autowired
    private BusinessCardStyleTemplateService service;

    @GetMapping("/api/admin/v1/business-card-style-template/list")
    public RestResponse selectList() {
        String appId = getAppId();
        List<BusinessCardStyleTemplate> list = service.selectListByAppId(appId);
        return RestResponse.success(toResponseList(list), "ok");
    }

    @PostMapping("/api/admin/v1/business-card-style-template/update-visibility")
    public RestResponse hide(
            @NotBlankAndLength
            String id,
            String visibility
    ) {
        // The string is mapped through BusinessCardTemplateVisibility.get and checked against
        // values(), so an unknown value gets the wrong-visibility message.
        Checker.checkInRange(BusinessCardTemplateVisibility.get(visibility), BusinessCardTemplateVisibility.values(), "错误的可见性");
        BusinessCardStyleTemplate template = service.selectById(id);
        // A template from another app gets the same not-found message as a missing one.
        Shift.throwsIfInvalid(template == null || !StringUtil.equals(template.getAppId(), getAppId()), "样式模板不存在");
        // Only id, update time and visibility are set on the object passed to updateSelective.
        BusinessCardStyleTemplate param = new BusinessCardStyleTemplate();
        param.setId(id);
        param.setUpdateTime(new Date());
        param.setVisibility(visibility);
        service.updateSelective(param);
        return RestResponse.success("ok");
    }

    private List<BusinessCardStyleTemplateResponse> toResponseList(
            List<BusinessCardStyleTemplate> list
    ) {
        // An empty or null list yields null rather than an empty list, so the list endpoint can
        // return a null payload.
        if(Checker.listNotEmpty(list)) {
            List<BusinessCardStyleTemplateResponse> responseList = new ArrayList<>(list.size());
            for(BusinessCardStyleTemplate templateDb : list) {
                responseList.add(new BusinessCardStyleTemplateResponse(templateDb));
            }
            return responseList;
        }
        return null;
    }
}
