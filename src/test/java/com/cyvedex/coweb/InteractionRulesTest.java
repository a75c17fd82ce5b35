/*
 * Tests the comment, praise and share rules through inner subclasses of CommentControllerSupport,
 * PraiseControllerSupport and ShareControllerSupport, wired to the autowired services. They also
 * check the counters that those calls keep on the source's SourceData. Before each test a new app
 * is bound to the thread and a new SourceData is created as the source. Its request is passed to
 * the support calls, and the locks set refuses a second comment by the same member on the same
 * source.
 */
package com.cyvedex.coweb;

import com.cyvedex.base.domain.Comment;
import com.cyvedex.base.domain.Praisable;
import com.cyvedex.base.domain.Sharable;
import com.cyvedex.base.domain.SourceData;
import com.cyvedex.base.enums.CommentAuditStatusEnum;
import com.cyvedex.base.mobile.CommentControllerSupport;
import com.cyvedex.base.mobile.PraiseControllerSupport;
import com.cyvedex.base.mobile.ShareControllerSupport;
import com.cyvedex.base.service.CommentService;
import com.cyvedex.base.service.PraiseService;
import com.cyvedex.base.service.ShareService;
import com.cyvedex.base.service.SourceDataService;
import com.cyvedex.coweb.service.MyCommentService;
import com.cyvedex.domain.GenericDomain;
import com.cyvedex.exception.WegoException;
import com.simple.mybatis.Page;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Comments, praises and shares of a source, as the mini-program's controllers (J11-J13) use the
 * supports, and the counters they keep on the source.
 */
class InteractionRulesTest extends ApiTest {

    /**
     * Used both when creating the source and in every support call, so the two agree.
     */
    private static final int POST = 2;

    @Autowired
    private CommentService commentService;
    @Autowired
    private MyCommentService myCommentService;
    @Autowired
    private PraiseService praiseService;
    @Autowired
    private ShareService shareService;
    @Autowired
    private SourceDataService sourceDataService;

    /**
     * The support calls receive this request, and selectComment reads its pageSize parameter.
     */
    private MockHttpServletRequest request;
    private String source;
    /**
     * Keys join memberId and sourceId. JUnit makes a new test instance for each test, so the set
     * starts empty every time.
     */
    private final Set<String> locks = new HashSet<>();

    @BeforeEach
    void source() {
        request = InApp.request(newApp());
        // newApp gives a unique suffix, so each test's source id is new.
        SourceData data = sourceDataService.create("post-" + newApp(), POST, "Hello", null);
        sourceDataService.insert(data);
        source = data.getSourceId();
    }

    @AfterEach
    void leave() {
        InApp.leave();
    }

    @Test
    void auditedCommentsCountAndRepliesNestUnderTheirComment() {
        Comments comments = new Comments();
        // sourceIsValid returns null for an unknown source, which comes back as code 500.
        assertEquals(500, comments.publishComment("m1", "Hi", "no-such-post", POST, null, null, null, request, null).getCode());
        Comment first = (Comment) comments.publishComment("m1", "First", source, POST, null, null, null, request, null).getData();
        // The first publish put the m1 and source pair into locks, so checkSpaceLock throws on the
        // second.
        assertThrows(WegoException.class, () -> comments.publishComment("m1", "Again", source, POST, null, null, null, request, null));
        // An unaudited comment is stored but not counted; the count of 2 is First and Reply.
        comments.publishCommentOpenId("o1", "Waiting", source, POST, CommentAuditStatusEnum.UNAUDIT.value(), null, null, request, null);
        comments.publishComment("m2", "Reply", source, POST, null, first.getId(), null, request, null);
        // A reply to a parent id that does not exist is refused with 500.
        assertEquals(500, comments.publishComment("m3", "Elsewhere", source, POST, null, "no-such-comment", null, request, null).getCode());
        assertEquals(2, counters().getCommentQuantity());

        request.setParameter("pageSize", "10");
        Page page = (Page) comments.selectComment(source, CommentAuditStatusEnum.AUDITED.value(), request).getData();
        List<?> list = page.getList();
        assertEquals(1, list.size());
        Comment top = (Comment) list.get(0);
        assertEquals("First", top.getContent());
        // getLoginMemberId always returns m1, so First is the owner's own comment and m2's reply
        // is not.
        assertTrue(top.getIsOwner());
        assertEquals("Reply", top.getSubComments().get(0).getContent());
        assertFalse(top.getSubComments().get(0).getIsOwner());
        // The comment was just made, so the relative-time string takes its most recent form.
        assertEquals("刚刚", top.getCreateTimeStr());
        // With no status filter, the admin page lists both top-level comments, First and the
        // unaudited one, with the reply nested under First.
        List<Comment> admin = myCommentService.selectPage(source, null, new Page());
        assertEquals(2, admin.size());
        assertEquals("Reply", admin.stream().filter(c -> c.getId().equals(first.getId())).findFirst().get().getSubComments().get(0).getContent());
        assertEquals(1, myCommentService.selectPageWithoutSubComments(source, CommentAuditStatusEnum.AUDITED.value(), new Page()).size());

        // m2 may not delete m1's comment; m1 can delete it once, and the second try fails with
        // 500.
        assertEquals("只能删除自己的评论", comments.deleteComment(first.getId(), source, "m2", POST, request, null).getMessage());
        assertEquals(200, comments.deleteComment(first.getId(), source, "m1", POST, request, null).getCode());
        assertEquals(500, comments.deleteComment(first.getId(), source, "m1", POST, request, null).getCode());
        assertEquals(1, counters().getCommentQuantity());
    }

