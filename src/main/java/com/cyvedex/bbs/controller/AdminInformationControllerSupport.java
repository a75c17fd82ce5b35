package com.cyvedex.bbs.controller;

import com.cyvedex.bbs.domain.Information;
import com.cyvedex.bbs.enums.InformationAuditStatusEnum;
import com.cyvedex.bbs.service.InformationService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.simple.mybatis.Bootmap;
import com.simple.mybatis.Page;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The admin's handling of posts: publishing as "admin", the review lists, editing, deleting,
 * approving or taking down, and the outcome of reports. The subclass maps the paths.
 */
public abstract class AdminInformationControllerSupport extends SimpleController {

    /**
     * The memberId of the posts the admin publishes.
     */
    public static final String ADMIN_MEMBER_ID = "admin";

    @Autowired
    private InformationService informationService;

    /**
     * 子类可重写该方法，返回自己对应的实体的InformationService
     */
    protected InformationService getInformationService() {
        return informationService;
    }

    /**
     * Publishes the post as the admin, approved at once.
     */
    public RestResponse publishInformation(Information information, Date createTime) {
        information.setId(null);
        information.setMemberId(ADMIN_MEMBER_ID);
        information.setAppId(getAppId());
        information.setCreateTime(createTime);
        information.setAuditStatus(InformationAuditStatusEnum.AUDIT.value());
        information.setIsAutoAudit(true);
        getInformationService().insertInformation(information);
        return RestResponse.success(information);
    }

    public RestResponse getInformation(String id) {
        return RestResponse.success(getInformationService().getInformationMap(id));
    }

    /**
     * A page of the app's live posts, newest first; a null filter is no filter. phone matches
     * the post's or its author's phone, keyword its title or content.
     */
    public List<Bootmap> selectPage(Page page, String areaId, String categoryId, String phone, String keyword, Integer type,
            Integer auditStatus, Boolean isAutoAudit, Boolean isReportAudit, Boolean isAccepted, HttpServletRequest request,
            HttpServletResponse response) {
        page.put("areaId", areaId);
        page.put("categoryId", categoryId);
        page.put("phone", phone);
        page.put("keyword", keyword);
        page.put("type", type);
        page.put("auditStatus", auditStatus);
        page.put("isAutoAudit", isAutoAudit);
        page.put("isReportAudit", isReportAudit);
        page.put("isAccepted", isAccepted);
        return getInformationService().selectAdminPage(page);
    }

    /**
     * Writes every field of the post.
     */
    public RestResponse updateInformation(Information information) {
        getInformationService().update(information);
        return RestResponse.success(information);
    }

    public RestResponse deleteInformation(String id) {
        live(id);
        getInformationService().updateDelete(id);
        return RestResponse.success("删除成功");
    }

    public Information audit(String id, boolean isAudit) {
        return audit(live(id), isAudit);
    }

    /**
     * Approves the post (isAudit) or takes it down.
     */
    public Information audit(Information information, boolean isAudit) {
        information.setAuditStatus(isAudit ? InformationAuditStatusEnum.AUDIT.value() : InformationAuditStatusEnum.UNAUDIT.value());
        getInformationService().updateSelective(information);
        return information;
    }

    /**
     * The outcome of the review of a reported post: passed, it shows again and further reports
     * no longer hide it (isAccepted); failed, it stays hidden and is taken down.
     */
    public Information reportAudit(String id, boolean pass) {
        Information information = live(id);
        information.setIsReportAudit(pass);
        if (pass) {
            information.setIsAccepted(true);
        } else {
            information.setAuditStatus(InformationAuditStatusEnum.UNAUDIT.value());
        }
        getInformationService().updateSelective(information);
        return information;
    }

    private Information live(String id) {
        Information information = getInformationService().selectById(id);
        Shift.throwsIfInvalid(information == null || Boolean.TRUE.equals(information.getIsDeleted()), "该资讯不存在或已删除");
        return information;
    }
}
