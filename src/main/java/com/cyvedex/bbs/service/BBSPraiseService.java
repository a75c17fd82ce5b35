package com.cyvedex.bbs.service;

import com.cyvedex.base.domain.Praise;
import com.cyvedex.base.service.PraiseService;
import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * The praises of the forum's posts.
 */
@Service
public class BBSPraiseService extends PraiseService {

    /**
     * Puts under "praiseList" of each row (by its id) its newest praises, at most limit.
     */
    public List<Bootmap> addPraiseToList(List<Bootmap> list, int limit) {
        return SourceRows.attach(list, "praiseList", praisesOf(list, JpaCriteria.builder()), Praise::getSourceId, limit);
    }

    /**
     * Sets "isPraise" of each row: whether the member praised it.
     */
    public List<Bootmap> addIsPraiseToList(List<Bootmap> list, String memberId) {
        List<Praise> praises = praisesOf(list, JpaCriteria.builder().eq("memberId", memberId));
        for (Bootmap row : list) {
            row.put("isPraise", praises.stream().anyMatch(praise -> praise.getSourceId().equals(row.getString("id"))));
        }
        return list;
    }

    private List<Praise> praisesOf(List<Bootmap> list, JpaCriteria criteria) {
        return selectList(criteria.in("sourceId", SourceRows.ids(list)).eq("isDeleted", false)
                .orderBy("createTime desc"));
    }
}
