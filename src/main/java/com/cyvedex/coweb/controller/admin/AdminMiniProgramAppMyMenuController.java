/*
 * Saves the "my" page menu entries of one app in a single batch request. Each entry in the posted
 * list is stamped with the caller's appId and then inserted or updated depending on whether it
 * carries an id. Other CRUD operations come from CrudController through getService.
 */
package com.cyvedex.coweb.controller.admin;

import com.cyvedex.base.interceptor.ApiLog;
import com.cyvedex.coweb.domain.MiniProgramAppMyMenu;
import com.cyvedex.coweb.service.MiniProgramAppMyMenuService;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description 后台应用端“我的”管理
 */
@RestController
@RequestMapping("/api/admin/v1/miniProgramApp/myMenu")
public class AdminMiniProgramAppMyMenuController extends CrudController<MiniProgramAppMyMenu> {

    @Autowired
    private MiniProgramAppMyMenuService miniProgramAppMyMenuService;

    @Override
    public CrudService<MiniProgramAppMyMenu> getService() {
        return miniProgramAppMyMenuService;
    }

    /**
     * @description 更新应用菜单
     */
    @ApiLog("更新应用菜单")
    @PostMapping("/saveOrUpdate")
    public RestResponse saveOrUpdate(@RequestBody List<MiniProgramAppMyMenu> miniProgramAppMyMenus) {
        for (MiniProgramAppMyMenu miniProgramAppMyMenu : miniProgramAppMyMenus) {
            // The appId is overwritten before either branch runs, so any appId sent in the body is
            // ignored and both new and updated rows belong to the app returned by getAppId.
            miniProgramAppMyMenu.setAppId(getAppId());
            // A blank id marks a new row. For example, the list [{id:""}, {id:"7"}] produces one
            // insert followed by one update, in list order.
            if (StringUtil.isBlank(miniProgramAppMyMenu.getId())) {
                miniProgramAppMyMenuService.insert(miniProgramAppMyMenu);
            } else {
                miniProgramAppMyMenuService.update(miniProgramAppMyMenu);
            }
        }
        return RestResponse.success("更新成功");
    }
}
