/*
 * Mobile admin read endpoints for categories: lists by parent, by type and parent, or by type
 * alone, a type-filtered tree, and the inherited paged query. All queries go through
 * CategoryService, which is also the CrudController service. The tree endpoint fetches a flat list
 * of one type and lets SimpleTree build the nested result.
 */
package com.cyvedex.coweb.controller.mobile;

import com.cyvedex.base.domain.Category;
import com.cyvedex.base.service.CategoryService;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.SimpleTree;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/mobileAdmin/v1/category")
public class MobileAdminCategoryController extends CrudController<Category> {

    @Autowired
    private CategoryService categoryService;

    @Override
    public CrudService<Category> getService() {
        return categoryService;
    }

    @GetMapping("/listByParentId")
    public RestResponse listByParentId(String parentId) {
        List<Category> list = categoryService.selectListByParentId(parentId);
        return RestResponse.success(list);
    }

    @ApiOperation("根据类型获取列表")
    @GetMapping("/listByTypeAndParentId")
    public RestResponse listByTypeAndParentId(Integer type,String storeId,String parentId) {
        // A blank or missing parentId falls back to "0", so a request sent without a parentId is
        // queried as parent "0" rather than with null.
        if(StringUtils.isBlank(parentId)){
            parentId = "0";
        }
        // type and storeId are passed through unchecked, so either may reach the service as null.
        List<Category> list = categoryService.listByTypeAndParent(type,storeId,parentId);
        return RestResponse.success(list);
    }

    @ApiOperation("根据类型获取树结构")
    @GetMapping("/treeByType")
    public RestResponse treeByType(Integer type) {
        List<Category> list = categoryService.listByType(type);
        SimpleTree<Category> simpleTree = new SimpleTree<>();
        // initTree receives every category of this type, and its returned list, not the flat one,
        // is what the client gets.
        List<Category> treeList = simpleTree.initTree(list);
        return RestResponse.success(treeList);
    }

    @ApiOperation("分页查询类别")
    @Override
    @GetMapping("/page")
    public RestResponse page(HttpServletRequest request) {
        // Overridden only to bind the inherited paging query to this controller's path and Swagger
        // label.
        return super.page(request);
    }

    @ApiOperation("根据类型获取列表")
    @GetMapping("/listByType")
    public RestResponse listByType(Integer type) {
        List<Category> list = categoryService.listByType(type);
        return RestResponse.success(list);
    }

}
