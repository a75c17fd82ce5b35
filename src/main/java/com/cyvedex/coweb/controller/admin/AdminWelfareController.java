/*
 * Admin CRUD endpoints for welfare items under /api/admin/v1/welfare, overriding the inherited
 * CrudController handlers so each call goes to WelfareService's own methods. Insert and update
 * read a JSON body that @Valid checks before the service is called. Deletion goes through
 * updateDelete and answers with the inherited responseByRows result built from the affected row
 * count.
 */
package com.cyvedex.coweb.controller.admin;

import com.simple.mybatis.Page;
import com.cyvedex.coweb.domain.Welfare;
import com.cyvedex.coweb.service.WelfareService;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/admin/v1/welfare")
public class AdminWelfareController extends CrudController<Welfare> {

    @Autowired
    private WelfareService welfareService;

    @Override
    public CrudService<Welfare> getService() {
        return welfareService;
    }

    @ApiOperation("根据ID查询单个单图文")
    @Override
    @GetMapping("/get")
    public RestResponse get(String id){
        Welfare welfare=welfareService.get(id);
        return RestResponse.success(welfare);
    }

    @ApiOperation("分页查询单图文")
    @Override
    @GetMapping("/page")
    public RestResponse page(HttpServletRequest request){
        // Paging and filters come only from the request through buildPage; no extra conditions are
        // added here before selectWelfarePage.
        Page page=buildPage(request);

        List<Welfare> lists=welfareService.selectWelfarePage(page);
        page.setList(lists);
        return RestResponse.success(page);
    }

    @ApiOperation("添加单图文")
    @Override
    @PostMapping("/insert")
    public RestResponse insert(@Valid @RequestBody Welfare welfare){
        // @Valid rejects a body failing its constraints before this line runs, so the service only
        // ever receives a Welfare that passed validation.
        welfareService.inserts(welfare);
        return RestResponse.success("");
    }

    @ApiOperation("更新单图文")
    @Override
    @PostMapping("/update")
    public RestResponse update(@Valid @RequestBody Welfare welfare){
        welfareService.updates(welfare);
        return RestResponse.success("");
    }

    @ApiOperation("根据ID删除单图文")
    @PostMapping("/delete")
    public RestResponse delete(String id){
        // updateDelete returns the number of affected rows, and responseByRows turns that count
        // into the response, so an id matching no row yields a count of 0.
        int row=welfareService.updateDelete(id);
        return responseByRows(row);
    }
}
