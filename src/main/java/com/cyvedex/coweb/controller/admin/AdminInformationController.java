/*
 * Admin handling of posted information items covers saving, editing, deleting, listing by audit
 * state and auditing, with the shared logic in AdminInformationControllerSupport. The four list
 * endpoints build a Page from pageNum and pageSize and call the support class's selectPage with a
 * different mix of audit status and flag arguments. Each list then attaches comments and reports
 * to every row. The audit and unaudit endpoints read the item's current status, switch it through
 * the support class and notify through Task. They change publish-topic points only when the item
 * was not already in the target state. Edits are sent to the Aliyun content scan before being
 * saved.
 */
package com.cyvedex.coweb.controller.admin;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.sdk.green.AliyunGreenSDK;
import com.simple.mybatis.Bootmap;
import com.simple.mybatis.Page;
import com.cyvedex.bbs.controller.AdminInformationControllerSupport;
import com.cyvedex.bbs.domain.Information;
import com.cyvedex.bbs.enums.InformationAuditStatusEnum;
import com.cyvedex.bbs.service.BBSCommentService;
import com.cyvedex.bbs.service.BbsPointService;
import com.cyvedex.bbs.service.InformationService;
import com.cyvedex.bbs.service.ReportService;
import com.cyvedex.coweb.scheduler.Task;
import com.cyvedex.util.Checker;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.response.RestResponse;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class AdminInformationController extends AdminInformationControllerSupport {

    @Autowired
    private InformationService informationService;

    @Autowired
    private BBSCommentService bbsCommentService;

    @Autowired
    private ReportService reportService;

    @Autowired
    private Task task;

    @Autowired
    private BbsPointService bbsPointService;

    /**
     * 保存信息
     *
     * @return RestResponse
     */
    @PostMapping("/api/admin/v1/information/save")
    public RestResponse save(@Valid Information information, HttpServletRequest request, HttpServletResponse response) {
        // The save time is taken here on the server and handed to publishInformation.
        Date createTime = new Date();
        return super.publishInformation(information, createTime);
    }

    @GetMapping("/api/admin/v1/information/get")
    public RestResponse get(String id) {
        return super.getInformation(id);
    }

    /**
     * 审核通过动态列表
     *
     * @return RestResponse
     */
    @GetMapping("/api/admin/v1/information/auditPage")
    public RestResponse auditPage(
        Integer pageNum,
        Integer pageSize,
        String areaId,
        String categoryId,
        String phone,
        String keyword,
        Integer type,
        HttpServletRequest request,
        HttpServletResponse response
    ) {
        // Of the four lists, only this one forwards the type filter. It fixes the status at AUDIT
        // and passes null then true in the two flag slots after the status, where the other lists
        // pass other combinations.
        Page page = initPage(pageNum, pageSize);
        List<Bootmap> list = super.selectPage(
            page,
            areaId,
            categoryId,
            phone,
            keyword,
            type,
            InformationAuditStatusEnum.AUDIT.value(),
            null,
            true,
            null,
            request,
            response
        );
        // Comments and reports are attached to the rows before the list is set on the page.
        list = addCommentAndReportToList(list);
        page.setList(list);
        return RestResponse.success(page);
    }

    /**
     * 机器未处理，待人工审核的动态
     *
     * @return RestResponse
     */
    @GetMapping("/api/admin/v1/information/unAutoAuditPage")
    public RestResponse unAutoAuditPage(
        Integer pageNum,
        Integer pageSize,
        Boolean isAccepted,
        String areaId,
        String categoryId,
        String phone,
        String keyword,
        HttpServletRequest request,
        HttpServletResponse response
    ) {
        Page page = initPage(pageNum, pageSize);
        // With isAccepted true, UNAUDIT items are listed; with isAccepted false or absent, WAIT
        // items are listed. For example, isAccepted=null lists WAIT items.
        Integer auditStatus = null;
        // 机器已检测为违规，但被人工审核仍被接受
        if (isAccepted != null && isAccepted) {
            auditStatus = InformationAuditStatusEnum.UNAUDIT.value();
            // 机器检测为违规，需要人工进行审核
        } else {
            auditStatus = InformationAuditStatusEnum.WAIT.value();
        }
        // The status filter here is paired with false in the first flag slot, with no type or
        // isAccepted filter.
        List<Bootmap> list = super.selectPage(page, areaId, categoryId, phone, keyword, null, auditStatus, false, null, null, request, response);
        list = addCommentAndReportToList(list);
        page.setList(list);
        return RestResponse.success(page);
    }

    /**
     * 机器未处理，待人工审核的举报动态
     *
     * @return RestResponse
     */
    @GetMapping("/api/admin/v1/information/unReportAuditPage")
    public RestResponse unReportAuditPage(
        Integer pageNum,
        Integer pageSize,
        Boolean isAccepted,
        String areaId,
        String categoryId,
        String phone,
        String keyword,
        HttpServletRequest request,
        HttpServletResponse response
    ) {
        Page page = initPage(pageNum, pageSize);
        // No audit status is set; the list is narrowed by false in the second flag slot and by
        // isAccepted, which is passed on as given, null included.
        List<Bootmap> list = super.selectPage(page, areaId, categoryId, phone, keyword, null, null, null, false, isAccepted, request, response);
        list = addCommentAndReportToList(list);
        page.setList(list);
        return RestResponse.success(page);
    }

    /**
     * 机器未处理，待人工审核的动态
     *
     * @return RestResponse
     */
    @GetMapping("/api/admin/v1/information/unAuditPage")
    public RestResponse unAuditPage(
        Integer pageNum,
        Integer pageSize,
        String areaId,
        String categoryId,
        String phone,
        String keyword,
        Boolean isWait,
        HttpServletRequest request,
        HttpServletResponse response
    ) {
        Page page = initPage(pageNum, pageSize);
        Integer auditStatus = null;
        // This is the reverse default of unAutoAuditPage: isWait true gives WAIT, and false or
        // absent gives UNAUDIT.
        if (isWait != null && isWait) {
            auditStatus = InformationAuditStatusEnum.WAIT.value();
        } else {
            auditStatus = InformationAuditStatusEnum.UNAUDIT.value();
        }
        // Both flag slots and isAccepted are null here, so only the status and the text filters
        // narrow the list.
        List<Bootmap> list = super.selectPage(page, areaId, categoryId, phone, keyword, null, auditStatus, null, null, null, request, response);
        list = addCommentAndReportToList(list);
        page.setList(list);
        return RestResponse.success(page);
    }

    @PostMapping("/api/admin/v1/information/update")
    public RestResponse update(
        String id,
        String content,
        String imgUrl,
        String address,
        String phone,
        String areaCode,
        String appellation,
        Boolean isEnableCommentAudit,
        HttpServletResponse response
    ) {
        // A missing isEnableCommentAudit defaults to true, so a request that omits it turns
        // comment auditing on.
        isEnableCommentAudit = isEnableCommentAudit == null ? true : isEnableCommentAudit;
        Information information = getInformationService().selectById(id);
        // The existence check comes before the scan, so an unknown or deleted id fails without a
        // remote call.
        Shift.throwsIfInvalid(information == null || information.getIsDeleted(), "该记录不存在或已删除");

        JSONObject jsonObject = AliyunGreenSDK.sendScanTask(content);
        // Only a suggestion of "block" rejects the edit; any other suggestion lets it through.
        Shift.throwsIfInvalid(StringUtil.equals((String) jsonObject.get("suggestion"), "block"), "内容未通过检测");
        // Every listed field is overwritten, so a parameter left out of the request sets that
        // field to null instead of keeping the old value.
        information.setContent(content);
        information.setImgUrl(imgUrl);
        information.setAddress(address);
        information.setPhone(phone);
        information.setAreaCode(areaCode);
        information.setAppellation(appellation);
        information.setIsEnableCommentAudit(isEnableCommentAudit);
        return super.updateInformation(information);
    }

    @PostMapping("/api/admin/v1/information/delete")
    public RestResponse delete(String id, HttpServletResponse response) {
        return super.deleteInformation(id);
    }

    /**
     * 下架
     *
     * @return RestResponse
     */
    @PostMapping("/api/admin/v1/information/unaudit")
    public RestResponse unaudit(@NotBlankAndLength String id) {
        Information information = informationService.selectById(id);
        Checker.checkCondition(information == null, "审核失败：该咨询不存在或已被删除");
        Integer auditStatus = information.getAuditStatus();
        // The status is read before the change so points are deducted only when the item was not
        // already UNAUDIT; calling unaudit twice deducts once.
        boolean alreadyCanceled = IntegerUtil.equals(auditStatus, InformationAuditStatusEnum.UNAUDIT.value());
        information = super.audit(id, false);
        // The Task notification is sent on every call, even when the item was already UNAUDIT;
        // only the points change depends on the earlier status.
        task.sendInformationAuditTemple(information, "上架审核", false);

        if (!alreadyCanceled) {
            bbsPointService.deductPublishTopicPointAsync(information);
        }
        return RestResponse.success("操作成功");
    }

    /**
     * 咨询审核通过
     *
     * @param id 动态id
     * @return RestResponse
     */
    @PostMapping("/api/admin/v1/information/audit")
    public RestResponse audit(@NotBlankAndLength String id) {
        Information information = informationService.selectById(id);
        Checker.checkCondition(information == null, "审核失败：该咨询不存在或已被删除");
        Integer auditStatus = information.getAuditStatus();
        // This mirrors unaudit: publish points are given only if the item was not already AUDIT,
        // so a repeated approval does not give them twice.
        boolean alreadyAudited = IntegerUtil.equals(auditStatus, InformationAuditStatusEnum.AUDIT.value());
        // Here the loaded Information is passed on instead of its id, and the returned object is
        // what Task and the points service receive.
        information = super.audit(information, true);
        task.sendInformationAuditTemple(information, "上架审核", true);

        if (!alreadyAudited) {
            bbsPointService.givePublishTopicPointAsync(information);
        }
        return RestResponse.success("操作成功");
    }

    /**
     * 举报审核通过
     *
     * @param id 动态id
     * @return RestResponse
     */
    @PostMapping("/api/admin/v1/information/reportAudit")
    public RestResponse reportAudit(String id, HttpServletResponse response) {
        // The report decision is made in the support class; unlike the publish audits, neither
        // report outcome changes any points.
        Information information = super.reportAudit(id, true);
        task.sendInformationAuditTemple(information, "举报审核", true);
        return RestResponse.success("操作成功");
    }

    /**
     * 举报审核未通过，重新更新状态为正常
     *
     * @param id 动态id
     * @return RestResponse
     */
    @PostMapping("/api/admin/v1/information/reportUnAudit")
    public RestResponse reportUnAudit(String id, HttpServletResponse response) {
        // This follows the same flow with false, and the notification keeps the same label with a
        // false outcome.
        Information information = super.reportAudit(id, false);
        task.sendInformationAuditTemple(information, "举报审核", false);
        return RestResponse.success("操作成功");
    }

    private Page initPage(Integer pageNum, Integer pageSize) {
        Page page = new Page();
        // A null argument falls back to the value a fresh Page already holds under pageNum or
        // pageSize, so the defaults come from Page.
        page.setPageNum(pageNum == null ? page.getInteger("pageNum") : pageNum);
        page.setPageSize(pageSize == null ? page.getInteger("pageSize") : pageSize);
        return page;
    }

    private List<Bootmap> addCommentAndReportToList(List<Bootmap> list) {
        // A null or empty list is returned unchanged and skips both service calls.
        if (list != null && list.size() > 0) {
            // Comments are attached before reports, and the list each service returns is what the
            // next step works on.
            list = bbsCommentService.addCommentToList(list, Integer.MAX_VALUE);
            list = reportService.addReportToList(list, Integer.MAX_VALUE);
        }
        return list;
    }

    @Override
    protected InformationService getInformationService() {
        return this.informationService;
    }
}
