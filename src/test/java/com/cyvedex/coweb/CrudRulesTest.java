/*
 * Exercises the generic CRUD behind PosterService and BusinessCardStyleTemplateService. It covers
 * how insert fills base fields, how update differs from updateSelective, criteria filters with
 * ordering and paging, and criteria updates and deletes through the mapper. Each test takes a new
 * app id, so appId filters match only the rows that test made.
 */
package com.cyvedex.coweb;

import com.cyvedex.coweb.domain.BusinessCardStyleTemplate;
import com.cyvedex.coweb.domain.Poster;
import com.cyvedex.coweb.service.BusinessCardStyleTemplateService;
import com.cyvedex.coweb.service.PosterService;
import com.cyvedex.util.BaseDomainUtil;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The generic CRUD that every job rests on, through the services of the first commit.
 */
class CrudRulesTest extends ApiTest {

    @Autowired
    private PosterService posterService;
    @Autowired
    private BusinessCardStyleTemplateService templateService;

    @Test
    void insertFillsBlankBaseFieldsAndKeepsSetOnes() {
        // Here app only makes the second poster's id unique; the first poster is stored with no
        // app at all.
        String app = newApp();
        Poster blank = new Poster();
        blank.setUrl("u1");
        // Insert on a blank poster must generate a 32-character id and a createTime, leave appId
        // null and set isDeleted false.
        posterService.insert(blank);
        assertEquals(32, blank.getId().length());
        Poster stored = posterService.selectById(blank.getId());
        assertNull(stored.getAppId());
        assertFalse(stored.getIsDeleted());
        assertNotNull(stored.getCreateTime());

        Poster given = new Poster();
        // Values set before insert are kept as given: this app id, and a createTime of epoch 0
        // read back as 0.
        given.setId("given-" + app);
        given.setAppId(app);
        given.setCreateTime(new Date(0));
        given.setUrl("u2");
        posterService.insert(given);
        stored = posterService.selectById("given-" + app);
        assertEquals(app, stored.getAppId());
        assertEquals(0, stored.getCreateTime().getTime());
    }

    @Test
    void updateWritesNullsButKeepsBaseFieldsWhileUpdateSelectiveSkipsNulls() {
        String app = newApp();
        Poster poster = new Poster();
        poster.setAppId(app);
        poster.setUrl("u");
        posterService.insert(poster);

        Poster partial = new Poster();
        partial.setId(poster.getId());
        // With only the id set, updateSelective has no column to write and reports 0 rows, so the
        // url stays "u".
        assertEquals(0, posterService.updateSelective(partial));
        assertEquals("u", posterService.selectById(poster.getId()).getUrl());

        // update writes every column, so the null url is stored, yet appId and createTime must
        // survive untouched.
        posterService.update(partial);
        Poster stored = posterService.selectById(poster.getId());
        assertNull(stored.getUrl());
        assertEquals(app, stored.getAppId());
        assertNotNull(stored.getCreateTime());

        // updateDelete only flags the row; selectById still finds it with isDeleted true.
        posterService.updateDelete(poster.getId());
        assertTrue(posterService.selectById(poster.getId()).getIsDeleted());
    }

    @Test
    void criteriaFilterOrderAndPage() {
        String app = newApp();
        // A fresh app already yields four templates with codes a to d; the counts and orders below
        // rely on that set.
        List<BusinessCardStyleTemplate> seeded = templateService.selectListByAppId(app);
        assertEquals(4, seeded.size());

        // Ascending sortNumber gives d, c, b, a, so the seeded sort numbers run opposite to the
        // codes.
        assertEquals(List.of("d", "c", "b", "a"), codes(templateService.selectList(JpaCriteria.builder().eq("appId", app).orderBy("sortNumber ASC"))));
        assertEquals(List.of("b"), codes(templateService.selectList(JpaCriteria.builder().eq("appId", app).like("name", "样式b"))));
        // Four rows minus code "a" leaves 3.
        assertEquals(3, templateService.selectCount(JpaCriteria.builder().eq("appId", app).ne("code", "a")));
        // The result order comes from sortNumber DESC, not from the order of the values given to
        // in: a, c.
        assertEquals(List.of("a", "c"), codes(templateService.selectList(JpaCriteria.builder().eq("appId", app).in("code", "c", "a").orderBy("sortNumber DESC"))));
        // eq with a null value matches none of the four rows here.
        assertEquals(0, templateService.selectCount(JpaCriteria.builder().eq("appId", app).eq("visibility", null)));

        // With 4 rows sorted a, b, c, d, page 2 of size 3 holds only the fourth row, d, while
        // getTotal still counts all 4.
        Page page = new Page();
        page.setPageNum(2);
        page.setPageSize(3);
        page.eq("appId", app).orderBy("sortNumber DESC");
        List<BusinessCardStyleTemplate> second = templateService.selectPage(page);
        assertEquals(4, page.getTotal());
        assertEquals(List.of("d"), codes(second));
    }

    @Test
    void criteriaUpdateAndDeleteTouchOnlyMatchingRows() {
        String app = newApp();
        // Called so the four seeded templates exist before "e" is added; the final count of 4 then
        // shows that only "e" was deleted.
        templateService.selectListByAppId(app);
        BusinessCardStyleTemplate extra = new BusinessCardStyleTemplate();
        // initBaseDomain fills the base fields with this app, so "e" is one of the app's rows for
        // the filters below.
        BaseDomainUtil.initBaseDomain(extra, app);
        extra.setCode("e");
        templateService.insert(extra);

        // The set applies only to the row matched by both appId and code "e", so exactly one row
        // turns hidden.
        templateService.getMapper().updateSelective(JpaCriteria.builder().set("visibility", "hidden").eq("appId", app).eq("code", "e"));
        assertEquals(1, templateService.selectCount(JpaCriteria.builder().eq("appId", app).eq("visibility", "hidden")));
        assertEquals(1, templateService.getMapper().delete(JpaCriteria.builder().eq("appId", app).eq("code", "e")));
        assertEquals(4, templateService.selectCount(JpaCriteria.builder().eq("appId", app)));
    }

    /**
     * Keeps the list order, so the assertions compare both the members and their order.
     */
    private static List<String> codes(List<BusinessCardStyleTemplate> list) {
        return list.stream().map(BusinessCardStyleTemplate::getCode).collect(Collectors.toList());
    }
}
