/*
 * Lets the signed-in member fetch their own active sign record for an activity, for use as a
 * check-in QR code. The inherited CRUD endpoints act on Checkin through CheckinService.
 */
package com.cyvedex.coweb.mobile;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.domain.Checkin;
import com.cyvedex.base.domain.Sign;
import com.cyvedex.base.enums.SignStatusEnum;
import com.cyvedex.base.service.CheckinService;
import com.cyvedex.base.service.SignService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/myCheckin")
public class MyCheckinController extends CrudController<Checkin> {

	@Autowired
	private CheckinService checkinService;
	@Autowired
	private SignService signService;
	
	@Override
	public CrudService<Checkin> getService() {
		return checkinService;
	}
	
	/**
	 * 获取当前用户在该活动下的报名记录
	 */
	@GetMapping("/checkinQRCode")
	public RestResponse getCheckinQRCode(String activityId) {
		String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
		// Member, SIGN status and sourceId must all match, so a record in any other status is not
		// found; the activityId parameter is used as the sourceId.
		Sign sign = signService.select(JpaCriteria.builder()
				.eq("memberId", memberId)
				.eq("status", SignStatusEnum.SIGN.getIndex())
				.eq("sourceId", activityId));
		// With no match the call throws with a message instead of returning an empty success.
		Shift.throwsIfNull(sign, "找不到当前报名");
		return RestResponse.success(sign);
	}
 
}
