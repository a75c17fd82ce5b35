/*
 * Returns the "my" menu configured for the current mini-program app. The app id comes from
 * getAppId, and the lookup goes through MiniProgramMyMenuService.getByAppMobile. No session lookup
 * is made, so this endpoint needs no logged-in member.
 */
package com.cyvedex.coweb.mobile;

import com.cyvedex.coweb.domain.MiniProgramMyMenu;
import com.cyvedex.coweb.service.MiniProgramMyMenuService;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping({"/api/v1/miniProgram/myMenu"})
public class MiniProgramMyMenuController extends CrudController<MiniProgramMyMenu> {
    @Autowired
    private MiniProgramMyMenuService miniProgramMyMenuService;
    @Override
    public CrudService<MiniProgramMyMenu> getService() {
        return miniProgramMyMenuService;
    }

    @GetMapping("/get")
    public RestResponse get() {
        return RestResponse.success(miniProgramMyMenuService.getByAppMobile(getAppId()));
    }
}
