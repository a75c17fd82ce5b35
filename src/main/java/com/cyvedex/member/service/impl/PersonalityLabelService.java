/*
 * Reads and writes members' labels. selectMapInMemberIdList loads the labels of many members in
 * one query and groups them by member. updateDeleteNotIds, insert and update cover removing,
 * adding and renaming a member's labels, and importExcel adds named labels without repeating a
 * name.
 */
package com.cyvedex.member.service.impl;

import com.cyvedex.member.domain.PersonalityLabel;
import com.cyvedex.member.model.HasMemberId;
import com.cyvedex.member.persistence.PersonalityLabelMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.simple.mybatis.JpaCriteria;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PersonalityLabelService extends BaseService<PersonalityLabel> {

    @Autowired
    private PersonalityLabelMapper personalityLabelMapper;

    @Override
    public CrudMapper<PersonalityLabel> getMapper() {
        return personalityLabelMapper;
    }

    /**
     * The labels of the listed members by member id; orderBy "newFirst" puts the newest first,
     * otherwise they follow their sort number.
     */
    public Map<String, List<PersonalityLabel>> selectMapInMemberIdList(List<? extends HasMemberId> list, String orderBy) {
        // A null list gives no ids. Null member ids are dropped and repeats merged, so two rows
        // for member "m1" query it once.
        Object[] memberIds = list == null ? new Object[0]
                : list.stream().map(HasMemberId::getMemberId).filter(id -> id != null).distinct().toArray();
        // With no ids the method returns an empty map without querying.
        if (memberIds.length == 0) {
            return Collections.emptyMap();
        }
        List<PersonalityLabel> labels = selectList(JpaCriteria.builder().in("memberId", memberIds).eq("isDeleted", false)
                .orderBy("newFirst".equals(orderBy) ? "createTime desc" : "sortNumber, createTime"));
        // groupingBy keeps the query's order inside each member's list. Members without labels get
        // no key, so callers see a missing entry rather than an empty list.
        return labels.stream().collect(Collectors.groupingBy(PersonalityLabel::getMemberId));
    }

    /**
     * Deletes the member's labels whose ids are not kept.
     */
    public void updateDeleteNotIds(String memberId, List<String> keepIds) {
        // This loads all the member's undeleted labels and deletes each one whose id is not in
        // keepIds, one call per label. For example, labels a, b and c with keepIds [b] delete a
        // and c, and an empty keepIds deletes all of them.
        selectList(JpaCriteria.builder().eq("memberId", memberId).eq("isDeleted", false)).stream()
                .filter(label -> !keepIds.contains(label.getId()))
                .forEach(label -> updateDelete(label.getId()));
    }

    public int insert(String name, Integer sortNumber, String memberId) {
        PersonalityLabel label = new PersonalityLabel();
        label.setName(name);
        label.setSortNumber(sortNumber);
        label.setMemberId(memberId);
        return insert(label);
    }

    public int update(String name, Integer sortNumber, String id) {
        // The label holds only id, name and sortNumber, so its other fields are null when passed
        // to updateSelective.
        PersonalityLabel label = new PersonalityLabel();
        label.setId(id);
        label.setName(name);
        label.setSortNumber(sortNumber);
        return updateSelective(label);
    }

    /**
     * Gives the member each named label they do not have yet.
     */
    public void importExcel(String memberId, String[] names) {
        List<String> existing = selectList(JpaCriteria.builder().eq("memberId", memberId).eq("isDeleted", false)).stream()
                .map(PersonalityLabel::getName).collect(Collectors.toList());
        // Each inserted name is added to existing. So names ["a", "b", "a", " "], with "b" already
        // held, insert "a" just once with sort number 0, and the blank name is skipped.
        for (String name : names) {
            if (!name.isBlank() && !existing.contains(name)) {
                insert(name, 0, memberId);
                existing.add(name);
            }
        }
    }
}
