/*
 * Serves Welfare records under /api/v1/welfare on top of the generic CRUD controller, overriding
 * single lookup and paging so that pages are limited to the current app's records that are not
 * deleted, sorted newest first.
 */
package com.cyvedex.coweb.mobile;

import com.simple.mybatis.Page;
import com.cyvedex.coweb.domain.Welfare;
import com.cyvedex.coweb.service.WelfareService;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/welfare")
public class WelfareController extends CrudController<Welfare>{

    @Autowired
    private WelfareService welfareService;

    /**
     * Gives the CRUD base class the service it runs its inherited operations against.
     */
    @Override
    public CrudService<Welfare> getService() {
        return welfareService;
    }

    @ApiOperation(value = "根据ID查询单个单图文")
    @GetMapping("/get")
    @Override
    public RestResponse get(String id) {
        Welfare welfare = welfareService.get(id);
        return RestResponse.success(welfare);
    }

    @ApiOperation(value = "分页查询单图文")
    @GetMapping("/page")
    @Override
    public RestResponse page(HttpServletRequest request) {
        Page page = this.buildPage(request);
        // status and categoryId are passed to eq without a value, while appId is fixed to the
        // caller's app and deleted rows are excluded.
        page.eq("status").eq("categoryId").eq("appId", getAppId()).eq("isDeleted", false).orderBy("createTime desc");
        List<Welfare> lists = welfareService.selectPage(page);
        // The page object carries both the query settings and the result list back to the client.
        page.setList(lists);
        return RestResponse.success(page);
    }
}
