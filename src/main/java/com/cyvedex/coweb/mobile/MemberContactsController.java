/*
 * Exposes the alumni contacts directory to the mini program: a paged list, a detail view,
 * self-editing, student-id lookup by name, bind counts and the caller's own status. The list and
 * detail views enrich each Contacts with member-level data when it is linked to a member. Both
 * then attach personality labels through shared assemble helpers, which run one label query over a
 * list and match results by member id. The detail view requires both the caller's and the target's
 * entries to be public before it shows another member. Where the caller's identity matters, it is
 * taken from the session.
 */
package com.cyvedex.coweb.mobile;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.coweb.domain.Contacts;
import com.cyvedex.coweb.enums.ContactsStatusEnum;
import com.cyvedex.coweb.service.ContactsService;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.domain.PersonalityLabel;
import com.cyvedex.member.model.response.PersonalityLabelMemberPageResponse;
import com.cyvedex.member.service.impl.MemberLevelJoinService;
import com.cyvedex.member.service.impl.MemberService;
import com.cyvedex.member.service.impl.PersonalityLabelService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 
 * 通讯录（成员相关）控制器
 *
 */
@RestController
public class MemberContactsController extends CrudController<Contacts> {
	@Autowired
	private ContactsService contactsService;
	@Autowired
	private MemberService memberService;
	@Autowired
	private MemberLevelJoinService memberLevelJoinService;
	@Autowired
	private PersonalityLabelService personalityLabelService;

	@Override
	public CrudService<Contacts> getService() {
		return contactsService;
	}
	
	/*
	 * 通讯录分页查询，可按绑定状态筛选，按姓名模糊查询
	 */
	@GetMapping({ "/api/v1/contacts/list" })
	public RestResponse list(String city, String classId, String trade, String company, Integer bindStatus,
			HttpServletRequest request, HttpServletResponse response) {
		Page page = buildPage(request);
		List<Contacts> list = null;
		// The status filter is fixed to PASS, so entries not yet approved never appear whatever
		// bindStatus is; the name filter is switched to a fuzzy LIKE match.
		page.put("bindStatus", bindStatus);
		//只允许查询审核完成的成员
		page.put("status", ContactsStatusEnum.PASS.value());
		page.like("name");		
		list = contactsService.selectContacts(page);
        for(Contacts contacts:list){
            String memberId=contacts.getMemberId();
			// Only entries linked to a member get member-level data; unlinked entries leave it
			// unset.
			if(StringUtil.isNotBlank(memberId)) {
				contacts.setMemberLevelJoin(memberLevelJoinService.findByMemberId(memberId));
				contactsService.setMemberLevelInfo(contacts);
			}
            // 未关联会员的成员，以标签名（"/"分隔）生成个性标签
            if (StringUtil.isBlank(contacts.getMemberId()) && StringUtil.isNotBlank(contacts.getTagName())) {
                String tagName = contacts.getTagName();
                // For example, a tag name "Engineer/Mentor" yields two labels, each with a fresh
                // UUID and sort number 0, so they have no database identity.
                String[] tagNames = tagName.split("/");
                List<PersonalityLabelMemberPageResponse> pList = new ArrayList<>();
                for (String s : tagNames) {
                    PersonalityLabel pl = new PersonalityLabel();
                    pl.setId(SequenceUtil.createUuid());
                    pl.setName(s);
                    pl.setSortNumber(0);
                    pList.add(new PersonalityLabelMemberPageResponse(pl));
                }
                contacts.setLabels(pList);
            }
        }
        String labelOrderBy = "newFirst";
        // 填充个性标签
        assemblePersonalityLabelIfNecessary(list, labelOrderBy);		
		page.setList(list);
		return RestResponse.success(page);
	}

