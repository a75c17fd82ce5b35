/*
 * Tests the forum's comment, report, share, sensitive-word and point rules against one audited
 * post by "author". The @BeforeEach makes a fresh mini-program app, binds it with InApp.request
 * before inserting the post through the service, and @AfterEach calls InApp.leave. Each test mixes
 * HTTP calls with direct service, mapper and controller-support calls. Counts and heat rates are
 * read back from the SourceDataService row keyed by the post id.
 */
package com.cyvedex.coweb;

import com.cyvedex.base.domain.Comment;
import com.cyvedex.base.domain.Sign;
import com.cyvedex.base.enums.CommentAuditStatusEnum;
import com.cyvedex.base.service.CommentService;
import com.cyvedex.base.service.SignService;
import com.cyvedex.base.service.SourceDataService;
import com.cyvedex.bbs.controller.AdminInformationControllerSupport;
import com.cyvedex.bbs.domain.Information;
import com.cyvedex.bbs.domain.Report;
import com.cyvedex.bbs.domain.SensitiveWord;
import com.cyvedex.bbs.enums.InformationAuditStatusEnum;
import com.cyvedex.bbs.enums.InformationTypeEnum;
import com.cyvedex.bbs.service.BbsPointService;
import com.cyvedex.bbs.service.InformationService;
import com.cyvedex.bbs.service.ReportService;
import com.cyvedex.bbs.service.SensitiveWordService;
import com.cyvedex.coweb.persistence.MyInformationMapper;
import com.cyvedex.coweb.service.InformationReportService;
import com.cyvedex.exception.WegoException;
import com.simple.mybatis.Bootmap;
import com.simple.mybatis.Page;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The forum's rules: members' comments on posts, activities and courses (J11), comment review
 * (J35, J24) and its counts, reports (J34) and the threshold
 * that hides a post, the admin's report outcome, shares (J13), sensitive words and points.
 */
class BbsRulesTest extends SessionApiTest {

    @Autowired
    private InformationService informationService;
    @Autowired
    private CommentService commentService;
    @Autowired
    private SourceDataService sourceDataService;
    @Autowired
    private ReportService reportService;
    @Autowired
    private InformationReportService informationReportService;
    @Autowired
    private SensitiveWordService sensitiveWordService;
    @Autowired
    private BbsPointService bbsPointService;
    @Autowired
    private MyInformationMapper myInformationMapper;
    @Autowired
    private SignService signService;

    private String app;
    private Information post;

    @BeforeEach
    void post() {
        app = newMiniProgramApp();
        // Must come before the service insert so the direct service calls run under this app.
        InApp.request(app);
        post = new Information();
        post.setMemberId("author");
        post.setTitle("Hello");
        post.setAuditStatus(InformationAuditStatusEnum.AUDIT.value());
        informationService.insertInformation(post);
    }

    @AfterEach
    void leave() {
        InApp.leave();
    }

    @Test
    void j11MembersCommentOnPostsActivitiesAndCoursesUnderTheirReviewSettings() throws Exception {
        // With this config, the assertions below show that each share adds 2 to the heat rate and
        // deleting an audited comment takes 3 off.
        config(app, "heat_rate", "2_1_3_2");
        String me = memberSession(app);
        String comment = "/" + app + "/api/coweb/v1/app/comment/";
        String id = postAs(me, comment + "insert", "sourceId", post.getId(), "content", "Nice").get("data").get("id").asText();
        // A second comment by the same member straight after the first is refused, so the post's
        // page still totals 1.
        assertEquals("操作太频繁，请稍后再试", postAs(me, comment + "insert", "sourceId", post.getId(), "content", "Again").get("message").asText());
        assertEquals(1, get(comment + "page", "sourceId", post.getId()).get("data").get("total").asInt());
        assertEquals("来源id不能为空", get(comment + "page", "sourceId", "").get("message").asText());

        // The activity starts 86400000 ms, one day, from now.
        String activity = newActivity(app, new java.util.Date(System.currentTimeMillis() + 86400000L), null, 0, false);
        postAs(me, comment + "insert", "sourceId", activity, "content", "Going", "sourceType", "1");
        // The activity comment is missing from the default page but appears when UNAUDIT is
        // requested, so activity comments wait for review while post and course comments list at
        // once.
        assertEquals(0, get(comment + "page", "sourceId", activity).get("data").get("total").asInt());
        assertEquals(1, get(comment + "page", "sourceId", activity, "auditStatus", String.valueOf(CommentAuditStatusEnum.UNAUDIT.value())).get("data").get("total").asInt());
        String course = newCourse(app, "Finance");
        postAs(me, comment + "insert", "sourceId", course, "content", "Useful", "sourceType", "4");
        assertEquals(1, get(comment + "page", "sourceId", course).get("data").get("total").asInt());

        // The first delete succeeds; the second finds the comment gone and returns a message, and
        // the page total drops back to 0.
        assertEquals(200, postAs(me, comment + "delete", "id", id, "sourceId", post.getId()).get("code").asInt());
        assertEquals("评论不存在或已删除", postAs(me, comment + "delete", "id", id, "sourceId", post.getId()).get("message").asText());
        assertEquals(0, get(comment + "page", "sourceId", post.getId()).get("data").get("total").asInt());
    }

