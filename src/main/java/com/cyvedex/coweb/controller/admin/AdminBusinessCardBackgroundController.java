/*
 * Admin REST endpoints that manage business card background images tied to a style template.
 * Annotations validate the request parameters before each method body runs, and insert and update
 * also check that the template exists. Insert copies the app id from the template and takes the
 * server id from the file server returned by FileServerService.ensure(); update leaves both fields
 * alone. Listing is scoped to one template and the caller's app.
 */
package com.cyvedex.coweb.controller.admin;

import com.simple.mybatis.Page;
import com.cyvedex.base.domain.FileServer;
import com.cyvedex.base.service.FileServerService;
import com.cyvedex.coweb.domain.BusinessCardBackground;
import com.cyvedex.coweb.domain.BusinessCardStyleTemplate;
import com.cyvedex.coweb.model.response.BusinessCardBackgroundResponse;
import com.cyvedex.coweb.service.BusinessCardBackgroundService;
import com.cyvedex.coweb.service.BusinessCardStyleTemplateService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.validation.constraints.NotBlankOrLength;
import com.cyvedex.validation.constraints.UnsignedInteger;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class AdminBusinessCardBackgroundController extends SimpleController {
    @Autowired
    private BusinessCardBackgroundService service;
    @Autowired
    private BusinessCardStyleTemplateService templateService;
    @Autowired
    private FileServerService fileServerService;

    @PostMapping("/api/admin/v1/business-card-background/insert")
    public RestResponse insert(
            @RequestParam(name = "sortNumber")
            @UnsignedInteger(message = "序号非法")
            String sortNumberString,
            @NotBlankAndLength(min = 1, max = 256, message = "背景图路径非法")
            String url,
            @NotBlankAndLength(message = "模版非法")
            String templateId
    ) {
        // The file server's id is stored on the new row alongside the url.
        FileServer fileServer = fileServerService.ensure();
        int sortNumber = 0;
        // A blank sortNumber becomes 0; any other text is parsed, so "12" gives 12.
        if(StringUtil.isNotBlank(sortNumberString)) {
            sortNumber = Integer.parseInt(sortNumberString);
        }

        BusinessCardStyleTemplate template = templateService.selectById(templateId);
        // This guards the missing-template case with a not-found message before the template's app
        // id is read below.
        Checker.checkCondition(template == null, "该模板不存在");
        BusinessCardBackground background = new BusinessCardBackground();
        // The background takes its app id from the template, not from the caller's session.
        BaseDomainUtil.initBaseDomain(background, template.getAppId());
        background.setServerId(fileServer.getId());
        background.setSortNumber(sortNumber);
        background.setTemplateId(templateId);
        background.setUrl(url);
        service.insert(background);

        return RestResponse.success("创建成功");
    }

    @PostMapping("/api/admin/v1/business-card-background/update")
    public RestResponse update(
            @NotBlankAndLength
            String id,
            @RequestParam(name = "sortNumber")
            @UnsignedInteger(message = "序号非法")
            String sortNumberString,
            @NotBlankAndLength(min = 1, max = 256, message = "背景图路径非法")
            String url,
            @NotBlankAndLength(message = "模版非法")
            String templateId
    ) {
        // Same sort number rule as insert: a blank value gives 0.
        int sortNumber = 0;
        if(StringUtil.isNotBlank(sortNumberString)) {
            sortNumber = Integer.parseInt(sortNumberString);
        }

        BusinessCardStyleTemplate template = templateService.selectById(templateId);
        Checker.checkCondition(template == null, "该模板不存在");
        // A fresh object holding only id, sort number, template, url and update time goes to
        // updateSelective; app id and server id are not set here.
        BusinessCardBackground param = new BusinessCardBackground();
        param.setId(id);
        param.setSortNumber(sortNumber);
        param.setTemplateId(templateId);
        param.setUrl(url);
        param.setUpdateTime(new Date());
        service.updateSelective(param);

        return RestResponse.success("修改成功");
    }

    @PostMapping("/api/admin/v1/business-card-background/delete")
    public RestResponse delete(
            @NotBlankAndLength
            String id
    ) {
        // Deletes by id with no template or app lookup first.
        service.deleteById(id);
        return RestResponse.success("删除成功");
    }

    @GetMapping("/api/admin/v1/business-card-background/page")
    public RestResponse selectPage(
            @NotBlankOrLength(message = "模板非法")
            String templateId,
            HttpServletRequest request
    ) {
        Page page = buildPage(request);
        // Both templateId and the caller's app id scope the page, and the page object then carries
        // the results back.
        List<BusinessCardBackgroundResponse> list = service.selectPageForAdmin(
                templateId,
                getAppId(),
                page
        );
        page.setList(list);
        return RestResponse.success(page);
    }
}
