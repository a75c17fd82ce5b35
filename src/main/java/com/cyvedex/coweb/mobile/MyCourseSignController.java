/*
 * Signs up for a course through a single endpoint. It passes the sign parameters and the raw
 * request to MyCourseProvider and returns the provider's full response.
 */
package com.cyvedex.coweb.mobile;

import com.cyvedex.base.domain.Sign;
import com.cyvedex.base.domain.SignParam;
import com.cyvedex.course.response.CourseResponseParam;
import com.cyvedex.coweb.provider.MyCourseProvider;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/myCourseSign")
public class MyCourseSignController extends CrudController<Sign> {
	
	@Autowired
	private MyCourseProvider myCourseProvider;

	@Override
	public CrudService<Sign> getService() {
		// Returns null; the sign endpoint does not go through a service here.
		return null;
	}

	@PostMapping("/sign")
	public RestResponse sign(@RequestBody SignParam courseSign, HttpServletRequest request) {
		// The whole CourseResponseParam is returned, unlike the activity sign endpoint, which
		// returns only an id.
		CourseResponseParam responseParam = myCourseProvider.sign(courseSign, request);
		return RestResponse.success(responseParam);
	}
}
