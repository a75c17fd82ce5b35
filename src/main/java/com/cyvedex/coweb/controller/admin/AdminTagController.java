/*
 * Admin endpoint that upserts tags keyed by their code, with TagService serving both the code
 * lookup and the CRUD operations inherited from CrudController.
 */
package com.cyvedex.coweb.controller.admin;

import com.cyvedex.base.domain.Tag;
import com.cyvedex.base.service.TagService;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.AuthenticationUser;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;

import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 后台-标签
 *
 */
@RestController(value="myAdminTagController")
@RequestMapping("/api/admin/v1/myTag")
public class AdminTagController extends CrudController<Tag> {

    @Autowired
    private TagService tagService;

    @Autowired
    protected AuthenticationUser authenticationUser;

    @Override
    public CrudService<Tag> getService() {
        return tagService;
    }

    @ApiOperation("保存标签")
    @PostMapping("/save")
    public RestResponse save(Tag vo) {
        // Code is the upsert key: when a tag with this code already exists it is updated instead
        // of a second one being inserted.
        Tag tag = tagService.selectByCode(vo.getCode());

        if(tag == null) super.insert(vo);
        else {
            // Only info is copied onto the stored tag, so it keeps all of its other values and any
            // other fields sent in vo are ignored on update.
            tag.setInfo(vo.getInfo());
            tagService.updateSelective(tag);
        }

        return RestResponse.success("操作成功");
    }
}