	/**
	 * 获取校友详细信息
	 *
	 * 小程序端的查询方式，分两类：
     * 1、查询本人，不传ID，直接根据session获取信息，不需要校验审核状态；
     * 2、查询别人，需要校验审核状态等信息
	 */
	@GetMapping("/api/v1/contacts/get")
	public RestResponse get(String id, String memberId, HttpServletRequest request) {
		// Both calls throw when the session lacks an open id or a member id. The memberId
		// parameter is overwritten with the session value, so the self branch always refers to the
		// logged-in member.
		SessionUtil.getOpenIdIfAbsentToThrow();
		memberId = SessionUtil.getMemberIdIfAbsentToThrow();
		Contacts contacts = null;
		// 标识是否为本人查询
		boolean self = false;
		// With no id, the caller's own entry is loaded and marked as self. With an id, an unknown
		// id returns success with a null body rather than an empty entry.
		if (StringUtils.isBlank(id)) { // 查询自己
			contacts = contactsService.selectByMemberId(memberId);
            self = true;
		} else {
			contacts = contactsService.selectContactsById(id);
			if (contacts == null) {
				return RestResponse.success(null, "ok");
			}
		}
		// Reached as null only on the self branch: a caller who has no entry gets an empty
		// Contacts instead of an error.
		if (contacts == null) {
			//若本人信息在通讯录中不存在，则返回空的通讯录信息
			return  RestResponse.success(new Contacts(),"ok");
		}
        // An unbound entry is rejected even for self. The PASS status check is skipped for self,
        // so members can see their own entry while it is under review or rejected.
        Shift.throwsIfInvalid(!contacts.getIsBind(), "该通讯录成员尚未绑定");
        Shift.throwsIfInvalid(!self && !IntegerUtil.equals(ContactsStatusEnum.PASS.value(), contacts.getStatus()), "校友审核不通过");

		// Compares member ids rather than the self flag. Passing one's own contacts id therefore
		// skips the publicity checks here, although the status check above still applied.
		if (!StringUtil.equals(memberId, contacts.getMemberId())) {
			Contacts my = contactsService.selectByMemberId(memberId);
			Shift.throwsIfInvalid(my == null || !my.getIsPublic(), "请先公开自己的通讯录");
			Shift.throwsIfInvalid(!contacts.getIsPublic(), "该成员未公开通讯录");
		}

		String contactsMemberId = contacts.getMemberId();
		if(StringUtil.isNotBlank(contactsMemberId)) {
			contacts.setMemberLevelJoin(memberLevelJoinService.findByMemberId(contactsMemberId));
			contactsService.setMemberLevelInfo(contacts);
		}
		String labelOrderBy = "newFirst";
		// Wraps the single entry in a one-element list so it can use the same batch label query as
		// the list view.
		assemblePersonalityLabelIfNecessary(contacts, labelOrderBy);
		return RestResponse.success(contacts);
	}

	/**
	 * 编辑通讯录信息
	 */
	@PostMapping({ "/api/v1/contacts/update" })
	public RestResponse update(String name, String phone, String year, String degreeName, String departmentName,
			String studentId, String wechat, String company, String position, String trade, String city,
			String mailbox, String provide, String demand, Boolean isPublic,Integer sex,
								String nativePlace,String companyPhone,String qqNumber,String birthday,String hobby,String headImage) {
		String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
		Member member = memberService.selectById(memberId);
		Contacts contacts = contactsService.selectByMemberId(memberId);
		Shift.throwsIfNull(contacts, "用户未加入校友库");

		// A non-blank name or phone is written to both the Member and the Contacts so the two stay
		// in step; a blank value leaves both unchanged. All other fields go to the service
		// together with both objects.
		if (StringUtil.isNotBlank(name)) {
			member.setName(name);
			contacts.setName(name);
		}

		if (StringUtil.isNotBlank(phone)) {
			contacts.setPhone(phone);
			member.setMobilePhoneNumber(phone);
		}
		// 修改通讯录
		contactsService.updateContactsByMember(member, contacts, year, degreeName, departmentName, studentId, wechat,
				company, position, trade, city, mailbox, provide, demand, isPublic,sex,
				nativePlace,companyPhone,qqNumber,birthday,hobby,headImage);
		return RestResponse.success("保存成功");
	}

	// 根据姓名查询学号，学号末位以*遮盖后拼凑为列表
	@GetMapping({ "/api/v1/contacts/getStuId" })
	public RestResponse getStudentId(String name, HttpServletRequest request) {
		// Matches the exact name within the current app and skips deleted rows; the result is not
		// paged.
		List<Contacts> list = contactsService.selectList(JpaCriteria.builder().eq("name", name).eq("appId", getAppId()).eq("isDeleted", false));
		// 对结果进行处理
		List<String> studentIds = new ArrayList<>();
		if (list != null && list.size() > 0) {
			for (Contacts contacts : list) {
				String studentId = contacts.getStudentId();
				if (StringUtil.isBlank(studentId)) {
					continue;
				}
				// Masks only the last character, e.g. "2015003" becomes "201500*" and a
				// one-character id becomes "*". Blank ids are skipped, so the list can be shorter
				// than the number of matches.
				studentId = studentId.substring(0, studentId.length() - 1) + "*";
				studentIds.add(studentId);
			}
		}
		return RestResponse.success(studentIds);
	}

