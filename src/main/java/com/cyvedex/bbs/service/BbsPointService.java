/*
 * Keeps forum points as signed rows in bbs_point, keyed by member, deed type and source, and reads
 * those rows before each award. Repeatable deeds go through giveOnce, which pays only when no row
 * exists yet. Publishing instead checks held, the sum of the rows, so taking a post down and
 * approving it again alternate between +5 and -5 entries. Most awards are @Async, so with Spring's
 * async support enabled the caller does not wait for them and their failures do not reach it.
 */
package com.cyvedex.bbs.service;

import com.cyvedex.bbs.domain.BbsPoint;
import com.cyvedex.bbs.domain.Information;
import com.cyvedex.bbs.persistence.BbsPointMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.StringUtil;
import com.simple.mybatis.JpaCriteria;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

/**
 * The forum points of members. Each deed earns its points once per member and source; a post
 * taken down gives back the points of publishing it, which approving it again earns anew.
 */
@Service
public class BbsPointService extends BaseService<BbsPoint> {

    /**
     * Each type number indexes POINTS, whose slot 0 is unused; for example, PUBLISH_TOPIC 1 earns
     * 5 and FINISH_PROFILE 6 earns 10.
     */
    static final int PUBLISH_TOPIC = 1;
    static final int SHARE_TOPIC = 2;
    static final int REPLY_TOPIC = 3;
    static final int TOPIC_REPLIED = 4;
    static final int TOPIC_PRAISED = 5;
    static final int FINISH_PROFILE = 6;
    /**
     * The points of each deed, by its number above.
     */
    private static final int[] POINTS = {0, 5, 2, 2, 1, 1, 10};

    @Autowired
    private BbsPointMapper mapper;

    @Override
    public CrudMapper<BbsPoint> getMapper() {
        return mapper;
    }

    @Async
    public void givePublishTopicPointAsync(Information topic) {
        // held sums the rows, so after +5 and then -5 it is 0, and approving the post again earns
        // 5 anew.
        if (held(topic.getMemberId(), PUBLISH_TOPIC, topic.getId()) <= 0) {
            record(topic.getMemberId(), PUBLISH_TOPIC, topic.getId(), POINTS[PUBLISH_TOPIC], topic.getAppId());
        }
    }

    @Async
    public void deductPublishTopicPointAsync(Information topic) {
        // A second take-down finds a balance of 0 and records nothing, so the balance never drops
        // below zero.
        if (held(topic.getMemberId(), PUBLISH_TOPIC, topic.getId()) > 0) {
            record(topic.getMemberId(), PUBLISH_TOPIC, topic.getId(), -POINTS[PUBLISH_TOPIC], topic.getAppId());
        }
    }

    /**
     * The points the share earned: 0 when the member shared the post before.
     */
    public int giveShareTopicPoint(String memberId, Information topic) {
        return giveOnce(memberId, SHARE_TOPIC, topic.getId(), topic.getAppId());
    }

    @Async
    public void giveReplyTopicPointAsync(String memberId, Information topic, String content) {
        giveOnce(memberId, REPLY_TOPIC, topic.getId(), topic.getAppId());
    }

    @Async
    public void giveTopicRepliedPointAsync(String sourceId, String content, String authorMemberId, String appId) {
        giveOnce(authorMemberId, TOPIC_REPLIED, sourceId, appId);
    }

    @Async
    public void giveTopicPraisedPointAsync(String sourceId, String title, String authorMemberId, String appId) {
        giveOnce(authorMemberId, TOPIC_PRAISED, sourceId, appId);
    }

    @Async
    public void giveFinishProfilePointAsync(String memberId, String appId) {
        // The member's own id serves as sourceId, so finishing the profile pays only once per
        // member.
        giveOnce(memberId, FINISH_PROFILE, memberId, appId);
    }

    private int giveOnce(String memberId, int type, String sourceId, String appId) {
        // A blank memberId earns nothing, and any existing row for this member, type and source
        // blocks a new award.
        if (StringUtil.isBlank(memberId) || selectCount(criteria(memberId, type, sourceId)) > 0) {
            return 0;
        }
        record(memberId, type, sourceId, POINTS[type], appId);
        return POINTS[type];
    }

    private int held(String memberId, int type, String sourceId) {
        // Returns 0 when no row matches.
        return selectList(criteria(memberId, type, sourceId)).stream().mapToInt(BbsPoint::getPoint).sum();
    }

    private static JpaCriteria criteria(String memberId, int type, String sourceId) {
        return JpaCriteria.builder().eq("memberId", memberId).eq("type", type).eq("sourceId", sourceId);
    }

    private void record(String memberId, int type, String sourceId, int point, String appId) {
        BbsPoint entry = new BbsPoint();
        entry.setMemberId(memberId);
        entry.setType(type);
        entry.setSourceId(sourceId);
        entry.setPoint(point);
        entry.setAppId(appId);
        insert(entry);
    }
}
