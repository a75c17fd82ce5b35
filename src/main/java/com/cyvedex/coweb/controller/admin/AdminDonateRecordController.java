/*
 * Admin listing of user donation records reuses CrudController with DonateRecordService and
 * overrides page to use the service's admin query.
 */
package com.cyvedex.coweb.controller.admin;

import com.simple.mybatis.Page;
import com.cyvedex.coweb.domain.DonateRecord;
import com.cyvedex.coweb.service.DonateRecordService;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 用户捐赠记录
 *
 */
@RestController
public class AdminDonateRecordController extends CrudController<DonateRecord> {
    @Autowired
    private DonateRecordService donateRecordService;

    @Override
    public CrudService<DonateRecord> getService() {
        return donateRecordService;
    }

    @Override
    @GetMapping("/api/admin/v1/donateRecord/page")
    public RestResponse page(HttpServletRequest request) {
        // buildPage reads paging from the request; the page goes to selectRecordPageByAdmin, and
        // its result becomes the page's list in the response.
        Page page = buildPage(request);
        List<DonateRecord> list = donateRecordService.selectRecordPageByAdmin(page);
        page.setList(list);
        return RestResponse.success(page);
    }
}
