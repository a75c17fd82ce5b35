/*
 * Serves member-facing settings from MyConfigService at fixed absolute paths, since there is no
 * class-level mapping and no CRUD base class. Several endpoints read a Config by key and then
 * return its value as stored, split it on underscores into a list, or combine two values into a
 * map. A missing required key throws with a message.
 */
package com.cyvedex.coweb.mobile;

import com.cyvedex.base.domain.Config;
import com.cyvedex.coweb.service.MyConfigService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.response.RestResponse;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class MyMemberConfigController  {

	@Autowired
	private MyConfigService myConfigService;

	@GetMapping("/api/v1/memberConfig/getConfigList")
	public RestResponse getConfigList(HttpServletRequest request, HttpServletResponse response){
		// Returns the map built by the service without changes.
		Map<String, Object> map = myConfigService.getClassAndTradeList();
		return RestResponse.success(map);
	}

	@GetMapping("/api/v1/navigation/get")
	public RestResponse getNavigationBar(HttpServletRequest request, HttpServletResponse response){
		Config config = myConfigService.getByKey("navigation_bar");
		Shift.throwsIfNull(config, "未正确配置导航栏");
		// Splits the stored value on underscores, so "a_b_c" becomes ["a", "b", "c"];
		// Arrays.asList gives a fixed-size list.
		List<String> list = Arrays.asList(config.getValue().split("_"));
		return RestResponse.success(list);
	}

	@GetMapping("/api/v1/privilegeStr/get")
	public RestResponse getPrivilegeStr(HttpServletRequest request, HttpServletResponse response){
		Map<String, String> map = new HashMap<>();
		// Both keys must exist; the first one missing throws, and nothing is returned.
		Config privilegeConfig = myConfigService.getByKey("privilege");
		Shift.throwsIfNull(privilegeConfig, "未正确配置会员权益");
		String privilegeStr = privilegeConfig.getValue();
		Config membershipConfig = myConfigService.getByKey("membership_amount");
		Shift.throwsIfNull(membershipConfig, "未正确配置会费");
		String membershipAmount = membershipConfig.getValue();
		// The client reads the two values under the keys privilegeStr and membershipAmount.
		map.put("privilegeStr", privilegeStr);
		map.put("membershipAmount", membershipAmount);
		return RestResponse.success(map);
	}


	@GetMapping("/api/v1/hotCity/get")
	public RestResponse getHotCity(HttpServletRequest request, HttpServletResponse response){
		Config hotCityConfig = myConfigService.getByKey("hot_city");
		// The value is returned as stored, without splitting.
		return RestResponse.success(hotCityConfig.getValue());
	}


	@GetMapping("/api/v1/verifyType/get")
	public RestResponse getVerifyType(HttpServletRequest request, HttpServletResponse response){
		// Reads the same verify type as the getVerifyType endpoint in MyConfigController, under a
		// different path.
		Integer verifyType = myConfigService.getVerifyType();
		return RestResponse.success(verifyType);
	}
	@GetMapping("/api/v1/informationType/get")
	public RestResponse getInformationType() {
		Config informationTypeConfig = myConfigService.getByKey("information_type");
		Shift.throwsIfNull(informationTypeConfig, "未正确配置资讯类型");
		// Same underscore split as the navigation bar, for example "x_y" gives ["x", "y"].
		List<String> list = Arrays.asList(informationTypeConfig.getValue().split("_"));
		return RestResponse.success(list);
	}
}
