/*
 * Admin endpoints manage donation campaigns on top of CrudController, with DonateService as the
 * service. insert checks the required text fields and the end time before calling insertDonate.
 * page and get override the base versions to use the service's own donate queries. update passes
 * the bound object straight on, and delete marks a record deleted after checking that it exists
 * and is not already deleted.
 */
package com.cyvedex.coweb.controller.admin;

import com.simple.mybatis.Page;
import com.cyvedex.coweb.domain.Donate;
import com.cyvedex.coweb.service.DonateService;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 校友捐赠活动
 *
 */
@Validated
@RestController
public class AdminDonateController extends CrudController<Donate> {
    @Autowired
    private DonateService donateService;

    @Override
    public CrudService<Donate> getService() {
        return donateService;
    }

    @PostMapping("/api/admin/v1/donate/insert")
    public RestResponse insert(@Valid Donate donate, HttpServletRequest request) {
        // These five checks run before insertDonate, in this order, and the label passed with each
        // one names the field in its message.
        Checker.checkBlank(donate.getTitle(), "标题");
        Checker.checkBlank(donate.getContent(), "活动内容");
        Checker.checkBlank(donate.getSponsor(), "主办方");
        Checker.checkBlank(donate.getCredentialContent(), "证书内容");
        Checker.checkNull(donate.getEndTime(), "结束时间");
        donateService.insertDonate(donate);
        return RestResponse.success("添加成功");
    }

    @Override
    @GetMapping("/api/admin/v1/donate/page")
    public RestResponse page(HttpServletRequest request) {
        // buildPage reads the paging parameters from the request; the query result is then set as
        // the page's list, and the whole page is returned.
        Page page = buildPage(request);
        List<Donate> list = donateService.selectDonatePage(page);
        page.setList(list);
        return RestResponse.success(page);
    }

    @Override
    @GetMapping("/api/admin/v1/donate/get")
    public RestResponse get(String id) {
        // Unlike the base get, the record is loaded through the service's selectDonateById query.
        Donate donate = donateService.selectDonateById(id);
        return RestResponse.success(donate);
    }

    @PostMapping("/api/admin/v1/donate/update")
    public RestResponse update(Donate donate, HttpServletRequest request) {
        // Unlike insert, update runs no field checks here, and the bound Donate goes to
        // updateDonate as is.
        donateService.updateDonate(donate);
        return RestResponse.success("更新成功");
    }

    @PostMapping("/api/admin/v1/donate/delete")
    public RestResponse delete(String id, HttpServletRequest request) {
        Donate donate = donateService.selectById(id);
        // A missing record and an already deleted one get the same message, so a second delete of
        // the same id fails instead of repeating the update.
        Shift.throwsIfInvalid(donate == null || donate.getIsDeleted(), "该记录不存在或已删除");
        donateService.updateDelete(id);
        return RestResponse.success("删除成功");
    }
}