	@GetMapping({ "/api/v1/contacts/statistics" })
	public RestResponse statistics(HttpServletRequest request) {
		// 该方法为通讯录分页查询中统计绑定信息的数量时使用
		Map<String, Integer> map = new HashMap<>();
		// Passing true counts bound entries, and passing null applies no bind filter, which gives
		// the total to compare against.
		Integer bindAmount = contactsService.statistics(true);// 绑定的数量
		Integer totalAmount = contactsService.statistics(null);// 所有会员的数量
		map.put("bindAmount", bindAmount);
		map.put("totalAmount", totalAmount);
		return RestResponse.success(map);
	}

	/**
	 * 返回本人的会员状态，以及是否已有通讯录信息及其审核状态
     */
    @GetMapping({"/api/v1/contacts/my-status"})
    public RestResponse myStatus(){
		// Throws when no member is logged in.
		String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
		Member member = memberService.selectById(memberId);
		Integer memberStatus = member.getStatus();

		Bootmap response = new Bootmap();
		response.put("memberStatus", memberStatus);

        // The entry is looked up by member id within the current app id. contactStatus is put as
        // null when there is no entry, so the key is present in every response.
        Contacts contacts = contactsService.selectByMemberId(memberId, getAppId());
        response.put("hasContact", contacts != null);
        if(contacts != null) {
			response.put("contactStatus", contacts.getStatus());
		}else {
			response.put("contactStatus", null);
		}
        return RestResponse.success(response);
    }


    /**
     * 添加 PersonalityLabel 到参数中
     */
    private void assemblePersonalityLabelIfNecessary(List<Contacts> list, String labelOrderBy) {
        // An empty list returns at once. The first entry's app id decides whether labels are
        // assembled for the whole list.
        if (Checker.listIsEmpty(list)) {
            return;
        }

        String appId = list.get(0).getAppId();
        boolean assemble = needAssemblePersonalityLabel(appId);
        if (!assemble) {
            return;
        }
        // One query fetches labels for every entry, keyed by member id and ordered by
        // labelOrderBy; both callers pass "newFirst".
        Map<String, List<PersonalityLabel>> map = personalityLabelService.selectMapInMemberIdList(list, labelOrderBy);
        for (Contacts contacts : list) {
            String memberId = contacts.getMemberId();
            List<PersonalityLabel> memberLabelList = map.get(memberId);
            if (Checker.listNotEmpty(memberLabelList)) {
                List<PersonalityLabelMemberPageResponse> responseLabelList = new ArrayList<>(memberLabelList.size());
                for (PersonalityLabel labelDb : memberLabelList) {
                    responseLabelList.add(new PersonalityLabelMemberPageResponse(labelDb));
                }
                contacts.setLabels(responseLabelList);
            }
        }
    }

    /**
     * Works like the list version for a single entry. An entry without a member id returns after
     * the query and keeps whatever labels it already had.
     */
    private void assemblePersonalityLabelIfNecessary(Contacts contacts, String labelOrderBy) {
        if (contacts == null) {
            return;
        }

        String appId = contacts.getAppId();
        boolean assemble = needAssemblePersonalityLabel(appId);
        if (!assemble) {
            return;
        }

        List<Contacts> list = new ArrayList<>();
        list.add(contacts);
        Map<String, List<PersonalityLabel>> map = personalityLabelService.selectMapInMemberIdList(list, labelOrderBy);
        String memberId = contacts.getMemberId();
        if (StringUtil.isBlank(memberId)) {
            return;
        }
        List<PersonalityLabel> memberLabelList = map.get(memberId);
        if (Checker.listNotEmpty(memberLabelList)) {
            List<PersonalityLabelMemberPageResponse> responseLabelList = new ArrayList<>(memberLabelList.size());
            for (PersonalityLabel labelDb : memberLabelList) {
                responseLabelList.add(new PersonalityLabelMemberPageResponse(labelDb));
            }
            contacts.setLabels(responseLabelList);
        }
    }

    /**
     * Returns true for any app id, so both assemble helpers always go on to query labels.
     */
    private boolean needAssemblePersonalityLabel(String appId) {
        return true;
    }
}
