package com.cyvedex.bbs.service;

import com.cyvedex.base.domain.Praise;
import com.cyvedex.base.service.PraiseService;
import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;

import java.util.List;
import java.util.stream.Collectors;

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
        List<Praise> praises = praisesOf(list, JpaCriteria.builder());
        for (Bootmap row : list) {
            row.put("praiseList", praises.stream().filter(praise -> praise.getSourceId().equals(row.getString("id"))).limit(limit)
                    .collect(Collectors.toList()));
        }
        return list;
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
        return selectList(criteria.in("sourceId", list.stream().map(row -> row.get("id")).toArray()).eq("isDeleted", false)
                .orderBy("createTime desc"));
    }
}
