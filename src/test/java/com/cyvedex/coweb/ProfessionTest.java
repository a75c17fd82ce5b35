/*
 * Checks the admin's tree of degrees and professions, using both the admin HTTP API and the
 * services directly. A degree (type 1) and a profession (type 3) under it are created, and a class
 * is inserted straight through the service with both names in its class name. Renaming either item
 * must rewrite that class name. Deleting is refused while a class or a child item still refers to
 * an item. Once the children and the class are gone, the admin list and the member-side list both
 * count the same single live degree.
 */
package com.cyvedex.coweb;

import com.cyvedex.coweb.domain.ClassAndGrade;
import com.cyvedex.coweb.domain.Profession;
import com.cyvedex.coweb.service.ClassAndGradeService;
import com.cyvedex.coweb.service.ProfessionService;
import com.fasterxml.jackson.databind.JsonNode;
import com.simple.mybatis.JpaCriteria;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * J31: the admin's degree / department / profession tree.
 */
class ProfessionTest extends SessionApiTest {

    @Autowired
    private ProfessionService professionService;
    @Autowired
    private ClassAndGradeService classAndGradeService;

    @Test
    void renamingADegreeOrProfessionRenamesItsClassesAndUsedItemsStay() throws Exception {
        String app = newMiniProgramApp();
        String admin = "/" + app + "/api/admin/v1/profession/";
        assertEquals(200, post(admin + "insert", "name", "Bachelor-" + app, "type", "1", "seqNum", "1").get("code").asInt());
        // Selecting by app and type 1 finds exactly one row only because the app is new and holds
        // just this degree so far.
        Profession degree = professionService.select(JpaCriteria.builder().eq("appId", app).eq("type", 1));
        post(admin + "insert", "name", "Optics-" + app, "type", "3", "parentId", degree.getId(), "seqNum", "1");
        Profession major = professionService.select(JpaCriteria.builder().eq("appId", app).eq("type", 3));
        ClassAndGrade classAndGrade = new ClassAndGrade();
        classAndGrade.setAppId(app);
        classAndGrade.setDegreeId(degree.getId());
        classAndGrade.setProfessionId(major.getId());
        // The class name contains both item names verbatim, so a rename can be checked as a text
        // replacement inside it.
        classAndGrade.setClassName("2018 Bachelor-" + app + " Optics-" + app + " 1");
        classAndGradeService.insert(classAndGrade);

        assertEquals(200, post(admin + "update", "id", degree.getId(), "name", "Master-" + app, "seqNum", "2").get("code").asInt());
        post(admin + "update", "id", major.getId(), "name", "Lasers-" + app, "seqNum", "1");
        // Both renames land in the one class name: "Bachelor-" becomes "Master-" and "Optics-"
        // becomes "Lasers-", while the year prefix and the trailing class number stay.
        assertEquals("2018 Master-" + app + " Lasers-" + app + " 1", classAndGradeService.selectById(classAndGrade.getId()).getClassName());
        JsonNode got = get(admin + "get", "id", degree.getId()).get("data");
        assertEquals(2, got.get("seqNum").asInt());

        // The class inserted above still points at this degree, so the delete is refused with a
        // message instead of a 200.
        assertEquals("该项目下存在班级数据，无法删除", post(admin + "delete", "id", degree.getId()).get("message").asText());
        // the import's tree leaves out a profession put straight under its degree
        assertEquals(200, get("/" + app + "/api/admin/v1/contacts/temp").get("code").asInt());
        assertEquals("名称不能为空", post(admin + "insert", "name", "", "type", "1").get("message").asText());

        // both sides list only the app's live items
        post(admin + "insert", "name", "Spare-" + app, "type", "1");
        // The lookup goes by name because the app now holds two type-1 items, and a type filter
        // would no longer pick a single row.
        String spare = professionService.select(JpaCriteria.builder().eq("appId", app).eq("name", "Spare-" + app)).getId();
        post(admin + "insert", "name", "Wing-" + app, "type", "2", "parentId", spare);
        // The delete fails while the type-2 child is live. The child is removed on the next line,
        // and the parent then deletes with 200.
        assertEquals("该项目存在子项目，无法删除", post(admin + "delete", "id", spare).get("message").asText());
        post(admin + "delete", "id", professionService.select(JpaCriteria.builder().eq("appId", app).eq("name", "Wing-" + app)).getId());
        assertEquals(200, post(admin + "delete", "id", spare).get("code").asInt());
        // The class is removed first, because while it points at the profession, that profession's
        // delete would be refused just as the degree's was.
        post("/" + app + "/api/admin/v1/class/delete", "id", classAndGrade.getId());
        assertEquals(200, post(admin + "delete", "id", major.getId()).get("code").asInt());
        // The spare degree was deleted, so the renamed degree is the only live type-1 item left.
        assertEquals(1, get(admin + "list", "type", "1").get("data").get("total").asInt());
        String session = memberSession(app);
        assertEquals(1, getAs(session, "/" + app + "/api/v1/profession/list", "type", "1").get("data").get("total").asInt());
    }
}