    @Test
    void adminReviewMovesTheCommentCountOnlyForAuditedComments() throws Exception {
        // Both comments are inserted directly as UNAUDIT, so neither is counted yet.
        String comment = comment(CommentAuditStatusEnum.UNAUDIT.value());
        String other = comment(CommentAuditStatusEnum.UNAUDIT.value());
        String base = "/" + app + "/api/admin/comment/v1/";
        config(app, "heat_rate", "2_1_3_2");
        assertEquals(200, post(base + "audit", "id", comment).get("code").asInt());
        // Auditing an already audited comment leaves the count at 1.
        post(base + "audit", "id", comment);
        assertEquals(1, counted());
        // Refusing a comment that was never audited does not touch the count.
        post(base + "refuse", "id", other);
        assertEquals(1, counted());
        post(base + "refuse", "id", comment);
        assertEquals(0, counted());
        assertEquals(CommentAuditStatusEnum.REFUSED.value(), commentService.selectById(comment).getAuditStatus());
        post(base + "audit", "id", comment);
        // The heat rate is set to 5 so the delete's effect shows: 5 minus 3 gives 2.
        sourceDataService.updateHeatRate(post.getId(), 5);
        post(base + "delete", "id", comment);
        assertEquals(0, counted());
        assertEquals(2, sourceDataService.selectBySourceId(post.getId()).getHeatRate());
        // Once deleted, a comment can be neither deleted nor audited again.
        assertEquals("评论不存在或已删除", post(base + "delete", "id", comment).get("message").asText());
        assertEquals("评论不存在或已删除", post(base + "audit", "id", comment).get("message").asText());

        // Only the refused comment remains, so a wide date range totals 1. An end date in the past
        // finds none, and the impossible date 2020-02-30 is rejected with a message naming it.
        assertEquals(1, get(base + "pageByDate", "startDate", "2020-01-01", "endDate", "2099-12-31").get("data").get("total").asInt());
        assertEquals(0, get(base + "pageByDate", "endDate", "2020-01-01").get("data").get("total").asInt());
        assertEquals("日期格式错误:2020-02-30", get(base + "pageByDate", "startDate", "2020-02-30").get("message").asText());
    }

    @Test
    void reportsHideAPostAtTheLimitUnlessTheAdminAcceptedIt() throws Exception {
        String base = "/" + app + "/api/admin/v1/informationReport/";
        // The app config starts at 5, but the admin endpoint lowers the threshold to 2, which then
        // governs: one report does not hide the post, two do.
        config(app, "be_report_upper_limit", "5");
        post(base + "updateReportNumberConfig", "value", "2");
        report("m1");
        assertFalse(informationReportService.isChangeToUnAudited(post.getId(), post));
        report("m2");
        assertTrue(informationReportService.isChangeToUnAudited(post.getId(), post));
        post.setIsAccepted(true);
        // An accepted post is not hidden, whatever the report count.
        assertFalse(informationReportService.isChangeToUnAudited(post.getId(), post));
        assertEquals("m1", reportService.selectByReportMemberId(post.getId(), "m1").getReportMemberId());

        // Both reports match the post id and were made after the start date.
        assertEquals(2, get(base + "page", "sourceId", post.getId(), "startDate", "2020-01-01").get("data").get("total").asInt());
        assertEquals(0, get(base + "page", "endDate", "2020-01-01").get("data").get("total").asInt());

        // Calls the admin controller logic directly, without HTTP.
        Admin admin = new Admin();
        // Rejecting the reports clears isReportAudit and returns the post to UNAUDIT; accepting
        // sets both isReportAudit and isAccepted.
        Information hidden = admin.reportAudit(post.getId(), false);
        assertFalse(hidden.getIsReportAudit());
        assertEquals(InformationAuditStatusEnum.UNAUDIT.value(), hidden.getAuditStatus());
        Information restored = admin.reportAudit(post.getId(), true);
        assertTrue(restored.getIsReportAudit() && restored.getIsAccepted());
        admin.deleteInformation(post.getId());
        // After deletion, auditing the post and loading its map both throw WegoException.
        assertThrows(WegoException.class, () -> admin.audit(post.getId(), true));
        assertThrows(WegoException.class, () -> informationService.getInformationMap(post.getId()));
    }

