package com.cyvedex.base.service;

import com.cyvedex.base.domain.SourceData;
import com.cyvedex.base.persistence.SourceDataMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.simple.mybatis.JpaCriteria;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The counters of each source. The changes by delta are single statements, so concurrent
 * praises or comments are all counted.
 */
@Service
public class SourceDataService extends BaseService<SourceData> {

    @Autowired
    private SourceDataMapper mapper;

    @Override
    public CrudMapper<SourceData> getMapper() {
        return mapper;
    }

    /**
     * The live counters of the source, or null.
     */
    public SourceData selectBySourceId(String sourceId) {
        return select(JpaCriteria.builder().eq("sourceId", sourceId).eq("isDeleted", false));
    }

    /**
     * New counters of a source, all at 0, not yet saved.
     */
    public SourceData create(String sourceId, int sourceType, String title, String appId) {
        SourceData sourceData = new SourceData();
        sourceData.setSourceId(sourceId);
        sourceData.setSourceType(sourceType);
        sourceData.setTitle(title);
        sourceData.setAppId(appId);
        sourceData.setPraiseQuantity(0);
        sourceData.setVisitQuantity(0);
        sourceData.setCommentQuantity(0);
        sourceData.setShareQuantity(0);
        sourceData.setHeatRate(0);
        sourceData.setLockVersion(0);
        return sourceData;
    }

    /**
     * Adds the delta (negative lowers it) to the source's heat; the counters after the change,
     * or null when the source has none.
     */
    public SourceData updateHeatRate(String sourceId, int delta) {
        return addCounts(sourceId, delta, 0, 0, 0);
    }

    /**
     * Adds the deltas; the counters after the change, or null when the source has none.
     */
    public SourceData addCounts(String sourceId, int heatRate, int praiseQuantity, int commentQuantity, int shareQuantity) {
        int rows = mapper.addCounts(sourceId, heatRate, praiseQuantity, commentQuantity, shareQuantity);
        return rows == 0 ? null : selectBySourceId(sourceId);
    }

    /**
     * Writes the counters and title if the row has not changed since it was read (same
     * lockVersion); the rows written, 0 when it had.
     */
    public int updateSelectiveByLockVersion(SourceData sourceData) {
        Integer version = sourceData.getLockVersion() == null ? 0 : sourceData.getLockVersion();
        JpaCriteria criteria = JpaCriteria.builder().eq("id", sourceData.getId()).eq("lockVersion", version);
        set(criteria, "title", sourceData.getTitle());
        set(criteria, "praiseQuantity", sourceData.getPraiseQuantity());
        set(criteria, "visitQuantity", sourceData.getVisitQuantity());
        set(criteria, "commentQuantity", sourceData.getCommentQuantity());
        set(criteria, "shareQuantity", sourceData.getShareQuantity());
        set(criteria, "heatRate", sourceData.getHeatRate());
        criteria.set("lockVersion", version + 1).set("updateTime", new Date());
        int rows = mapper.updateSelective(criteria);
        if (rows > 0) {
            sourceData.setLockVersion(version + 1);
        }
        return rows;
    }

    private static void set(JpaCriteria criteria, String property, Object value) {
        if (value != null) {
            criteria.set(property, value);
        }
    }
}
