/*
 * WeChat endpoints for business cards: collecting and uncollecting, a paged listing, a detail view
 * and a preview QR code. Collect and cancel-collect use SessionUtil.getMemberIdIfAbsentToThrow.
 * The listing and detail view read the member id through getMemberId(request) and pass it to
 * collectionService.assembleCollect, which marks the collection state on the responses. Every
 * endpoint that handles a single card except cancel-collect first loads the card and rejects an
 * unknown id with "该名片不存在".
 */
package com.cyvedex.coweb.controller.wechat;

import com.simple.mybatis.Page;
import com.cyvedex.coweb.domain.BusinessCard;
import com.cyvedex.coweb.domain.BusinessCardQrcode;
import com.cyvedex.coweb.domain.BusinessCardVisibility;
import com.cyvedex.coweb.model.response.BusinessCardListResponse;
import com.cyvedex.coweb.model.response.BusinessCardResponse;
import com.cyvedex.coweb.service.BusinessCardCollectionService;
import com.cyvedex.coweb.service.BusinessCardQrcodeService;
import com.cyvedex.coweb.service.BusinessCardService;
import com.cyvedex.coweb.service.BusinessCardVisibilityService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class BusinessCardController extends SimpleController {

    @Autowired
    private BusinessCardService service;
    @Autowired
    private BusinessCardCollectionService collectionService;
    @Autowired
    private BusinessCardVisibilityService visibilityService;
    @Autowired
    private BusinessCardQrcodeService qrcodeService;
    /**
     * 收藏名片
     *
     * @param id  名片id
     */
    @PostMapping("/api/v1/business-card/collect")
    public RestResponse collect(@NotBlankAndLength String id) {
        // The session member id is read first, then the card is checked to exist, then the
        // collection is checked for a duplicate.
        String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
        BusinessCard businessCard = service.selectById(id);
        Checker.checkCondition(businessCard == null, "该名片不存在");
        // Collecting twice succeeds with the message "已收藏" instead of adding a second collection
        // record.
        if (collectionService.collected(id, memberId)) {
            return RestResponse.success(null, "已收藏");
        }
        collectionService.collect(id, memberId);
        return RestResponse.success(null, "ok");
    }

    /**
     * 取消收藏
     */
    @PostMapping("/api/v1/business-card/cancel-collect")
    public RestResponse cancelCollect(@NotBlankAndLength String id) {
        String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
        // The card is not loaded and no prior-collection check is made before cancelCollect is
        // called.
        collectionService.cancelCollect(id, memberId);
        return RestResponse.success(null, "ok");
    }

    /**
     * 列表查询
     */
    @GetMapping("/api/v1/business-card/page")
    public RestResponse selectPage(String keyword, String orderBy, HttpServletRequest request) {
        // This uses getMemberId(request) rather than the throwing variant, and whatever it returns
        // is passed to assembleCollect below.
        String memberId = SessionUtil.getMemberId(request);
        String appId = getAppId();
        Page page = super.buildPage(request);
        // The listing is scoped to the caller's app id, filtered by keyword and sorted by orderBy,
        // within the page built from the request.
        List<BusinessCardListResponse> list = service.selectWechatPage(appId, keyword, orderBy, page);
        collectionService.assembleCollect(list, memberId);
        page.setList(list);
        return RestResponse.success(page);
    }

    /**
     * 获取名片详情
     */
    @GetMapping("/api/v1/business-card/get")
    public RestResponse get(@NotBlankAndLength String id, HttpServletRequest request) {
        String memberId = SessionUtil.getMemberId(request);
        BusinessCard businessCard = service.selectById(id);
        Checker.checkCondition(businessCard == null, "该名片不存在");
        // The visibility record is looked up by the card's own id and combined with the card in
        // BusinessCardResponse.
        BusinessCardVisibility visibility = visibilityService.selectById(id);
        BusinessCardResponse cardResponse = new BusinessCardResponse(businessCard, visibility);
        collectionService.assembleCollect(cardResponse, memberId);
        // The view-count increment is requested only after the card is found and its response is
        // built.
        service.addViewQuantityAsync(id);
        return RestResponse.success(cardResponse, "ok");
    }

    /**
     * 查看名片二维码(获取名片预览二维码)
     *
     * @param id       名片id
     * @param pagePath 小程序页面路径
     */
    @GetMapping({"/api/v1/business-card/get-qrcode", "/api/v1/my-business-card/get-qrcode"})
    public RestResponse getOrCreateQrcode(@NotBlankAndLength String id, String pagePath) {
        BusinessCard businessCard = service.selectById(id);
        Checker.checkCondition(businessCard == null, "该名片不存在");
        // A null, empty or blank pagePath becomes "pages/index/index". For example, pagePath="  "
        // results in a QR code for that index page.
        if (StringUtil.isBlank(pagePath)) {
            pagePath = "pages/index/index";
        }
        // The QR code is fetched or created by card id, page path and app id together, so the same
        // card with another page path gets its own record. Both mapped URLs reach this method.
        BusinessCardQrcode businessCardQrcode  = qrcodeService.getOrCreate(id,pagePath,getAppId());
        return RestResponse.success(businessCardQrcode, "ok");
    }

}