    @Test
    void j13j24SharesCountAndTheMobileAdminRemovesComments() throws Exception {
        config(app, "heat_rate", "2_1_3_2");
        String session = memberSession(app);
        String share = "/" + app + "/api/coweb/v1/share/";
        postAs(session, share + "insert", "sourceId", post.getId(), "url", "pages/x");
        // after an hour of use the openId key has ended, while the member's keys live on
        redis.delete("openId" + session);
        // The second share still succeeds without the openId key, so the count reaches 2 and the
        // heat rate 2 × 2 = 4.
        postAs(session, share + "insert", "sourceId", post.getId(), "url", "pages/y");
        assertEquals(2, sourceDataService.selectBySourceId(post.getId()).getShareQuantity());
        assertEquals(4, sourceDataService.selectBySourceId(post.getId()).getHeatRate());
        assertEquals(2, getAs(session, share + "page", "sourceId", post.getId()).get("data").get("total").asInt());
        assertEquals("转发对象不存在", postAs(session, share + "insert", "sourceId", "none").get("message").asText());
        // Without a session the body carries code 401.
        assertEquals(401, post(share + "insert", "sourceId", post.getId()).get("code").asInt());

        // The mobile admin endpoints take this key as the wego168SessionKey parameter.
        String key = adminKey(app);
        String comment = comment(CommentAuditStatusEnum.AUDITED.value());
        // The comment is inserted through the service, and the count is raised here to 1 by hand.
        // The delete then takes it to 0 and the heat rate from 4 to 1.
        sourceDataService.addCounts(post.getId(), 0, 0, 1, 0);
        String base = "/" + app + "/api/mobileAdmin/v1/comment/";
        // The relative-time text for a comment created moments ago.
        assertEquals("刚刚", get(base + "page", "sourceId", post.getId(), "wego168SessionKey", key).get("data").get("list").get(0)
                .get("createTimeStr").asText());
        post(base + "delete", "id", comment, "wego168SessionKey", key);
        assertEquals(0, counted());
        assertEquals(1, sourceDataService.selectBySourceId(post.getId()).getHeatRate());
        assertEquals("评论不存在或已删除", post(base + "delete", "id", comment, "wego168SessionKey", key).get("message").asText());
        // Without the admin key the body carries code 401.
        assertEquals(401, get(base + "page", "sourceId", post.getId()).get("code").asInt());
    }

