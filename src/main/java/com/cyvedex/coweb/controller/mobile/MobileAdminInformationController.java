/*
 * Admin endpoints for the mobile client to publish, fetch, update, delete, audit and report
 * Information posts, and to list them by audit state. Most work goes to methods inherited from
 * AdminInformationControllerSupport, such as publishInformation, selectPage, audit and
 * reportAudit. Each list endpoint builds a Page with initPage and passes it to selectPage, which
 * applies the filters. It then adds extra data to the returned rows and puts them back on the same
 * Page. Update reloads the stored record and runs the new content through the Aliyun Green scan
 * before copying the edited fields onto it and saving.
 */
package com.cyvedex.coweb.controller.mobile;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.sdk.green.AliyunGreenSDK;
import com.simple.mybatis.Bootmap;
import com.simple.mybatis.Page;
import com.cyvedex.bbs.controller.AdminInformationControllerSupport;
import com.cyvedex.bbs.domain.Information;
import com.cyvedex.bbs.enums.InformationAuditStatusEnum;
import com.cyvedex.bbs.service.BBSCommentService;
import com.cyvedex.bbs.service.InformationService;
import com.cyvedex.coweb.domain.Contacts;
import com.cyvedex.coweb.service.ContactsService;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.response.RestResponse;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class MobileAdminInformationController extends AdminInformationControllerSupport {
    @Autowired
    private InformationService informationService;
    @Autowired
    private BBSCommentService bbsCommentService;
    @Autowired
    private ContactsService contactsService;

    /**
     * 保存
     */
    @PostMapping("/api/mobileAdmin/v1/information/save")
    public RestResponse save(@Valid Information information,
                             HttpServletRequest request, HttpServletResponse response) {
        // The creation time is taken on the server when the request arrives, so any time value the
        // client sends is not used.
        Date createTime = new Date();
        return super.publishInformation(information, createTime);
    }

    /**
     * 获取单条信息
     */
    @GetMapping("/api/mobileAdmin/v1/information/get")
    public RestResponse get(String id) {
        return super.getInformation(id);
    }

    /**
     * 分页查询已审核的
     */
    @GetMapping("/api/mobileAdmin/v1/information/auditPage")
    public RestResponse auditPage(Integer pageNum, Integer pageSize,
                                  String areaId, String categoryId, String phone, String keyword, Integer type,
                                  HttpServletRequest request, HttpServletResponse response) {
        Page page = initPage(pageNum, pageSize);
        // Only this listing passes the type filter, and it fixes the audit status to AUDIT. The
        // trailing positional arguments differ from endpoint to endpoint, so check selectPage's
        // signature before reordering them.
        List<Bootmap> list = super.selectPage(page, areaId, categoryId, phone, keyword, type, InformationAuditStatusEnum.AUDIT.value(), null, true, null, request, response);
        // Membership is added while rows still hold their raw memberId, before the comment, format
        // and contact-class pass replaces the list.
        list = addIsMembershipToList(list);
        list = addCommentAndConvertFormatToList(list);
        page.setList(list);
        return RestResponse.success(page);
    }

    /**
     * 分页查询未审核的
     */
    @GetMapping("/api/mobileAdmin/v1/information/unAutoAuditPage")
    public RestResponse unAutoAuditPage(Integer pageNum, Integer pageSize, Boolean isAccepted,
                                        String areaId, String categoryId, String phone, String keyword,
                                        HttpServletRequest request, HttpServletResponse response) {
        Page page = initPage(pageNum, pageSize);
        Integer auditStatus = null;
        // Only an explicit true selects UNAUDIT. Null or false both fall to WAIT, so a request
        // with isAccepted omitted lists WAIT records.
        if (isAccepted != null && isAccepted) {
            auditStatus = InformationAuditStatusEnum.UNAUDIT.value();
        } else {
            auditStatus = InformationAuditStatusEnum.WAIT.value();
        }
        // The type filter is left null here, and the flag slots hold false and null where
        // auditPage passes null and true.
        List<Bootmap> list = super.selectPage(page, areaId, categoryId, phone, keyword, null, auditStatus, false, null, null, request, response);
        list = addIsMembershipToList(list);
        list = addCommentAndConvertFormatToList(list);
        page.setList(list);
        return RestResponse.success(page);
    }

    /**
     * 分页查询未上报的
     */
    @GetMapping("/api/mobileAdmin/v1/information/unReportAuditPage")
    public RestResponse unReportAuditPage(Integer pageNum, Integer pageSize, Boolean isAccepted,
                                          String areaId, String categoryId, String phone, String keyword,
                                          HttpServletRequest request, HttpServletResponse response) {
        Page page = initPage(pageNum, pageSize);
        // No audit status is applied. isAccepted is passed straight into the last filter slot
        // instead of being mapped to a status. Rows get comments and formatting but no membership
        // flag.
        List<Bootmap> list = super.selectPage(page, areaId, categoryId, phone, keyword, null, null, null, false, isAccepted, request, response);
        list = addCommentAndConvertFormatToList(list);
        page.setList(list);
        return RestResponse.success(page);
    }

    /**
     * 分页查询未审核的
     */
    @GetMapping("/api/mobileAdmin/v1/information/unAuditPage")
    public RestResponse unAuditPage(Integer pageNum, Integer pageSize, String areaId, String categoryId, String phone, String keyword,
                                    HttpServletRequest request, HttpServletResponse response) {
        Page page = initPage(pageNum, pageSize);
        // The filter matches unAutoAuditPage with isAccepted=true, but this listing skips the
        // membership pass and passes null in every flag slot.
        List<Bootmap> list = super.selectPage(page, areaId, categoryId, phone, keyword, null, InformationAuditStatusEnum.UNAUDIT.value(), null, null, null, request, response);
        list = addCommentAndConvertFormatToList(list);
        page.setList(list);
        return RestResponse.success(page);
    }

    /**
     * 更新
     */
    @PostMapping("/api/mobileAdmin/v1/information/update")
    public RestResponse update(String id, String content, String imgUrl,
                               String address, String phone, String areaCode, String appellation, HttpServletResponse response) {
        // The record is loaded through getInformationService(), so a subclass override changes
        // which service this update reads from.
        Information information = getInformationService().selectById(id);
        // A missing or soft-deleted record is rejected before the content scan, so no scan request
        // is made for it.
        Shift.throwsIfInvalid(information == null || information.getIsDeleted(), "该记录不存在或已删除");

        // 内容安全
        JSONObject jsonObject = AliyunGreenSDK.sendScanTask(content);
        // Only the suggestion "block" rejects the edit; any other suggestion value lets it
        // through. The check runs before any setter, so rejected content leaves the loaded entity
        // unchanged.
        Shift.throwsIfInvalid(StringUtil.equals((String) jsonObject.get("suggestion"), "block"), "内容未通过检测");
        // All six fields are overwritten. A parameter left out of the request binds as null and
        // sets that field to null.
        information.setContent(content);
        information.setImgUrl(imgUrl);
        information.setAddress(address);
        information.setPhone(phone);
        information.setAreaCode(areaCode);
        information.setAppellation(appellation);

        return super.updateInformation(information);
    }


    /**
     * 删除
     */
    @PostMapping("/api/mobileAdmin/v1/information/delete")
    public RestResponse delete(String id, HttpServletResponse response) {
        return super.deleteInformation(id);
    }


    /**
     * 取消审核
     */
    @PostMapping("/api/mobileAdmin/v1/information/unaudit")
    public RestResponse unaudit(String id, HttpServletRequest request) {
        // The request parameter is not read; the action depends only on the id and the false flag.
        super.audit(id, false);
        return RestResponse.success("操作成功");
    }

    /**
     * 审核
     */
    @PostMapping("/api/mobileAdmin/v1/information/audit")
    public RestResponse audit(String id, HttpServletResponse response) {
        super.audit(id, true);
        return RestResponse.success("操作成功");
    }

    /**
     *  上报
     */
    @PostMapping("/api/mobileAdmin/v1/information/reportAudit")
    public RestResponse reportAudit(String id, HttpServletResponse response) {
        // Reporting and cancelling a report share reportAudit and differ only in the boolean, just
        // as audit and unaudit share audit.
        super.reportAudit(id, true);
        return RestResponse.success("操作成功");
    }

    /**
     * 取消上报
     */
    @PostMapping("/api/mobileAdmin/v1/information/reportUnAudit")
    public RestResponse reportUnAudit(String id, HttpServletResponse response) {
        super.reportAudit(id, false);
        return RestResponse.success("操作成功");
    }

    private Page initPage(Integer pageNum, Integer pageSize) {
        Page page = new Page();
        // A null argument falls back to the value Page itself returns for that key. For example,
        // pageNum=null and pageSize=20 gives Page's default page number with 20 rows per page.
        page.setPageNum(pageNum == null ? page.getInteger("pageNum") : pageNum);
        page.setPageSize(pageSize == null ? page.getInteger("pageSize") : pageSize);
        return page;
    }

    private List<Bootmap> addCommentAndConvertFormatToList(List<Bootmap> list) {
        // A null or empty list is returned as it is, so no service call is made for an empty page.
        if (list != null && list.size() > 0) {
            // The three services run in a fixed order. Each one returns the list that the next one
            // receives.
            list = bbsCommentService.addCommentToList(list, 3);
            list = informationService.convertFormat(list);
            list = contactsService.addClassToList(list);
        }
        return list;
    }

    /**
     * 子类可重写该方法，返回自己对应的实体的InformationService
     */
    protected InformationService getInformationService() {
        // Only update reads through this hook. The list endpoints call the informationService
        // field directly for convertFormat, so an override does not affect them.
        return informationService;
    }

    private List<Bootmap> addIsMembershipToList(List<Bootmap> list) {
        if (list != null && list.size() > 0) {
            // One contacts lookup is made per row that has a memberId, so the page size sets the
            // number of queries.
            for (Bootmap map : list) {
                // A row without a memberId, or one whose member has no contacts record, is left
                // without an isMembership key.
                if (map.get("memberId") != null) {
                    String memberId = map.get("memberId").toString();
                    Contacts contacts = contactsService.selectByMemberId(memberId);
                    // 发布者有通讯录记录时，附加其会员身份
                    if (contacts != null) {
                        map.put("isMembership", contacts.getIsMembership());
                    }
                }
            }
        }
        return list;
    }
}
