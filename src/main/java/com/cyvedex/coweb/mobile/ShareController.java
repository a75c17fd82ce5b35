/*
 * Records shares of forum posts or single-content items for the mobile share API and raises the
 * shared item's heat score when a share succeeds. insertShare rejects frozen accounts, defaults
 * the source type, and hands the share to the parent class by member id or, failing that, by the
 * session's open id. On an OK response it reads the "heat_rate" config and adds one of its
 * segments to the item's heat. sourceIsValid overrides the parent's hook for resolving an id into
 * a Sharable, and the two getters give the parent the services it works with.
 */
package com.cyvedex.coweb.mobile;

import com.cyvedex.base.domain.Config;
import com.cyvedex.base.domain.Sharable;
import com.cyvedex.base.domain.SourceData;
import com.cyvedex.base.mobile.ShareControllerSupport;
import com.cyvedex.base.service.ConfigService;
import com.cyvedex.base.service.ShareService;
import com.cyvedex.base.service.SingleContentService;
import com.cyvedex.base.service.SourceDataService;
import com.cyvedex.bbs.domain.Information;
import com.cyvedex.bbs.service.InformationService;
import com.cyvedex.coweb.domain.Contacts;
import com.cyvedex.coweb.enums.CommentSourceTypeEnum;
import com.cyvedex.coweb.enums.ShareSourceTypeEnum;
import com.cyvedex.coweb.service.ContactsService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.web.response.StatusCode;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController("cowebShareController")
@RequestMapping("/api/coweb/v1/share")
public class ShareController extends ShareControllerSupport {

    @Autowired
    private ShareService shareService;

    @Autowired
    private SourceDataService sourceDataService;

    @Autowired
    private InformationService informationService;

    @Autowired
    private ContactsService contactsService;

    @Autowired
    private ConfigService configService;

    @Autowired
    private SingleContentService singleContentService;

    @PostMapping("/insert")
    public RestResponse insertShare(String sourceId, String url, HttpServletRequest request, Integer sourceType) {
        // The member id may be blank for a visitor without a member session; the blank case is
        // routed to the open-id branch below.
        String memberId = SessionUtil.getMemberId(request);
        Contacts contacts = contactsService.selectByMemberId(memberId);
        // No contacts record means there is no frozen flag to check, so the share goes ahead.
        if (contacts != null) {
            Shift.throwsIfInvalid(contacts.getIsFrozen(), "此账号无法操作");
        }
        // A missing source type is treated as a forum information share.
        sourceType = sourceType == null ? ShareSourceTypeEnum.BBS_INFORMATION.value() : sourceType;
        RestResponse restResponse = null;
        if (StringUtils.isNotBlank(memberId)) {
            restResponse = super.insertShare(sourceId, sourceType, memberId, url, super.getAppId());
        } else {
            restResponse = super.insertShareByOpenId(sourceId, sourceType, SessionUtil.getOpenIdIfAbsentToThrow(), url, super.getAppId());
        }
        // A null result from either parent call stops the request with an error instead of
        // returning an empty response.
        Shift.throwsIfNull(restResponse, "转发出错");
        // Heat is only added when the share itself returned OK, so a failed share leaves the score
        // unchanged.
        if (restResponse.getCode() == StatusCode.OK.code()) {
            Config config = configService.getByKey("heat_rate");
            // The config value is split on underscores and the fourth segment is the share score;
            // for a value "2_3_4_5" the item gains 5. Fewer than four segments throws
            // ArrayIndexOutOfBoundsException, and a non-numeric segment throws
            // NumberFormatException.
            String[] scoreValue = config.getValue().split("_");
            Integer score = Integer.valueOf(scoreValue[3]);
            sourceDataService.updateHeatRate(sourceId, score);
        }
        return restResponse;
    }

    @GetMapping("/page")
    public RestResponse selectShare(String sourceId, HttpServletRequest request) {
        return super.selectPage(sourceId, request);
    }

    @Override
    protected Sharable sourceIsValid(String sourceId, int sourceType) {
        // For forum information a SourceData record is looked up first; if none exists one is
        // built from the matching Information, given a fallback title when its title is blank, and
        // inserted. If neither exists, null is returned.
        if (IntegerUtil.equals(sourceType, ShareSourceTypeEnum.BBS_INFORMATION.value())) {
            SourceData sourceData = sourceDataService.selectBySourceId(sourceId);
            if (sourceData == null) {
                Information information = informationService.selectById(sourceId);
                if (information != null) {
                    sourceData = sourceDataService.create(sourceId, sourceType,
                            information.getTitle(), information.getAppId());
                    if (StringUtils.isBlank(sourceData.getTitle())) {
                        sourceData.setTitle("论坛标题");
                    }
                    sourceDataService.insert(sourceData);
                }
            }
        return  sourceData;
        }

        // Single-content items are returned as they are, with no SourceData record created.
        if (IntegerUtil.equals(sourceType, CommentSourceTypeEnum.SINGLECONTENT.value())) {
            return singleContentService.selectById(sourceId);
        }
        // Any other source type yields null.
        return null;
    }

    @Override
    protected ShareService getShareService() {
        return this.shareService;
    }

    @Override
    protected SourceDataService getSourceDataService() {
        return this.sourceDataService;
    }
}
