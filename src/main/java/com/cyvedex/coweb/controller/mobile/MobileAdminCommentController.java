/*
 * Mobile admin comment endpoints built on AdminCommentControllerSupport: a date-range page, a page
 * of audited comments for one source, and delete. This class supplies the support class's hooks,
 * namely the two comment services and sourceIsValid, which accepts only BBS information sources. A
 * successful delete also lowers the source's heat rate by a score read from the heat_rate config.
 */
package com.cyvedex.coweb.controller.mobile;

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
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.web.response.StatusCode;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class MobileAdminCommentController extends AdminCommentControllerSupport {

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

    @GetMapping("/api/mobileAdmin/v1/comment/pageByDate")
    public RestResponse selectPageByDate(String startDate, String endDate, HttpServletRequest request,
                                         HttpServletResponse response) {
        // Delegates entirely to the support class, which handles the date range.
        return super.selectCommentPageByDate(startDate,endDate,request,response);
    }

    @GetMapping("/api/mobileAdmin/v1/comment/page")
    public RestResponse selectPage(String sourceId, HttpServletRequest request) {
        Page page = buildPage(request);
        // Only comments with AUDITED status are requested, and convertFormat then reshapes that
        // list before it becomes the page contents.
        List<Comment> list = myCommentService.selectPageWithoutSubComments(sourceId, CommentAuditStatusEnum.AUDITED.value(), page);
        list = myCommentService.convertFormat(list);
        page.setList(list);
        return RestResponse.success(page);
    }

    @Override
    @PostMapping("/api/mobileAdmin/v1/comment/delete")
    public RestResponse deleteComment(String id) {
       RestResponse restResponse =  super.deleteComment(id);
        // The heat adjustment runs only when the inherited delete reports OK, so a failed delete
        // leaves the source's heat unchanged.
        if(restResponse.getCode()== StatusCode.OK.code()){
              Config config = configService.getByKey("heat_rate");
              // heat_rate holds underscore-separated values, and the third one (index 2) is the
              // per-comment score; for example a value "a_b_5" gives score 5, so the source's heat
              // drops by 5.
              String[] scoreValue= config.getValue().split("_");
              Integer score = Integer.valueOf(scoreValue[2]);
              // The comment's sourceId is read after the delete has run, so this lookup must still
              // find the comment for the heat update to reach its source.
              sourceDataService.updateHeatRate(commentService.selectById(id).getSourceId(),-score);
        }
        return restResponse;
    }

    @Override
    protected CommentService getCommentService() {
        return commentService;
    }

    @Override
    protected BBSCommentService getBBSCommentService() {
        return bbsCommentService;
    }

    @Override
    protected GenericDomain sourceIsValid(String sourceId, Integer sourceType) {
        // A source is valid only if its type is BBS_INFORMATION and both a SourceData row and an
        // Information record exist for the id; every other case returns null.
        if(IntegerUtil.equals(sourceType, CommentSourceTypeEnum.BBS_INFORMATION.value())) {
            SourceData sourceData = sourceDataService.selectBySourceId(sourceId);
            if(sourceData != null) {
                Information information = informationService.selectById(sourceId);
                if(information != null) {
                    // The SourceData, not the Information, is what the support class receives as
                    // the valid source.
                    return sourceData;
                }
            }
        }
        return null;
    }
}
