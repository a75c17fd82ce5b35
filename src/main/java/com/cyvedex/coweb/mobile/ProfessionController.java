/*
 * Returns the professions of the current app, filtered by type and parent id, leaving out deleted
 * rows and sorted by seq_num ascending. page follows the paging in the request. list forces page 1
 * with the largest int page size, so every matching row comes back in one page.
 */
package com.cyvedex.coweb.mobile;

import com.simple.mybatis.Page;
import com.cyvedex.coweb.domain.Profession;
import com.cyvedex.coweb.service.ProfessionService;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ProfessionController extends CrudController<Profession>{
	
	@Autowired
	private ProfessionService professionService;
	@Override
	public CrudService<Profession> getService() {
		return professionService;
	}
	
	@Override
	@GetMapping(value="/api/v1/profession/page")
	public RestResponse page(HttpServletRequest request) {
		Page page = buildPage(request);
		// The same filter chain appears in list, so a change to one should be made to both.
		page.eq("type").eq("parentId").eq("appId", getAppId()).eq("isDeleted", false).orderBy("seq_num ASC");
		List<Profession> list = professionService.selectPage(page);
		page.setList(list);
		return RestResponse.success(page);
	}
	
	@GetMapping(value="/api/v1/profession/list")
	public RestResponse list(HttpServletRequest request) {
		Page page = buildPage(request);
		// Page 1 with a page size of Integer.MAX_VALUE turns the paged query into a full listing.
		page.setPageNum(1);
		page.setPageSize(Integer.MAX_VALUE);
		page.eq("type").eq("parentId").eq("appId", getAppId()).eq("isDeleted", false).orderBy("seq_num ASC");
		List<Profession> list = professionService.selectPage(page);
		page.setList(list);
		return RestResponse.success(page);
	}
}
