/*
 * Maintains the platform's search modules, stored as rows with appId "0". saveOrUpdate validates
 * the body, forces appId to "0" on both insert and update, and returns the service's row count.
 * get lists the live platform rows sorted for display. getByApp asks the service for one app's
 * modules, and delete returns the result of updateDelete.
 */
package com.cyvedex.coweb.controller.admin;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.interceptor.ApiLog;
import com.cyvedex.coweb.domain.MiniProgramSearch;
import com.cyvedex.coweb.service.MiniProgramSearchService;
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

@RestController
@RequestMapping("/api/admin/v1/miniProgramSearch")
public class AdminMiniProgramSearchController extends CrudController<MiniProgramSearch>  {
	  @Autowired
	  private MiniProgramSearchService miniProgramModuleService;
	  
	  @Override
	  public CrudService<MiniProgramSearch> getService() {
	      return miniProgramModuleService;
	  }

	  @ApiLog("保存小程序模块")
	  @PostMapping("/saveOrUpdate")
	  public RestResponse saveOrUpdate(@Valid @RequestBody MiniProgramSearch miniProgramModule) {
	        int row = 0;
	        // Both branches set appId to "0" before writing, so a posted module always lands in
	        // the platform set.
	        if (StringUtil.isBlank(miniProgramModule.getId())) {
	            miniProgramModule.setAppId("0");
	            row = miniProgramModuleService.insert(miniProgramModule);
	        } else {
	            miniProgramModule.setAppId("0");
	            row = miniProgramModuleService.update(miniProgramModule);
	        }
	        return RestResponse.success(row);
	    }
	  
	  @GetMapping("/get")
	  public RestResponse get() {
	      // Only rows with appId "0" and isDeleted false are returned, sorted by seqNum, highest
	      // first, then by createTime, newest first.
	      return RestResponse.success(miniProgramModuleService.selectList(JpaCriteria.builder().eq("appId", "0").eq("isDeleted", false).orderBy("seqNum desc, createTime desc")));
	  }
	  
	  @GetMapping("/getByApp")
	  public RestResponse getByApp(String appId) {
		  // Unlike get, the app to query is supplied by the caller as a request parameter.
		  return RestResponse.success(miniProgramModuleService.getByApp(appId));
	  }
	  
	  @ApiLog("删除搜索模块")
	  @PostMapping("/delete")
	  public RestResponse delete(String id) {
		  // The integer returned by updateDelete is passed straight back in the response.
		  return RestResponse.success(miniProgramModuleService.updateDelete(id));
	  }
}