    @Test
    void eachMemberOrOpenIdPraisesOnceAndTheCountNeverGoesBelowZero() {
        Praises praises = new Praises();
        // An unknown source is refused with 500 before anything is stored.
        assertEquals(500, praises.insertPraise("no-such-post", POST, "m1").getCode());
        assertEquals(200, praises.insertPraise(source, POST, "m1").getCode());
        // A repeat praise by the same member is refused with a message; an openId praise counts on
        // its own, making 2.
        assertEquals("您已点赞", praises.insertPraise(source, POST, "m1").getMessage());
        praises.insertPraiseByOpenId(source, POST, "o1");
        assertEquals(2, counters().getPraiseQuantity());
        assertEquals(true, praises.isPraised(source, "m1").getData());
        assertEquals(false, praises.isPraisedByOpenId(source, "o2").getData());

        // updateHeatRate returns the updated row with heat 5 and its counters intact, or null for
        // an unknown source.
        SourceData heated = sourceDataService.updateHeatRate(source, 5);
        assertEquals(2, heated.getPraiseQuantity());
        assertEquals(5, heated.getHeatRate());
        assertNull(sourceDataService.updateHeatRate("no-such-post", 5));

        assertEquals(200, praises.deletePraise(source, POST, "m1").getCode());
        assertEquals(500, praises.deletePraise(source, POST, "m1").getCode());
        // After the delete, praise is 1, and adding -5 would make -4; the asserted 0 shows the
        // counter is floored at zero.
        sourceDataService.addCounts(source, 0, -5, 0, 0);
        assertEquals(0, counters().getPraiseQuantity());
        // The openId praise record still exists after the member's praise is removed and the
        // counter reaches zero.
        assertEquals(1, praiseService.selectBySourceIdAndOpenId(source, "o1").size());
    }

    @Test
    void sharesCountAndAStaleCounterWriteIsRefused() {
        Shares shares = new Shares();
        // Sharing an unknown source fails, and the member share and openId share count 2.
        assertEquals(500, shares.insertShare("no-such-post", POST, "m1", "pages/x", null).getCode());
        shares.insertShare(source, POST, "m1", "pages/x", null);
        shares.insertShareByOpenId(source, POST, "o1", "pages/x", null);
        assertEquals(2, counters().getShareQuantity());
        assertEquals(2L, ((Page) shares.selectPage(source, request).getData()).getTotal());

        // Both reads carry the same lock version. The first write returns 1 and moves the version
        // on, so the stale one returns 0 and the visit count stays 1.
        SourceData read = counters();
        SourceData stale = counters();
        read.setVisitQuantity(read.getVisitQuantity() + 1);
        assertEquals(1, sourceDataService.updateSelectiveByLockVersion(read));
        stale.setVisitQuantity(stale.getVisitQuantity() + 1);
        assertEquals(0, sourceDataService.updateSelectiveByLockVersion(stale));
        assertEquals(1, counters().getVisitQuantity());
    }

    /**
     * Re-reads the row every time, so counters reflect the writes made by the supports.
     */
    private SourceData counters() {
        return sourceDataService.selectBySourceId(source);
    }

    /**
     * Resolves sources through sourceDataService, always logs in as m1 and enforces the
     * one-comment lock through the locks set.
     */
    private class Comments extends CommentControllerSupport {
        @Override
        protected GenericDomain sourceIsValid(String sourceId, int sourceType) {
            return sourceDataService.selectBySourceId(sourceId);
        }

        @Override
        protected CommentService getCommentService() {
            return commentService;
        }

        @Override
        protected String getLoginMemberId(HttpServletRequest request, HttpServletResponse response) {
            return "m1";
        }

        @Override
        protected void addSpaceLock(String memberId, String sourceId) {
            // Records the member and source pair, so any later comment by the same member on that
            // source is refused.
            locks.add(memberId + sourceId);
        }

        @Override
        protected void checkSpaceLock(String memberId, String sourceId) {
            // Throws while the pair is present; nothing in this test removes a pair.
            if (locks.contains(memberId + sourceId)) {
                throw new WegoException("操作太频繁，请稍后再试");
            }
        }

        @Override
        protected SourceDataService getSourceDataService() {
            return sourceDataService;
        }
    }

    /**
     * Resolves praise sources by source id through sourceDataService.
     */
    private class Praises extends PraiseControllerSupport {
        @Override
        protected Praisable sourceIsValid(String sourceId, int sourceType) {
            return sourceDataService.selectBySourceId(sourceId);
        }

        @Override
        protected PraiseService getPraiseService() {
            return praiseService;
        }

        @Override
        protected SourceDataService getSourceDataService() {
            return sourceDataService;
        }
    }

    /**
     * Resolves share sources by source id through sourceDataService.
     */
    private class Shares extends ShareControllerSupport {
        @Override
        protected Sharable sourceIsValid(String sourceId, int sourceType) {
            return sourceDataService.selectBySourceId(sourceId);
        }

        @Override
        protected ShareService getShareService() {
            return shareService;
        }

        @Override
        protected SourceDataService getSourceDataService() {
            return sourceDataService;
        }
    }
}
