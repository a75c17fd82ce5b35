/*
 * Returns the logged-in member's own record to the mobile app under /api/coweb/v1/app/member, and
 * supplies MemberService as the CRUD service for the inherited controller. The bean is explicitly
 * named cowebMemberController, so its name differs from the default one derived from the class
 * name.
 */
package com.cyvedex.coweb.mobile;

import com.cyvedex.member.domain.Member;
import com.cyvedex.member.service.impl.MemberService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 成员相关控制器
 */
@RestController(value = "cowebMemberController")
@RequestMapping({"/api/coweb/v1/app/member"})
public class MemberController extends CrudController<Member> {
	@Autowired
    private MemberService memberService;
	
    @Override
    public CrudService<Member> getService() {
        return memberService;
    }

	/**
	 * 会员信息编辑，暂无实现
	 * */
	@PostMapping("/save")
	public void save() {
		
	}
	
	
	/**
	 * 获取会员信息
	 * */
	@GetMapping("/get")
	public RestResponse get() {
		//memberId,只能调取当前登录人的信息
		String memberId = SessionUtil.getMemberIdIfAbsentToThrow();		
		// The id comes only from the session, and reading it throws when no member is logged in,
		// so this endpoint cannot return another member's record.
		Member member =memberService.selectById(memberId);
		return RestResponse.success(member);
	}
	
	
}
