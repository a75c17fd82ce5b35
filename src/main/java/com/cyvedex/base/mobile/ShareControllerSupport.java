/*
 * Records shares by members or openId-only users. share checks sourceId and sourceType, asks the
 * subclass's sourceIsValid hook whether the source exists, saves a Share row through ShareService,
 * and raises shareQuantity by one through SourceDataService.addCounts. Unlike praises, there is no
 * lookup for an earlier share, so each call adds a row and a count.
 */
package com.cyvedex.base.mobile;

import com.cyvedex.base.domain.Sharable;
import com.cyvedex.base.domain.Share;
import com.cyvedex.base.service.ShareService;
import com.cyvedex.base.service.SourceDataService;
import com.cyvedex.util.Checker;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.simple.mybatis.Page;

import javax.servlet.http.HttpServletRequest;

/**
 * Shares of the sources a subclass accepts; each counts in the source's shareQuantity. The
 * subclass maps the paths and supplies the hooks.
 */
public abstract class ShareControllerSupport extends SimpleController {

    /**
     * The source shared, or null when it cannot be shared.
     */
    protected abstract Sharable sourceIsValid(String sourceId, int sourceType);

    protected abstract ShareService getShareService();

    protected abstract SourceDataService getSourceDataService();

    public RestResponse insertShare(String sourceId, Integer sourceType, String memberId, String url, String appId) {
        return share(sourceId, sourceType, memberId, null, url, appId);
    }

    public RestResponse insertShareByOpenId(String sourceId, Integer sourceType, String openId, String url, String appId) {
        return share(sourceId, sourceType, null, openId, url, appId);
    }

    /**
     * A page of the source's shares, newest first.
     */
    public RestResponse selectPage(String sourceId, HttpServletRequest request) {
        Checker.checkBlank(sourceId, "来源id");
        Page page = buildPage(request);
        page.eq("sourceId", sourceId).eq("isDeleted", false).orderBy("createTime desc");
        page.setList(getShareService().selectPage(page));
        return RestResponse.success(page);
    }

    private RestResponse share(String sourceId, Integer sourceType, String memberId, String openId, String url, String appId) {
        Checker.checkBlank(sourceId, "来源id");
        Checker.checkNull(sourceType, "来源类型");
        if (sourceIsValid(sourceId, sourceType) == null) {
            return RestResponse.error("转发对象不存在");
        }
        Share share = new Share();
        // appId comes from the caller, not from getAppId() as in the praise and comment paths; it
        // is stored as given, null included.
        share.setAppId(appId);
        share.setSourceId(sourceId);
        share.setSourceType(sourceType);
        share.setMemberId(memberId);
        share.setOpenId(openId);
        share.setUrl(url);
        getShareService().insert(share);
        // The fourth delta is the share one; heat, praise and comment stay unchanged.
        getSourceDataService().addCounts(sourceId, 0, 0, 0, 1);
        // The answer's data is the Share object that was passed to insert.
        return RestResponse.success(share);
    }
}
