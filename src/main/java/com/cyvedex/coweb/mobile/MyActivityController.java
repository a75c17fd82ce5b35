/*
 * Publishes a new activity for the signed-in member over REST, on top of the generic CRUD
 * endpoints inherited from CrudController. The insert handler first checks the time range and
 * fills in the app id and member id. It then checks the member's contacts record for that app.
 * Next it loads the member and its mini-program account and passes all three to
 * MyActivityService.insertActivity, returning the Information it produces.
 */
package com.cyvedex.coweb.mobile;

import com.cyvedex.activity.domain.Activity;
import com.cyvedex.bbs.domain.Information;
import com.cyvedex.coweb.domain.Contacts;
import com.cyvedex.coweb.service.ContactsService;
import com.cyvedex.coweb.service.MyActivityService;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.member.service.impl.MemberAccountService;
import com.cyvedex.member.service.impl.MemberService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import io.swagger.annotations.ApiOperation;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController   
@RequestMapping("/api/v1/myActivity")
public class MyActivityController extends CrudController<Activity> {
	private final Logger logger = LoggerFactory.getLogger(MyActivityController.class);

	@Autowired
	private MyActivityService myActivityService;
	@Autowired
	private ContactsService contactsService;
	@Autowired
	private MemberService memberService;
	@Autowired
	private MemberAccountService memberAccountService;

	@Override
	public CrudService<Activity> getService() {
		// Routes the inherited CRUD operations to MyActivityService.
		return myActivityService;
	}

	@Override
	@ApiOperation("新增活动(接龙)")
	@PostMapping("/insert")
	public RestResponse insert(@Valid @RequestBody Activity activity) {

		// Rejects the request unless the start is strictly before the end; equal times also fail,
		// because before() is false when both dates are the same.
		Shift.throwsIfInvalid(!activity.getStartTime().before(activity.getEndTime()), "结束时间需大于开始时间");
		// An app id sent by the client is kept; only a blank one is replaced from getAppId(), and
		// the contacts lookup below uses whichever value remains.
		if(StringUtil.isBlank(activity.getAppId())) {
			activity.setAppId(getAppId());
		}

		// The member id always comes from the session and overwrites any value in the body; with
		// no logged-in member the call throws here before anything is read.
		String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
		activity.setMemberId(memberId);

		Contacts contacts = contactsService.selectByMemberId(memberId, activity.getAppId());
		// Frozen contacts, and members without one, may not publish.
		Shift.throwsIfInvalid(contacts == null || contacts.getIsFrozen(), "此账号无法操作");
		// Member and mini-program account are loaded only after the contacts check has passed.
		Member member = memberService.selectById(memberId);
		MemberAccount memberAccount = memberAccountService.selectMiniProgramAccount(memberId);

		Information information = myActivityService.insertActivity(activity, memberAccount, member);
		return RestResponse.success(information);
	}
}
