/*
 * Admin endpoints for a single block of QiCheng activity content: one saves or updates it from a
 * JSON body, the other reads it back, both delegating to QiChengAboutService.
 */
package com.cyvedex.coweb.controller.admin;

import com.cyvedex.base.interceptor.ApiLog;
import com.cyvedex.coweb.model.response.QiChengVo;
import com.cyvedex.coweb.service.QiChengAboutService;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/admin/v1/qchdAbout")
public class AdminQiChengAboutController extends SimpleController {

    @Autowired
    private QiChengAboutService qiChengAboutService;

    /**
     * ApiLog gives this write a description for the API logging interceptor.
     */
    @ApiLog("添加或修改企成活动技术支持")
    @PostMapping("/saveOrUpdate")
    public RestResponse saveOrUpdate(@RequestBody QiChengVo vo) {
        // The service chooses between insert and update; the request body is passed on unchanged.
        qiChengAboutService.saveOrUpdate(vo);
        return RestResponse.success("操作成功");
    }

    /**
     * 获取企成活动内容
     */
    @GetMapping("/get")
    public RestResponse get(){
        return RestResponse.success(qiChengAboutService.get());
    }
}
