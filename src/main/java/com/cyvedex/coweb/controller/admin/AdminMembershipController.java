/*
 * Provides admin REST endpoints for membership: reading a student's grouped records, opening one
 * membership year for a contact, and paging membership orders. Record reads and the inherited CRUD
 * operations go through membershipRecordService, which getService hands to CrudController. Year
 * checks, order creation and order paging go through membershipOrderService. Opening a year runs
 * as a fixed sequence: validate the year, reject a contact who already has a record for that year,
 * and only then ask the order service to open it.
 */
package com.cyvedex.coweb.controller.admin;

import com.simple.mybatis.Page;
import com.cyvedex.coweb.domain.MembershipRecord;
import com.cyvedex.coweb.service.MembershipOrderService;
import com.cyvedex.coweb.service.MembershipRecordService;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class AdminMembershipController extends CrudController<MembershipRecord> {

    @Autowired
    private MembershipRecordService membershipRecordService;

    @Autowired
    private MembershipOrderService membershipOrderService;

    @Override
    public CrudService<MembershipRecord> getService() {
        return membershipRecordService;
    }

    @GetMapping("/api/admin/v1/membership/getRecord")
    public RestResponse get(String studentId, HttpServletRequest request) {
        // The service returns a map from a string key to lists of strings for the given studentId,
        // and it is sent back unchanged.
        Map<String, List<String>> recordMap = membershipRecordService.getRecordByStudentId(studentId);
        return RestResponse.success(recordMap);
    }

    @PostMapping("/api/admin/v1/membership/open")
    public RestResponse open(String contactsId, String openYear, Integer amount, HttpServletRequest request) {
        // Shift.throwsIfInvalid rejects with the given message when its condition is true, so a
        // year that checkYear refuses stops the request before any lookup or write.
        Shift.throwsIfInvalid(!membershipOrderService.checkYear(openYear), "错误的年份");

        MembershipRecord record = membershipRecordService.selectByContactsIdAndOpenYear(contactsId, openYear);
        // An existing record for the same contactsId and openYear counts as already opened.
        // Because this check runs before openMembershipByAdmin, the open step is reached only for
        // a contact and year pair that has no record yet.
        Shift.throwsIfInvalid(record != null, "该用户已经开通过" + openYear + "年会籍了");

        membershipOrderService.openMembershipByAdmin(contactsId, openYear, amount);

        return RestResponse.success("操作成功");
    }

    @GetMapping("/api/admin/v1/membershipOrder/page")
    public RestResponse membershipOrder(HttpServletRequest request) {
        Page page = buildPage(request);
        // Orders are limited to the appId from getAppId and sorted newest first. The sort clause
        // uses the column spelling create_time, not a property name.
        page.eq("appId", getAppId()).orderBy("create_time DESC");
        page.setList(membershipOrderService.selectPage(page));
        return RestResponse.success(page);
    }

    @GetMapping("/api/admin/v1/activityOreder/page")
    public RestResponse activityOreder() {

        return RestResponse.success("操作成功");
    }


}
