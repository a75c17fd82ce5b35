/*
 * Exposes the admin REST endpoints for comments attached to community sources. Paging by date,
 * single lookup, audit, refuse and delete all hand off to the inherited support class, and audit
 * and refuse also pass the id of the logged-in admin. Delete does extra work after a successful
 * delete: it lowers the heat rate of the comment's source by a score read from configuration. The
 * protected accessors return the injected comment services. The source check accepts only BBS
 * information sources.
 */
package com.cyvedex.coweb.controller.admin;

import com.simple.mybatis.Page;
import com.cyvedex.base.domain.Comment;
import com.cyvedex.base.domain.Config;
import com.cyvedex.base.domain.SourceData;
import com.cyvedex.base.enums.CommentAuditStatusEnum;
import com.cyvedex.base.service.CommentService;
import com.cyvedex.base.service.ConfigService;
import com.cyvedex.base.service.SourceDataService;
import com.cyvedex.bbs.controller.AdminCommentControllerSupport;
import com.cyvedex.bbs.domain.Information;
import com.cyvedex.bbs.service.BBSCommentService;
import com.cyvedex.bbs.service.InformationService;
import com.cyvedex.coweb.enums.CommentSourceTypeEnum;
import com.cyvedex.coweb.service.MyCommentService;
import com.cyvedex.domain.GenericDomain;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.AuthenticationUser;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.web.response.StatusCode;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController("communityAdminCommentController")
public class AdminCommentController extends AdminCommentControllerSupport {

    @Autowired
    private CommentService commentService;

    @Autowired
    private BBSCommentService bbsCommentService;

    @Autowired
    private MyCommentService myCommentService;

    @Autowired
    private SourceDataService sourceDataService;

    @Autowired
    private InformationService informationService;

    @Autowired
    private ConfigService configService;

    /**
     * Resolves the current admin's user id, which is recorded by the audit and refuse calls.
     */
    @Autowired
    private AuthenticationUser authenticationUser;

    @GetMapping("/api/admin/comment/v1/pageByDate")
    public RestResponse selectPageByDate(String startDate, String endDate, HttpServletRequest request, HttpServletResponse response){
        return super.selectCommentPageByDate(startDate,endDate,request,response);
    }

    @GetMapping("/api/admin/comment/v1/page")
    public RestResponse selectPage(String sourceId, HttpServletRequest request) {
        // The page is built from the request and then filled with the comment list, so the
        // response carries both the paging data and the rows.
        Page page = buildPage(request);
        // Only comments in the AUDITED status value are requested for the given source.
        List<Comment> list = myCommentService.selectPageWithoutSubComments(sourceId, CommentAuditStatusEnum.AUDITED.value(), page);
        page.setList(list);
        return RestResponse.success(page);
    }

    @GetMapping("/api/admin/comment/v1/get")
    public RestResponse selectComment(String id){
        return super.get(id);
    }

    @PostMapping("/api/admin/comment/v1/audit")
    public RestResponse auditComment(@NotBlankAndLength String id) {
        String userId = authenticationUser.getUserId();
        return super.auditComment(id, userId);
    }

    @PostMapping("/api/admin/comment/v1/refuse")
    public RestResponse refuseComment(String id) {
        String userId = authenticationUser.getUserId();
        return super.refuseComment(id, userId);
    }

    @Override
    @PostMapping("/api/admin/comment/v1/delete")
    public RestResponse deleteComment(String id) {
        // The heat adjustment runs only when the inherited delete reports the OK status code; any
        // other response is returned unchanged.
        RestResponse restResponse = super.deleteComment(id);
        if(restResponse.getCode()== StatusCode.OK.code()){
            Config config = configService.getByKey("heat_rate");
            // The heat_rate value is split on underscores and its third segment is the per-comment
            // score. For example, "2_5_1" gives score 1, so the source's heat rate is lowered by
            // 1. A missing key, fewer than three segments or a non-numeric segment makes this
            // throw.
            String[] scoreValue = config.getValue().split("_");
            Integer score = Integer.valueOf(scoreValue[2]);
            // The comment is looked up again by id to find the source whose heat rate is reduced.
            sourceDataService.updateHeatRate(commentService.selectById(id).getSourceId(), -score);
            return RestResponse.success("删除成功");
        }
        return restResponse;
    }

    protected CommentService getCommentService() {
        return commentService;
    }

    protected BBSCommentService getBBSCommentService() {
        return bbsCommentService;
    }

    /**
     * Returns the SourceData only when the type is BBS information and both a SourceData row and
     * an Information row exist for the id. Any other type, or either lookup returning null, yields
     * null.
     */
    protected GenericDomain sourceIsValid(String sourceId, Integer sourceType) {
        if(IntegerUtil.equals(sourceType, CommentSourceTypeEnum.BBS_INFORMATION.value())){
            SourceData sourceData = sourceDataService.selectBySourceId(sourceId);
            if(sourceData != null){
                Information information = informationService.selectById(sourceId);
                if(information != null) {
                    return sourceData;
                }
            }
        }
        return null;
    }

}
