/*
 * Links platform search entries to apps through two routes. The admin route saves one link and
 * leaves the insert-or-update decision to saveOrUpdateByAdmin. The app route takes a list and
 * sends every entry to update. get replaces the inherited lookup with one keyed by appId, and
 * delete returns the result of updateDelete.
 */
package com.cyvedex.coweb.controller.admin;

import com.cyvedex.base.interceptor.ApiLog;
import com.cyvedex.coweb.domain.MiniProgramSearchApp;
import com.cyvedex.coweb.service.MiniProgramSearchAppService;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/admin/v1/miniProgramSearchApp")
public class AdminMiniProgramSearchAppController extends CrudController<MiniProgramSearchApp>  {

	  @Autowired
	  private MiniProgramSearchAppService miniProgramSearchAppService;
	
	  @Override
	  public CrudService<MiniProgramSearchApp> getService() {
	      return miniProgramSearchAppService;
	  }
	  
	  /**
	    * @description 保存关联接口
	    */
	  @ApiLog("平台赋予搜索给应用")
	  @PostMapping("/saveOrUpdateByAdmin")
	  public RestResponse saveOrUpdateByAdmin(@Valid @RequestBody MiniProgramSearchApp miniProgramSearchApp) {
		// The body is checked by @Valid before the service call, and the service's return value is
		// sent back as is.
		return RestResponse.success(miniProgramSearchAppService.saveOrUpdateByAdmin(miniProgramSearchApp));
	  }

	  /**
	   * This overrides CrudController's get(String), so /get takes an appId and answers with
	   * service.get(appId) instead of the inherited behaviour.
	   */
	  @Override
	  @GetMapping("/get")
	  public RestResponse get(String appId) {
	      return RestResponse.success(miniProgramSearchAppService.get(appId));
	  }
	  
	  /**
	    * @description 保存关联接口
	    */
	  @ApiLog("应用更改搜索")
	  @PostMapping("/saveOrUpdateByApp")
	  public RestResponse saveOrUpdateByApp(@RequestBody List<MiniProgramSearchApp> miniProgramSearchApps) {
		  // row counts the entries iterated, not the result of update. A list of three entries
		  // always reports 3.
		  int row = 0;
		  for (MiniProgramSearchApp miniProgramSearchApp : miniProgramSearchApps) {
			  // Every entry goes to update, so this route never inserts. Entries are expected to
			  // already exist.
			  miniProgramSearchAppService.update(miniProgramSearchApp);
			  row ++;
		  }
	   	  return RestResponse.success(row);
	  }
	  
	  @ApiLog("删除关联接口")
	  @PostMapping("/delete")
	  public RestResponse delete(String id) {
	        return RestResponse.success(miniProgramSearchAppService.updateDelete(id));
	  }
}
