/*
 * Serves the logged-in member's own business cards: create, read, edit text, restyle, soft delete,
 * pin and unpin, list, page through collected cards, and report the per-app card limit. Every
 * endpoint except max-quantity first takes the member id from the session. Each endpoint that
 * takes a card id then loads the card by id and member id and rejects the request when nothing
 * comes back, so a member acts only on cards tied to their own id. Edits and deletes send the
 * service a fresh BusinessCard holding just the id and the fields to change. The text edit also
 * rebuilds the card's search column from the new values and the visibility settings stored under
 * the same id as the card.
 */
package com.cyvedex.coweb.controller.wechat;

import com.simple.mybatis.Page;
import com.cyvedex.coweb.domain.BusinessCard;
import com.cyvedex.coweb.domain.BusinessCardVisibility;
import com.cyvedex.coweb.model.response.BusinessCardCollectionListResponse;
import com.cyvedex.coweb.model.response.MyBusinessCardListResponse;
import com.cyvedex.coweb.model.response.MyBusinessCardResponse;
import com.cyvedex.coweb.service.BusinessCardService;
import com.cyvedex.coweb.service.BusinessCardVisibilityService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.validation.constraints.NotBlankOrLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class MyBusinessCardController extends SimpleController {

    @Autowired
    private BusinessCardService service;

    @Autowired
    private BusinessCardVisibilityService visibilityService;

    @PostMapping("/api/v1/my-business-card/insert")
    public RestResponse insert(@NotBlankAndLength(min = 1, max = 16, message = "姓名非法") String name,
                               @NotBlankAndLength(min = 1, max = 64, message = "公司非法") String company,
                               @NotBlankAndLength(min = 1, max = 32, message = "职位非法") String position,
                               @NotBlankAndLength(min = 1, max = 16, message = "手机非法") String phone,
                               @NotBlankOrLength(min = 1, max = 32, message = "微信非法") String wechat,
                               @NotBlankOrLength(min = 1, max = 64, message = "邮箱非法") String email,
                               @NotBlankOrLength(min = 1, max = 128, message = "地址非法") String address,
                               @NotBlankOrLength(min = 1, max = 256, message = "荣誉非法") String honor,
                               @NotBlankOrLength(min = 1, max = 32, message = "样式模板") String styleTemplateCode,
                               @NotBlankOrLength(min = 1, max = 256, message = "背景") String backgroundUrl,
                               @NotBlankAndLength(min = 1, max = 256, message = "头像非法") String headImage) {

        // The session member becomes the owner of the new card and is the key for the quota check
        // below.
        String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
        String appId = this.getAppId();

        BusinessCard businessCard = new BusinessCard();
        // Base fields come from the shared helper with the current app id, before the
        // card-specific setters fill the rest.
        BaseDomainUtil.initBaseDomain(businessCard, appId);
        businessCard.setAddress(address);
        businessCard.setCompany(company);
        businessCard.setEmail(email);
        businessCard.setHeadImage(headImage);
        businessCard.setHonor(honor);
        // A new card starts with zero collects, zero views and a top value of 0.
        businessCard.setCollectQuantity(0);
        businessCard.setMemberId(memberId);
        businessCard.setName(name);
        businessCard.setPhone(phone);
        businessCard.setPosition(position);
        businessCard.setTop(0);
        businessCard.setViewQuantity(0);
        businessCard.setWechat(wechat);
        businessCard.setBackgroundUrl(backgroundUrl);
        businessCard.setStyleTemplateCode(styleTemplateCode);

        // checkCondition is given the failure condition, so when overQuantity returns true the
        // request stops here and nothing is stored; the card built above is simply discarded.
        Checker.checkCondition(service.overQuantity(memberId, appId), "您不能继续添加名片了");

        // A single service call stores the card together with its visibility record.
        service.insertBusinessCardAndVisibility(businessCard);

        return RestResponse.success(null, "ok");
    }

    @GetMapping("/api/v1/my-business-card/get")
    public RestResponse get(@NotBlankAndLength String id) {

        String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
        // Looking up by both id and member id means another member's card id returns null and is
        // reported as not existing.
        BusinessCard businessCard = service.selectByIdAndMemberId(id, memberId);
        Checker.checkCondition(businessCard == null, "该名片不存在");

        return RestResponse.success(new MyBusinessCardResponse(businessCard), "ok");
    }

    @PostMapping("/api/v1/my-business-card/update")
    public RestResponse update(@NotBlankAndLength String id,
                               @NotBlankAndLength(min = 1, max = 16, message = "姓名非法") String name,
                               @NotBlankAndLength(min = 1, max = 64, message = "公司非法") String company,
                               @NotBlankAndLength(min = 1, max = 32, message = "职位非法") String position,
                               @NotBlankAndLength(min = 1, max = 16, message = "手机非法") String phone,
                               @NotBlankOrLength(min = 1, max = 32, message = "微信非法") String wechat,
                               @NotBlankOrLength(min = 1, max = 64, message = "邮箱非法") String email,
                               @NotBlankOrLength(min = 1, max = 128, message = "地址非法") String address,
                               @NotBlankOrLength(min = 1, max = 64, message = "样式模板") String styleTemplateCode,
                               @NotBlankOrLength(min = 1, max = 256, message = "背景") String backgroundUrl,
                               @NotBlankOrLength(min = 1, max = 256, message = "荣誉非法") String honor) {

        String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
        BusinessCard businessCard = service.selectByIdAndMemberId(id, memberId);
        Checker.checkCondition(businessCard == null, "该名片不存在");

        // headImage is not a parameter of this endpoint, so it is never set on param; the
        // ownership check above already passed, and the loaded card is used only for that check.
        BusinessCard param = new BusinessCard();
        param.setId(id);
        param.setAddress(address);
        param.setCompany(company);
        param.setEmail(email);
        param.setHonor(honor);
        param.setMemberId(memberId);
        param.setName(name);
        param.setPhone(phone);
        param.setPosition(position);
        param.setWechat(wechat);
        param.setBackgroundUrl(backgroundUrl);
        param.setStyleTemplateCode(styleTemplateCode);
        param.setUpdateTime(new Date());

        // Visibility settings share the card's id, so the card id is used directly to fetch them.
        BusinessCardVisibility visibility = visibilityService.selectById(id);
        // The search column is built from param, the new values, rather than from the stored card,
        // so search content matches this edit.
        param.setSearchColumn(service.buildSearchColumn(param, visibility));

        service.updateSelective(param);
        return RestResponse.success(null, "ok");
    }

    /**
     * Overload of update on its own path: it changes only style and background, both required
     * here, and leaves the search column untouched because neither field is passed to
     * buildSearchColumn.
     */
    @PostMapping("/api/v1/my-business-card/update-style")
    public RestResponse update(@NotBlankAndLength String id,
                               @NotBlankAndLength(min = 1, max = 64, message = "样式模板") String styleTemplateCode,
                               @NotBlankAndLength(min = 1, max = 256, message = "背景") String backgroundUrl) {

        String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
        BusinessCard businessCard = service.selectByIdAndMemberId(id, memberId);
        Checker.checkCondition(businessCard == null, "该名片不存在");

        BusinessCard param = new BusinessCard();
        param.setId(id);
        param.setBackgroundUrl(backgroundUrl);
        param.setStyleTemplateCode(styleTemplateCode);
        param.setUpdateTime(new Date());

        service.updateSelective(param);
        return RestResponse.success(null, "ok");
    }

    /**
     * Mapped to /delete despite the method name; the row is kept and only flagged with isDeleted
     * plus a new update time.
     */
    @PostMapping("/api/v1/my-business-card/delete")
    public RestResponse update(@NotBlankAndLength String id) {

        String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
        BusinessCard businessCard = service.selectByIdAndMemberId(id, memberId);
        Checker.checkCondition(businessCard == null, "该名片不存在");

        BusinessCard param = new BusinessCard();
        param.setId(id);
        param.setIsDeleted(true);
        param.setUpdateTime(new Date());

        service.updateSelective(param);

        return RestResponse.success(null, "ok");
    }

    @PostMapping("/api/v1/my-business-card/set-top")
    public RestResponse setTop(@NotBlankAndLength String id) {

        String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
        BusinessCard businessCard = service.selectByIdAndMemberId(id, memberId);
        Checker.checkCondition(businessCard == null, "该名片不存在");

        // The service is handed the member id for pinning, whereas cancelTop below passes only the
        // card id.
        service.setTop(id, memberId);

        return RestResponse.success(null, "ok");
    }

    @PostMapping("/api/v1/my-business-card/cancel-top")
    public RestResponse cancelTop(@NotBlankAndLength String id) {

        String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
        BusinessCard businessCard = service.selectByIdAndMemberId(id, memberId);
        Checker.checkCondition(businessCard == null, "该名片不存在");

        service.cancelTop(id);

        return RestResponse.success(null, "ok");
    }

    @GetMapping("/api/v1/my-business-card/list")
    public RestResponse selectList() {

        String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
        // Returns all of the member's cards in one list, with no paging and no app id filter at
        // this level.
        List<MyBusinessCardListResponse> list = service.selectMemberList(memberId);

        return RestResponse.success(list, "ok");
    }

    @GetMapping("/api/v1/my-business-card/collect-page")
    public RestResponse selectCollectPage(HttpServletRequest request) {

        String memberId = SessionUtil.getMemberIdIfAbsentToThrow();

        // Paging values come from the request through SimpleController; the service fills one page
        // of collected cards, which is then attached to the same Page object and returned as the
        // payload.
        Page page = super.buildPage(request);
        List<BusinessCardCollectionListResponse> list = service.selectCollectPage(getAppId(), memberId, page);
        page.setList(list);
        return RestResponse.success(page);
    }

    @GetMapping("/api/v1/my-business-card/max-quantity")
    public RestResponse getMaxQuantity() {
        // Needs no logged-in member: the limit depends only on the current app id.
        int maxQuantity = service.getMaxBusinessCardQuantityPerMember(getAppId());
        return RestResponse.success(maxQuantity, "ok");
    }

}
