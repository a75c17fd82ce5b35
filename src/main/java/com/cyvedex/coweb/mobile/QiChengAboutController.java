/*
 * Exposes one GET endpoint that returns whatever the about service's get() yields, wrapped in a
 * success response, with no parameters or checks.
 */
package com.cyvedex.coweb.mobile;

import com.cyvedex.coweb.service.QiChengAboutService;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/v1/qchdAbout")
public class QiChengAboutController extends SimpleController{
	
	@Autowired
	private QiChengAboutService qiChengAboutService;

	@GetMapping(value = "/get")
	public RestResponse get() {
		return RestResponse.success(qiChengAboutService.get());
	}
}
