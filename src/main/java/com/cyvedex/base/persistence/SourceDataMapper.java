package com.cyvedex.base.persistence;

import com.cyvedex.base.domain.SourceData;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface SourceDataMapper extends CrudMapper<SourceData> {

    /**
     * Adds the deltas to the source's counters in one statement; counts never drop below 0.
     */
    int addCounts(@Param("sourceId") String sourceId, @Param("heatRate") int heatRate, @Param("praiseQuantity") int praiseQuantity,
            @Param("commentQuantity") int commentQuantity, @Param("shareQuantity") int shareQuantity);
}
