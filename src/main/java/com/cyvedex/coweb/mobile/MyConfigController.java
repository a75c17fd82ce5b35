/*
 * Exposes read-only configuration to the mobile client: the verify type, the jielong switch,
 * customer settings, the about-us content and the information page title. Most handlers look up
 * one Config row by key through ConfigService. The controller is registered under an explicit bean
 * name.
 */
package com.cyvedex.coweb.mobile;

import com.cyvedex.base.domain.Config;
import com.cyvedex.base.domain.Content;
import com.cyvedex.base.service.ConfigService;
import com.cyvedex.base.service.ContentService;
import com.cyvedex.coweb.enums.ConfigEnum;
import com.cyvedex.coweb.service.MyConfigService;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController("mobileMyConfigController")
@RequestMapping("/api/v1/myConfig")
public class MyConfigController extends CrudController<Config> {

	@Autowired
	private MyConfigService myConfigService;
	@Autowired
	private ConfigService configService;
	@Autowired
	private ContentService contentService;
	
	@GetMapping("/getVerifyType")
	public RestResponse getVerifyType() {
		return RestResponse.success(myConfigService.getVerifyType());
	}
	
	@GetMapping("/isOpenJieLong")
	public RestResponse isOpenJieLong() {
		// Returns the whole Config object, which may be null, rather than just its value.
		Config config = configService.selectByKey("isOpenJieLong");
		return RestResponse.success(config);
	}
	
	@GetMapping("/getAppCustomer")
	public RestResponse getAppCustomer() {
		Config config = configService.selectByKey("appCustomer");
		return RestResponse.success(config);
	}
	@GetMapping("/getAboutUs")
	public RestResponse getAboutUs(HttpServletRequest request) {
		Config config = configService.selectByKey(ConfigEnum.COWEB_ABOUT.name());
		// Starts with an empty Content, so a missing config still returns an object instead of
		// null.
		Content content = new Content();
		if (config != null) {
			// The config value holds the id of a Content row, and that row is what gets returned.
			content = contentService.selectById(config.getValue());
		}
		return RestResponse.success(content);	
	}

	@GetMapping("/informationPageTitle")
	public RestResponse getInformationPageTitle() {
		Config config = configService.selectByKey(ConfigEnum.INFORMATION_PAGE_TITLE.name());
		// When the key is missing, the fixed default title below is returned.
		if(null != config) {
			return RestResponse.success(config.getValue());
		}
		return RestResponse.success("资源接龙");
	}

	@Override
	public CrudService<Config> getService() {
		return myConfigService;
	}
}
