/*
 * Lets the logged-in member read and change the per-field visibility settings of their business
 * cards, and keeps each card's search column in step with those settings. Both endpoints load the
 * settings by id and the session member id and reject the request when no row matches. An update
 * first checks all eight visibility values against BusinessCardVisibilityType, then writes them.
 * It then reloads the card under the same id and stores a search column rebuilt from the card and
 * the new settings.
 */
package com.cyvedex.coweb.controller.wechat;

import com.cyvedex.coweb.domain.BusinessCard;
import com.cyvedex.coweb.domain.BusinessCardVisibility;
import com.cyvedex.coweb.enums.BusinessCardVisibilityType;
import com.cyvedex.coweb.model.response.BusinessCardVisibilityResponse;
import com.cyvedex.coweb.service.BusinessCardService;
import com.cyvedex.coweb.service.BusinessCardVisibilityService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class MyBusinessCardVisibilityController extends SimpleController {
    @Autowired
    private BusinessCardVisibilityService service;
    @Autowired
    private BusinessCardService cardService;

    @GetMapping("/api/v1/my-business-card-visibility/get")
    public RestResponse get(@NotBlankAndLength String id) {
        String memberId = SessionUtil.getMemberIdIfAbsentToThrow();
        // Keyed by id plus member id, so settings belonging to another member look like missing
        // ones.
        BusinessCardVisibility businessCardVisibility = service.selectByIdAndMemberId(id, memberId);
        Checker.checkCondition(businessCardVisibility == null, "该设置不存在");
        return RestResponse.success(new BusinessCardVisibilityResponse(businessCardVisibility), "ok");
    }

    @PostMapping("/api/v1/my-business-card-visibility/update")
    public RestResponse update(@NotBlankAndLength String id,
                               @NotBlankAndLength(min = 1, message = "姓名可见性非法") String nameVisibility,
                               @NotBlankAndLength(min = 1, message = "公司可见性非法") String companyVisibility,
                               @NotBlankAndLength(min = 1, message = "职位可见性非法") String positionVisibility,
                               @NotBlankAndLength(min = 1, message = "手机可见性非法") String phoneVisibility,
                               @NotBlankAndLength(min = 1, message = "微信可见性非法") String wechatVisibility,
                               @NotBlankAndLength(min = 1, message = "邮箱可见性非法") String emailVisibility,
                               @NotBlankAndLength(min = 1, message = "地址可见性非法") String addressVisibility,
                               @NotBlankAndLength(min = 1, message = "荣誉可见性非法") String honorVisibility) {

        String memberId = SessionUtil.getMemberIdIfAbsentToThrow();

        BusinessCardVisibility businessCardVisibility = service.selectByIdAndMemberId(id, memberId);
        Checker.checkCondition(businessCardVisibility == null, "该设置不存在");

        // The allowed range is every constant of the enum.
        BusinessCardVisibilityType[] range = BusinessCardVisibilityType.values();

        // Each raw string is converted with get and the result must fall within range; all eight
        // checks run before any write, so one bad value leaves both settings and card unchanged.
        Checker.checkInRange(BusinessCardVisibilityType.get(nameVisibility), range, "错误的姓名可见性");
        Checker.checkInRange(BusinessCardVisibilityType.get(companyVisibility), range, "错误的公司可见性");
        Checker.checkInRange(BusinessCardVisibilityType.get(positionVisibility), range, "错误的职位可见性");
        Checker.checkInRange(BusinessCardVisibilityType.get(phoneVisibility), range, "错误的手机可见性");
        Checker.checkInRange(BusinessCardVisibilityType.get(wechatVisibility), range, "错误的微信可见性");
        Checker.checkInRange(BusinessCardVisibilityType.get(emailVisibility), range, "错误的邮箱可见性");
        Checker.checkInRange(BusinessCardVisibilityType.get(addressVisibility), range, "错误的地址可见性");
        Checker.checkInRange(BusinessCardVisibilityType.get(honorVisibility), range, "错误的荣誉可见性");

        // The strings are stored exactly as received, not as enum constants; param holds only the
        // id, the eight fields and the update time.
        BusinessCardVisibility param = new BusinessCardVisibility();
        param.setId(id);
        param.setAddressVisibility(addressVisibility);
        param.setCompanyVisibility(companyVisibility);
        param.setEmailVisibility(emailVisibility);
        param.setHonorVisibility(honorVisibility);
        param.setNameVisibility(nameVisibility);
        param.setPhoneVisibility(phoneVisibility);
        param.setPositionVisibility(positionVisibility);
        param.setUpdateTime(new Date());
        param.setWechatVisibility(wechatVisibility);

        service.updateSelective(param);

        // Settings and card share one id, so the card is fetched with the same id and member id
        // right after the settings are written.
        BusinessCard businessCard = cardService.selectByIdAndMemberId(id, memberId);
        // param already carries all eight new values, so the search column reflects this update
        // without reading the settings back.
        String searchColumn = cardService.buildSearchColumn(businessCard, param);

        // Only the search column is written to the card; its update time is not set here.
        BusinessCard cardParam = new BusinessCard();
        cardParam.setId(id);
        cardParam.setSearchColumn(searchColumn);
        cardService.updateSelective(cardParam);

        return RestResponse.success(null, "ok");
    }
}
