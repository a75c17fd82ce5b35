/*
 * Admin REST endpoints for the current app's attachments (banner slots): create, update, delete,
 * list by page, fetch one and set a slot's link. The client never sends file sizes; insert and
 * update read them from Redis, using the attachment url as the key. On insert the app id comes
 * from the authenticated user, and on paging it comes from SimpleController.getAppId().
 */
package com.cyvedex.coweb.controller.admin;

import com.simple.mybatis.Page;
import com.cyvedex.base.domain.Attachment;
import com.cyvedex.base.service.AttachmentService;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Shift;
import com.cyvedex.web.AuthenticationUser;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/admin/v1/appAttachment")
public class AdminAppAttachmentController extends SimpleController {

    @Autowired
    private SimpleRedisTemplate simpleRedisTemplate;
    @Autowired
    private AttachmentService attachmentService;

    @Autowired
    private AuthenticationUser authenticationUser;

    @PostMapping("/insert")
    public RestResponse insertAppAttachment(String name, String url, String href, String categoryId, Integer seqNum, String note) {
        checkInsertParameter(name, seqNum);

        String appId = authenticationUser.getAppId();
        // File size is looked up in Redis under the url itself, and a missing entry becomes 0, so
        // an upload with no cached size is stored as size 0.
        Long fileSize = simpleRedisTemplate.get(url, Long.class);
        fileSize = fileSize == null ? 0L : fileSize;
        Attachment attachment = AttachmentService.create(appId, categoryId, name, href, url, note,
                seqNum, fileSize);
        attachmentService.insert(attachment);
        return RestResponse.success(attachment);
    }

    @PostMapping("/delete")
    public RestResponse deleteAppAttachment(String id) {
        Checker.checkBlank(id, "id");
        attachmentService.deleteById(id);
        return RestResponse.success("删除成功");
    }

    @PostMapping("/update")
    public RestResponse updateAppAttachment(String name, String url, String href, Integer seqNum, String note, String id) {
        checkUpdateParameter(name, url, href, seqNum, note, id);
        // The url has already been required to be non-blank, so this lookup never uses a blank
        // key.
        Long fileSize = simpleRedisTemplate.get(url, Long.class);
        attachmentService.update(name, url, href, seqNum, note, fileSize, id);
        return RestResponse.success("修改成功");
    }

    @GetMapping("/page")
    public RestResponse listAppAttachment(HttpServletRequest request) {
        Page page = buildPage(request);
        // The app's banners, ordered by seq_num.
        page.eq("appId", getAppId()).orderBy("seq_num");
        // The page object carries both the filters and the paging, then receives the result list
        // and is returned whole.
        List<Attachment> list = attachmentService.selectPage(page);
        page.setList(list);
        return RestResponse.success(page);
    }

    @GetMapping("/get")
    public RestResponse getAppAttachment(String id) {
        Checker.checkBlank(id, "id");
        Attachment attachment = attachmentService.selectById(id);
        return RestResponse.success(attachment);
    }

    @PostMapping("/connectAttachmemt")
    public RestResponse connectAttachmemt(String id, String href) {
        Checker.checkBlank(id, "广告位");
        Attachment attachment = attachmentService.selectById(id);
        // A missing id and a soft-deleted row both get the same message, and either one stops the
        // request before href is overwritten.
        Shift.throwsIfInvalid(attachment == null || attachment.getIsDeleted(), "该广告位不存在或已删除");
        attachment.setHref(href);
        attachmentService.updateSelective(attachment);
        return RestResponse.success("关联成功");
    }

    /**
     * Only name and seqNum are required on insert; url, href, categoryId and note may be blank.
     */
    private void checkInsertParameter(String name, Integer seqNum) {
        Checker.checkBlank(name, "名称");
        Checker.checkNull(seqNum, "序号");
    }

    /**
     * href and note are passed in but not checked, so either may be blank on update.
     */
    private void checkUpdateParameter(String name, String url, String href, Integer seqNum, String note, String id) {
        Checker.checkBlank(name, "名称");
        Checker.checkBlank(url, "路径");
        Checker.checkBlank(id, "id");
        Checker.checkNull(seqNum, "序号");
    }
}
