/*
 * Serves the sign-up side of activities. One endpoint returns a paged list of signed-up members,
 * adding a formatted sign time to each row. Another signs up through MyActivityProvider and
 * returns only the id of the result. The remaining CRUD operations come from CrudController,
 * backed by MyActivitySignService.
 */
package com.cyvedex.coweb.mobile;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.Page;
import com.cyvedex.activity.response.ActivityResponseParam;
import com.cyvedex.base.advice.DateTimeUtil;
import com.cyvedex.base.domain.Sign;
import com.cyvedex.base.domain.SignParam;
import com.cyvedex.coweb.provider.MyActivityProvider;
import com.cyvedex.coweb.service.MyActivitySignService;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/myActivitySign")
public class MyActivitySignController extends CrudController<Sign> {

	@Autowired
	private MyActivitySignService myActivitySignService;
	@Autowired
	private MyActivityProvider myActivityProvider;
	private final Logger logger = LoggerFactory.getLogger(MyActivitySignController.class);

	@Override
	public CrudService<Sign> getService() {
		return myActivitySignService;
	}

	@ApiOperation("获取已报名的人")
	@GetMapping("/signMembers")
	public RestResponse signMembers(HttpServletRequest request) {
		// Filters and paging are read from request parameters by buildPage; the page size is then
		// fixed at 100, replacing any size the client asked for.
		Page page = buildPage(request);
		page.setPageSize(100);
		List<Bootmap> list = myActivitySignService.mobileSignMember(page);

		// A null or empty list skips the loop but is still set on the page below.
		if(list != null && list.size() > 0) {
			for(Bootmap bootmap : list) {
				// Adds a display string beside the raw signTime, which stays in the map unchanged.
				bootmap.put("signTimeStr", DateTimeUtil.convertFormat(bootmap.getDate("signTime")));
			}
		}
		page.setList(list);

		return RestResponse.success(page);
	}

	@PostMapping("/sign")
	public RestResponse sign(@RequestBody SignParam activitySign, String code) {
		ActivityResponseParam activityResponseParam = myActivityProvider.sign(activitySign);
		// Only the id from the provider's result goes back to the client.
		return RestResponse.success(activityResponseParam.getId());
	}
}
