/*
 * Serves two mobile read endpoints over class-and-grade data. The rank endpoint returns the whole
 * ranking from the class service, wrapped as a single page. The info endpoint resolves a member's
 * contacts entry and applies a mutual-publicity rule before showing another member. It then joins
 * the member, the contacts entry and its class into one map. The caller's account is read from
 * Redis under a key built from a request header, while the session member id serves as the default
 * target.
 */
package com.cyvedex.coweb.mobile;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.Page;
import com.cyvedex.coweb.domain.ClassAndGrade;
import com.cyvedex.coweb.domain.Contacts;
import com.cyvedex.coweb.service.ClassAndGradeService;
import com.cyvedex.coweb.service.ContactsService;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.member.service.impl.MemberService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 
 * 班级和年级相关功能控制器
 *
 */
@RestController
public class MemberClassAndGradeController extends CrudController<ClassAndGrade> {
	@Autowired
	private ClassAndGradeService classAndGradeService;
	@Autowired
	private ContactsService contactsService;
	@Autowired 
	private MemberService memberService;
	/**
	 * Read only in myClass, to load the caller's MemberAccount cached under "WPGSESSID" followed
	 * by the header value.
	 */
	@Autowired
	private SimpleRedisTemplate simpleRedisTemplate;
	
	@Override
	public CrudService<ClassAndGrade> getService() {
		return classAndGradeService;
	}
	@GetMapping("/api/v1/class/rank")
	public RestResponse classRank(HttpServletRequest request, HttpServletResponse response) {
		Page page = buildPage(request);
		// 查询所有排名，分页查询所有
		page.setPageNum(1);
		page.setPageSize(Integer.MAX_VALUE);
		List<ClassAndGrade> list = classAndGradeService.selectClassAndGradeRank();
		page.setList(list);
		page.setTotal(list.size());
		return RestResponse.success(page);
	}
	
	@GetMapping("/api/v1/class/info")
	public RestResponse myClass(String memberId,HttpServletRequest request, HttpServletResponse response) {
		String sessionId = request.getHeader("WPGSESSID");
		MemberAccount memberAccount=simpleRedisTemplate.get("WPGSESSID"+sessionId, MemberAccount.class);
		// A blank memberId means the caller is asking about themself, so the session member id is
		// used instead; that call throws when no member is logged in.
		if(StringUtil.isBlank(memberId)) {
			memberId=SessionUtil.getMemberIdIfAbsentToThrow();
		}
		Contacts contacts = contactsService.selectByMemberId(memberId);
		Shift.throwsIfNull(contacts, "用户未加入校友库");
		// Viewing someone else requires both the caller's own entry and the target's entry to be
		// public, and the caller's entry is checked first.
		if (!StringUtil.equals(memberId, memberAccount.getMemberId())) {
			Contacts my = contactsService.selectByMemberId(memberAccount.getMemberId());
			Shift.throwsIfInvalid(my == null || !my.getIsPublic(), "请先公开自己的通讯录");
			Shift.throwsIfInvalid(!contacts.getIsPublic(), "该成员未公开通讯录");
		}
		Member member = memberService.selectById(memberId);
		ClassAndGrade classAndGrade=classAndGradeService.selectById(contacts.getClassId()) ;
		Bootmap map = new Bootmap();
		map.put("classAndGrade", classAndGrade);
		map.put("name", contacts.getName());
		
		map.put("headImage",  member.getHeadImage());
		map.put("isMembership",  contacts.getIsMembership());
		
		// Uses the same comparison as the visibility check to label the response "我的" (mine) when
		// the target is the caller, and "他的" (theirs) otherwise.
		if(StringUtil.equals(memberId,memberAccount.getMemberId())) {
			map.put("content","我的");
		}else {
			map.put("content","他的");
		}

		return RestResponse.success(map);
	}
}
