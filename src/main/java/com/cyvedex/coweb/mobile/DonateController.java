/*
 * Serves donation campaigns to the app: a paged list, a single campaign, and a page limited by the
 * logged-in member. Each list endpoint builds a Page from the request, lets DonateService fill it,
 * and returns it.
 */
package com.cyvedex.coweb.mobile;

import com.simple.mybatis.Page;
import com.cyvedex.coweb.domain.Donate;
import com.cyvedex.coweb.service.DonateService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class DonateController extends CrudController<Donate> {

    @Autowired
    private DonateService donateService;

    @Override
    public CrudService<Donate> getService() {
        return donateService;
    }

    /**
     * Overrides the inherited paging so the list comes from selectDonatePage rather than the
     * generic CRUD query. The result is stored back into the same Page before it is returned.
     */
    @Override
    @GetMapping("/api/v1/donate/page")
    public RestResponse page(HttpServletRequest request) {
        Page page = buildPage(request);

        List<Donate> list = donateService.selectDonatePage(page);

        page.setList(list);
        return RestResponse.success(page);
    }

    /**
     * Overrides the inherited lookup with selectDonateById.
     */
    @Override
    @GetMapping("/api/v1/donate/get")
    public RestResponse get(String id) {
        Donate donate = donateService.selectDonateById(id);
        return RestResponse.success(donate);
    }

    @GetMapping("/api/v1/donate/joinPage")
    public RestResponse joinPage(HttpServletRequest request, HttpServletResponse response) {
        Page page = buildPage(request);

        // A logged-in member is required, and its id is put into the page parameters under
        // "memberId" for selectDonateJoinPage to use.
        String memberId = SessionUtil.getMemberIdIfAbsentToThrow();

        page.put("memberId", memberId);

        List<Donate> list = donateService.selectDonateJoinPage(page);

        page.setList(list);

        return RestResponse.success(page);
    }
}
