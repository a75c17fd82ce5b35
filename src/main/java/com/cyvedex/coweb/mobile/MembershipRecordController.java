/*
 * Returns the session member's membership years. The member must have a contacts entry, and its
 * student id, not the member id, is passed to the record service. The service returns a map from
 * strings to string lists, which is sent back unchanged.
 */
package com.cyvedex.coweb.mobile;

import com.cyvedex.coweb.domain.Contacts;
import com.cyvedex.coweb.domain.MembershipRecord;
import com.cyvedex.coweb.service.ContactsService;
import com.cyvedex.coweb.service.MembershipRecordService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class MembershipRecordController extends CrudController<MembershipRecord> {

    @Autowired
    private MembershipRecordService membershipRecordService;

    @Autowired
    private ContactsService contactsService;

    @Override
    public CrudService<MembershipRecord> getService() {
        return membershipRecordService;
    }

    @GetMapping("/api/v1/membershipRecord/get")
    public RestResponse get(HttpServletRequest request){
        String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
        Contacts contacts = contactsService.selectByMemberId(memberId);
        Shift.throwsIfNull(contacts, "用户未加入校友库");

        // Records are looked up by student id, so contacts entries that share a student id get the
        // same result. A blank student id is passed through as it is.
        Map<String,List<String>> map = membershipRecordService.getRecordByStudentId(contacts.getStudentId());
        return RestResponse.success(map);
    }

}
