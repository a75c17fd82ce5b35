/*
 * Admin REST endpoints for profession records: create, update, paged and full listing, single
 * lookup and deletion, each delegating to the injected ProfessionService. Inserts pass the
 * service's usability check before being stored, while update and delete hand the service only the
 * id and changed fields rather than a whole entity. Both listing endpoints build the same filter
 * chain from the request, limited to the caller's app and to rows not flagged deleted, ordered by
 * seq_num ascending.
 */
package com.cyvedex.coweb.controller.admin;

import com.simple.mybatis.Page;
import com.cyvedex.coweb.domain.Profession;
import com.cyvedex.coweb.service.ProfessionService;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class AdminProfessionController extends CrudController<Profession> {

    @Autowired
    private ProfessionService professionService;

    @Override
    public CrudService<Profession> getService() {
        // This service also backs the inherited CrudController helpers, such as super.get used by
        // the get endpoint below.
        return professionService;
    }

    @PostMapping("/api/admin/v1/profession/insert")
    public RestResponse insert(Profession profession, HttpServletRequest request){
        // The check runs ahead of the insert, so swapping these two calls would store the
        // profession before it is checked.
        professionService.checkProfessionIsUsable(profession);
        professionService.insert(profession);

        return RestResponse.success("添加成功");
    }

    @PostMapping("/api/admin/v1/profession/update")
    public RestResponse update(String id, String name, Integer seqNum, HttpServletRequest request, HttpServletResponse response){
        professionService.updateProfession(id, name, seqNum);
        return RestResponse.success("更新成功");
    }

    @GetMapping("/api/admin/v1/profession/page")
    public RestResponse page(String parentId, Integer type, HttpServletRequest request, HttpServletResponse response){
        Page page = buildPage(request);
        String orderBy = "seq_num ASC";
        // getAppId() scopes results to the current app and isDeleted=false drops soft-deleted
        // rows; seq_num ASC gives the configured display order.
        page.eq("type").eq("parentId").eq("appId", getAppId()).eq("isDeleted", false).orderBy(orderBy);
        List<Profession> list = professionService.selectPage(page);
        page.setList(list);
        return RestResponse.success(page);
    }

    @GetMapping("/api/admin/v1/profession/list")
    public RestResponse list(HttpServletRequest request, HttpServletResponse response){
        Page page = buildPage(request);
        // Forces one page holding every matching row, whatever paging the request asked for, with
        // Integer.MAX_VALUE acting as no size limit.
        page.setPageNum(1);
        page.setPageSize(Integer.MAX_VALUE);
        String orderBy = "seq_num ASC";
        page.eq("type").eq("parentId").eq("appId", getAppId()).eq("isDeleted", false).orderBy(orderBy);
        List<Profession> list = professionService.selectPage(page);
        page.setList(list);
        return RestResponse.success(page);
    }

    @GetMapping("/api/admin/v1/profession/get")
    public RestResponse get(String id, HttpServletRequest request, HttpServletResponse response){
        // Delegates to the CrudController lookup, which reaches professionService through
        // getService().
        return super.get(id);
    }

    @PostMapping("/api/admin/v1/profession/delete")
    public RestResponse delete(String id, HttpServletRequest request, HttpServletResponse response){
        professionService.deleteProfession(id);
        return RestResponse.success("删除成功");
    }
}
