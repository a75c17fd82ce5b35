/*
 * Maintains the platform-level page title settings, stored as rows with appId "0". saveOrUpdate
 * validates the body with @Valid and forces appId to "0". It then inserts or updates depending on
 * the id and returns the row count the service reports. get lists every row with appId "0", with
 * no deleted filter and no ordering.
 */
package com.cyvedex.coweb.controller.admin;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.interceptor.ApiLog;
import com.cyvedex.coweb.domain.MiniProgramPageTitle;
import com.cyvedex.coweb.service.MiniProgramPageTitleService;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description 平台后台 - 页面标题设置
 */
@RestController
@RequestMapping("/api/admin/v1/miniProgram/pageTitle")
public class AdminMiniProgramPageTitleController extends CrudController<MiniProgramPageTitle> {
    @Autowired
    private MiniProgramPageTitleService miniProgramPageTitleService;
    
    @Override
    public CrudService<MiniProgramPageTitle> getService() {
        return miniProgramPageTitleService;
    }

    @ApiLog("保存或更新平台设置设置小程序页面标题")
    @PostMapping("/saveOrUpdate")
    public RestResponse saveOrUpdate(@Valid @RequestBody MiniProgramPageTitle miniProgramPageTitle) {
    	int row = 0;
    	// appId is forced before the branch, so both insert and update write to the platform row
    	// set no matter what the client sent.
    	miniProgramPageTitle.setAppId("0");
        if (StringUtil.isBlank(miniProgramPageTitle.getId())) {
            row = miniProgramPageTitleService.insert(miniProgramPageTitle);
        } else {
            row = miniProgramPageTitleService.update(miniProgramPageTitle);
        }
        // The response carries the service's integer result, not a text message.
        return RestResponse.success(row);
    }
    
    @GetMapping("/get")
    public RestResponse get() {
        // Unlike the menu and search lists, this query applies no isDeleted filter and no sort
        // order.
        return RestResponse.success(miniProgramPageTitleService.selectList(JpaCriteria.builder().eq("appId", "0")));
    }
}
