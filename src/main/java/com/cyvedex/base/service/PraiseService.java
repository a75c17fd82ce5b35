package com.cyvedex.base.service;

import com.cyvedex.base.domain.Praise;
import com.cyvedex.base.persistence.PraiseMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.simple.mybatis.JpaCriteria;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Praises (likes) of sources, by member or by openId.
 */
@Service
public class PraiseService extends BaseService<Praise> {

    @Autowired
    private PraiseMapper mapper;

    @Override
    public CrudMapper<Praise> getMapper() {
        return mapper;
    }

    public List<Praise> selectBySourceId(String sourceId, String memberId) {
        return selectList(JpaCriteria.builder().eq("sourceId", sourceId).eq("memberId", memberId).eq("isDeleted", false));
    }

    public List<Praise> selectBySourceIdAndOpenId(String sourceId, String openId) {
        return selectList(JpaCriteria.builder().eq("sourceId", sourceId).eq("openId", openId).eq("isDeleted", false));
    }

    /**
     * Takes back the praises of the source by the member (or, with a null memberId, by the
     * openId); the rows removed.
     */
    public int deleteBySourceId(String sourceId, String memberId, String openId) {
        JpaCriteria criteria = JpaCriteria.builder().eq("sourceId", sourceId);
        return mapper.delete(memberId != null ? criteria.eq("memberId", memberId) : criteria.eq("openId", openId));
    }
}
