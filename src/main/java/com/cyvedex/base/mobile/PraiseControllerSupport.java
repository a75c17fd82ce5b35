/*
 * Handles like and unlike requests by members or by users known only by openId. praise and
 * unpraise validate the input, look up existing praises through PraiseService, write or delete the
 * Praise row, and then move praiseQuantity by one through SourceDataService.addCounts. Only praise
 * asks the subclass's sourceIsValid hook whether the source exists. The member path is taken
 * whenever memberId is not null; otherwise the openId path is used.
 */
package com.cyvedex.base.mobile;

import com.cyvedex.base.domain.Praisable;
import com.cyvedex.base.domain.Praise;
import com.cyvedex.base.service.PraiseService;
import com.cyvedex.base.service.SourceDataService;
import com.cyvedex.util.Checker;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.simple.mybatis.Page;

import javax.servlet.http.HttpServletRequest;

/**
 * Praises (likes) of the sources a subclass accepts, once per member (or openId); each counts in
 * the source's praiseQuantity. The subclass maps the paths and supplies the hooks.
 */
public abstract class PraiseControllerSupport extends SimpleController {

    /**
     * The source praised, or null when it cannot be praised.
     */
    protected abstract Praisable sourceIsValid(String sourceId, int sourceType);

    protected abstract PraiseService getPraiseService();

    protected abstract SourceDataService getSourceDataService();

    public RestResponse insertPraise(String sourceId, Integer sourceType, String memberId) {
        return praise(sourceId, sourceType, memberId, null);
    }

    public RestResponse insertPraiseByOpenId(String sourceId, Integer sourceType, String openId) {
        return praise(sourceId, sourceType, null, openId);
    }

    /**
     * The answer's data is whether the member has praised the source.
     */
    public RestResponse isPraised(String sourceId, String memberId) {
        // A non-empty list means at least one praise row matched; memberId is passed on as given,
        // with no blank check.
        return RestResponse.success(!getPraiseService().selectBySourceId(sourceId, memberId).isEmpty());
    }

    public RestResponse isPraisedByOpenId(String sourceId, String openId) {
        return RestResponse.success(!getPraiseService().selectBySourceIdAndOpenId(sourceId, openId).isEmpty());
    }

    /**
     * A page of the source's praises, newest first.
     */
    public RestResponse selectPage(String sourceId, HttpServletRequest request) {
        Checker.checkBlank(sourceId, "来源id");
        Page page = buildPage(request);
        page.eq("sourceId", sourceId).eq("isDeleted", false).orderBy("createTime desc");
        page.setList(getPraiseService().selectPage(page));
        return RestResponse.success(page);
    }

    /**
     * sourceType is accepted but not used; unpraise works from sourceId and the user alone.
     */
    public RestResponse deletePraise(String sourceId, Integer sourceType, String memberId) {
        return unpraise(sourceId, memberId, null);
    }

    public RestResponse deletePraiseByOpenId(String sourceId, Integer sourceType, String openId) {
        return unpraise(sourceId, null, openId);
    }

    /**
     * The source is checked before the duplicate lookup, so an unknown id is reported as a missing
     * object rather than as already praised.
     */
    private RestResponse praise(String sourceId, Integer sourceType, String memberId, String openId) {
        Checker.checkBlank(sourceId, "来源id");
        Checker.checkNull(sourceType, "来源类型");
        if (sourceIsValid(sourceId, sourceType) == null) {
            return RestResponse.error("点赞对象不存在");
        }
        // One praise per user: a repeat call is refused before any row or counter changes.
        if (praised(sourceId, memberId, openId)) {
            return RestResponse.error("您已点赞");
        }
        Praise praise = new Praise();
        praise.setAppId(getAppId());
        praise.setSourceId(sourceId);
        praise.setSourceType(sourceType);
        praise.setMemberId(memberId);
        praise.setOpenId(openId);
        getPraiseService().insert(praise);
        // In SourceDataMapper.addCounts order (heat, praise, comment, share), only the praise
        // count rises, by 1.
        getSourceDataService().addCounts(sourceId, 0, 1, 0, 0);
        return RestResponse.success("点赞成功");
    }

    private RestResponse unpraise(String sourceId, String memberId, String openId) {
        Checker.checkBlank(sourceId, "来源id");
        // Only a user who holds a praise may unpraise, so praiseQuantity is not lowered for a
        // praise that was never counted.
        if (!praised(sourceId, memberId, openId)) {
            return RestResponse.error("您还未点赞");
        }
        getPraiseService().deleteBySourceId(sourceId, memberId, openId);
        // Lowers the praise delta by 1, undoing the +1 that praise added.
        getSourceDataService().addCounts(sourceId, 0, -1, 0, 0);
        return RestResponse.success("取消点赞成功");
    }

    private boolean praised(String sourceId, String memberId, String openId) {
        PraiseService service = getPraiseService();
        // memberId wins when set; if both ids are null, the openId lookup runs with a null openId.
        return !(memberId != null ? service.selectBySourceId(sourceId, memberId) : service.selectBySourceIdAndOpenId(sourceId, openId)).isEmpty();
    }
}
