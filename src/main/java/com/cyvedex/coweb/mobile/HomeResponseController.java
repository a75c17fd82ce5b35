/*
 * Exposes a keyword search endpoint whose result comes straight from HomeResponseService.search,
 * returned in a success response.
 */
package com.cyvedex.coweb.mobile;

import com.cyvedex.coweb.service.HomeResponseService;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class HomeResponseController extends SimpleController {

	@Autowired
	private HomeResponseService homeResponseService;
	public void test(){
		
	}

	@GetMapping("/api/v1/homeResponse/search")
	public RestResponse get(String keyword){
		// The keyword is passed through unchanged, including when it is null or blank.
		return RestResponse.success(homeResponseService.search(keyword));
	}
}