    @Test
    void feedAndAdminListsFilterAndOrderThePosts() throws Exception {
        Information waiting = new Information();
        waiting.setMemberId(memberIdOf(memberSession(app)));
        waiting.setTitle("Hike");
        waiting.setAuditStatus(InformationAuditStatusEnum.WAIT.value());
        waiting.setType(InformationTypeEnum.ACTIVITY.value());
        // Linking the post to "activity-1" lets the sign-up below join it.
        waiting.setSourceId("activity-1");
        informationService.insertInformation(waiting);
        // Gives the first post a higher heat rate than the new one; the feed lists it first.
        sourceDataService.updateHeatRate(post.getId(), 9);

        Page feed = new Page();
        feed.putAll(Map.of("appId", app, "isDeleted", false, "type", "2"));
        assertEquals(List.of(post.getId(), waiting.getId()), ids(myInformationMapper.selectInformationPage(feed)));
        feed.put("auditStatus", InformationAuditStatusEnum.AUDIT.value());
        // "ell" matches "Hello" as a substring, and with the AUDIT filter the waiting post drops
        // out.
        feed.put("keyword", "ell");
        assertEquals(List.of(post.getId()), ids(myInformationMapper.selectInformationPage(feed)));

        Sign sign = new Sign();
        sign.setMemberId("joiner");
        sign.setSourceId("activity-1");
        signService.insert(sign);
        Page joined = new Page();
        joined.putAll(Map.of("appId", app, "isDeleted", false, "memberId", "joiner"));
        // The joined page returns the post whose sourceId matches the member's sign-up.
        assertEquals(List.of(waiting.getId()), ids(myInformationMapper.selectJoinedPage(joined)));

        // Keyword "Hik" with WAIT status finds only the waiting post.
        List<Bootmap> waitingList = new Admin().selectPage(new Page(), null, null, null, "Hik", null,
                InformationAuditStatusEnum.WAIT.value(), null, true, false, null, null);
        assertEquals(1, waitingList.size());
        assertEquals("Hike", waitingList.get(0).getString("title"));
        Bootmap detail = informationService.getInformationMap(waiting.getId());
        assertEquals(waiting.getMemberId(), detail.getString("memberId"));
        // Compared after dividing by 1000, so only whole seconds must match.
        assertEquals(waiting.getCreateTime().getTime() / 1000, detail.getDate("createTime").getTime() / 1000);
    }

    private static List<String> ids(List<Bootmap> rows) {
        // Keeps the row order so the assertions also check ordering.
        return rows.stream().map(row -> row.getString("id")).collect(Collectors.toList());
    }

    @Test
    void sensitiveWordsOfTheAppAndThePlatformAreFoundIgnoringCase() {
        word(app, "Spam");
        // Words stored under appId "0" apply to every app.
        word("0", "赌博");
        word(newApp(), "other");
        // "SPAM" in the text matches the stored "Spam" and is returned as stored. The word of
        // another app is not found.
        assertEquals(Set.of("Spam", "赌博"), sensitiveWordService.getSensitiveWord("buy SPAM here, 赌博, other"));
        // Null text yields an empty set.
        assertTrue(sensitiveWordService.getSensitiveWord(null).isEmpty());
    }

    @Test
    void newPostsStartVisibleAndEachShareEarnsPointsOnce() {
        Information saved = informationService.selectById(post.getId());
        // A new post starts report-audited, not accepted, of type 1, with its title copied to the
        // source data.
        assertTrue(saved.getIsReportAudit());
        assertFalse(saved.getIsAccepted());
        assertEquals(1, saved.getType());
        assertEquals("Hello", sourceDataService.selectBySourceId(post.getId()).getTitle());
        // The first share by a member earns 2 points; a repeat by the same member earns 0, while
        // another member again earns 2.
        assertEquals(2, bbsPointService.giveShareTopicPoint("m1", post));
        assertEquals(0, bbsPointService.giveShareTopicPoint("m1", post));
        assertEquals(2, bbsPointService.giveShareTopicPoint("m2", post));
    }

    /**
     * Inserts a top-level comment on the post by "m1" directly through the service, skipping the
     * API's checks, and returns the id assigned on insert.
     */
    private String comment(int auditStatus) {
        Comment comment = new Comment();
        comment.setSourceId(post.getId());
        comment.setSourceType(InformationService.SOURCE_TYPE);
        comment.setMemberId("m1");
        comment.setContent("Nice");
        comment.setParentId(CommentService.TOP_PARENT_ID);
        comment.setAuditStatus(auditStatus);
        commentService.insert(comment);
        return comment.getId();
    }

    private int counted() {
        return sourceDataService.selectBySourceId(post.getId()).getCommentQuantity();
    }

    private void report(String memberId) {
        Report report = new Report();
        report.setSourceId(post.getId());
        report.setSourceType(2);
        report.setReportMemberId(memberId);
        report.setReportReason("Spam");
        reportService.insert(report);
    }

    private void word(String appId, String text) {
        SensitiveWord word = new SensitiveWord();
        word.setAppId(appId);
        word.setWord(text);
        sensitiveWordService.insert(word);
    }

    /**
     * An inner class, so it reaches this test instance's injected InformationService and hands it
     * to the support class's methods.
     */
    private class Admin extends AdminInformationControllerSupport {
        @Override
        protected InformationService getInformationService() {
            return informationService;
        }
    }
}
