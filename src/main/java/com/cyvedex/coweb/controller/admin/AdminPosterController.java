/*
 * Stores and returns a promotional poster. saveOrUpdate inserts or updates depending on whether
 * the posted poster has an id. get fetches a single poster whose appId matches the caller's app.
 */
package com.cyvedex.coweb.controller.admin;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.coweb.domain.Poster;
import com.cyvedex.coweb.service.PosterService;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 宣传海报
 */
@RestController
@RequestMapping("/api/admin/v1/poster")
public class AdminPosterController extends CrudController<Poster> {
	
	@Autowired
	private PosterService posterService;

	@Override
	public CrudService<Poster> getService() {
		return posterService;
	}
	
	@PostMapping("/saveOrUpdate")
	public RestResponse save(@RequestBody Poster poster) {
		
		// A present id means update, otherwise insert. The appId is taken from the body as sent,
		// while get filters by getAppId.
		if(StringUtil.isNotBlank(poster.getId())) {
			posterService.update(poster);
		} else {
			posterService.insert(poster);
		}
		
		return RestResponse.success("保存成功");
	}
	
	@GetMapping("/get")
	public RestResponse get() {
		
		// select returns a single Poster for the caller's appId, and that result goes into the
		// response unchanged.
		Poster poster = posterService.select(JpaCriteria.builder().eq("appId", getAppId()));

		return RestResponse.success(poster);
	}

}
