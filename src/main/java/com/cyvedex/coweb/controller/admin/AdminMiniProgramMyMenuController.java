/*
 * Manages the platform owner's "my" page menu entries, which are the rows whose appId is "0".
 * saveOrUpdate handles a batch and decides per entry by id, delete goes through updateDelete, and
 * get lists the live platform rows in display order. getApp delegates to the service, which
 * chooses the app-level menus without any request argument.
 */
package com.cyvedex.coweb.controller.admin;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.interceptor.ApiLog;
import com.cyvedex.coweb.domain.MiniProgramMyMenu;
import com.cyvedex.coweb.service.MiniProgramMyMenuService;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description 小程序后台(所有者)
 * “我的”页面管理
 */

@RestController
@RequestMapping("/api/admin/v1/miniProgram/myMenu")
public class AdminMiniProgramMyMenuController extends CrudController<MiniProgramMyMenu> {
	
	@Autowired
	private MiniProgramMyMenuService miniProgramMyMenuService;

	@Override
	public CrudService<MiniProgramMyMenu> getService() {
		return miniProgramMyMenuService;
	}

	/**
	 * @description 保存或更新小程序我的页面菜单
	 */
	@ApiLog("保存或更新小程序我的页面菜单")
	@PostMapping("/saveOrUpdate")
	public RestResponse saveOrUpdate(@RequestBody List<MiniProgramMyMenu> miniProgramMyMenus) {
		for (MiniProgramMyMenu miniProgramMyMenu : miniProgramMyMenus) {
			// Unlike the app-side controller, no appId is set here, so each entry keeps the appId
			// it was posted with.
			if(StringUtil.isNotBlank(miniProgramMyMenu.getId())) {
				miniProgramMyMenuService.update(miniProgramMyMenu);
			} else {
				miniProgramMyMenuService.insert(miniProgramMyMenu);
			}
		}
		return RestResponse.success("操作成功");
	}

	/**
	 * @description 删除小程序我的页面菜单
	 */
	@ApiLog("删除小程序我的页面菜单")
	@PostMapping("/delete")
	public RestResponse delete(String id) {
		// Removal goes through updateDelete rather than the plain delete. The get query filters on
		// isDeleted = false.
		miniProgramMyMenuService.updateDelete(id);
		return RestResponse.success("删除成功");
	}
	
	@GetMapping("/get")
	public RestResponse get() {
		// Rows are sorted by seqNum, highest first, with createTime newest first as the
		// tie-breaker. For example, seqNum values 5, 3 and 3 come back as 5 first, then the newer
		// of the two 3s.
		return RestResponse.success(miniProgramMyMenuService.selectList(JpaCriteria.builder().eq("appId", "0").eq("isDeleted", false).orderBy("seqNum desc, createTime desc")));
	}
	
	@GetMapping("/getApp")
	public RestResponse getByAppId() {
		// No appId comes from the request. The service alone decides which app's menus are
		// returned.
		return RestResponse.success(miniProgramMyMenuService.getByAppId());
	}

}
