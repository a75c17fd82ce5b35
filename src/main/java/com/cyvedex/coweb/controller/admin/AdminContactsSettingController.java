/*
 * Admin REST endpoints under /api/admin/v1/contactsSetting manage the current app's contact
 * profile field settings. Generic CRUD handling comes from CrudController, which reaches the data
 * through getService. Initializing, listing and bulk-saving the settings go through
 * ContactsSettingService and are scoped by getAppId(). updateCowebCheck instead writes a Config
 * row through ConfigService.
 */
package com.cyvedex.coweb.controller.admin;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.domain.Config;
import com.cyvedex.base.interceptor.ApiLog;
import com.cyvedex.base.service.ConfigService;
import com.cyvedex.coweb.domain.ContactsSetting;
import com.cyvedex.coweb.service.ContactsSettingService;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/admin/v1/contactsSetting")
public class AdminContactsSettingController extends CrudController<ContactsSetting> {
    @Autowired
    private ContactsSettingService contactsSettingService;

    @Autowired
    private ConfigService configService;

    @Override
    public CrudService<ContactsSetting> getService() {
        return contactsSettingService;
    }
    
    @ApiLog(value = "初始化校友库资料设置")
    @PostMapping("/init")
    public RestResponse init() {
        // The app id comes from the base controller, so init only touches the caller's app; what
        // it creates is decided inside ContactsSettingService.
        contactsSettingService.init(this.getAppId());
        return RestResponse.success("初始化成功");
    }
    
    @GetMapping("/get")
    public RestResponse get() {
        // Returns the app's setting rows with the highest seqNum first, without paging.
        return RestResponse.success(contactsSettingService.selectList(JpaCriteria.builder().eq("appId", getAppId()).orderBy("seqNum desc")));
    }
    
    @ApiLog(value = "更新校友库资料设置")
    @PostMapping("/save")
    public RestResponse save(@RequestBody List<ContactsSetting> contactsSettings) {
        // The whole list from the JSON body is passed to update in one call, with no check here,
        // so an empty list reaches the service unchanged.
        contactsSettingService.update(contactsSettings);
        return RestResponse.success("更新成功");
    }
    
    @ApiLog(value = "更新认证注册配置")
    @PostMapping("/updateCowebCheck")
    public RestResponse updateCowebCheck(@RequestBody Config config) {
        // The Config bound from the body goes to updateSelective as sent; no app id or key check
        // is applied here, so the body alone decides what is written.
        configService.updateSelective(config);
        return RestResponse.success("更新成功");
    }
}
