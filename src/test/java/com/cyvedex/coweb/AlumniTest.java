/*
 * Tests the alumni directory end to end on a mini-program app made before each test, with one 2018
 * class under a degree and a department. Admin, mobile-admin and member endpoints are called over
 * HTTP, while services are also called directly to set up or inspect rows. InApp marks the current
 * app for those direct calls and is cleared after each test. The checks follow class counts as
 * records are inserted, moved, imported and deleted, and how a login links or makes a contact.
 * They also cover how binding sets and clears the account's bind status and what a bound member
 * may see.
 */
package com.cyvedex.coweb;

import com.cyvedex.coweb.domain.ClassAndGrade;
import com.cyvedex.coweb.domain.Contacts;
import com.cyvedex.coweb.domain.MembershipRecord;
import com.cyvedex.coweb.domain.Profession;
import com.cyvedex.coweb.service.ClassAndGradeService;
import com.cyvedex.coweb.service.ContactsService;
import com.cyvedex.coweb.service.MembershipRecordService;
import com.cyvedex.coweb.service.ProfessionService;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.service.impl.MemberService;
import com.fasterxml.jackson.databind.JsonNode;
import com.simple.mybatis.JpaCriteria;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The alumni directory: the admin's records (J28), Excel (J29), classes (J30), the mobile admin
 * (J25), the member's own record and the directory (J02, J05, J06, membershipRecord of J15), the
 * contact a login links or makes (S05), and binding.
 */
class AlumniTest extends SessionApiTest {

    @Autowired
    private ProfessionService professionService;
    @Autowired
    private ClassAndGradeService classAndGradeService;
    @Autowired
    private ContactsService contactsService;
    @Autowired
    private MemberService memberService;
    @Autowired
    private MembershipRecordService membershipRecordService;

    /**
     * The app under test and its PC admin prefix; classA is the only class made in setup, and
     * insert puts every record into it.
     */
    private String app;
    private String admin;
    private ClassAndGrade classA;

    /**
     * InApp is set before the direct inserts so the professions and class belong to the new app;
     * switching it later is how rows are made in other apps.
     */
    @BeforeEach
    void classes() {
        app = newMiniProgramApp();
        admin = "/" + app + "/api/admin/v1/";
        InApp.request(app);
        // Type 1 is a top-level degree and type 2 a department under it; class names then read
        // year-degree-department, for example 2018-Science-Physics.
        String degree = profession(null, "Science", 1);
        classA = new ClassAndGrade();
        classA.setYear("2018");
        classA.setDegreeId(degree);
        classA.setDepartmentId(profession(degree, "Physics", 2));
        classAndGradeService.insertClassAndGrade(classA);
    }

    /**
     * Clears the app set in setup so it does not carry into the next test.
     */
    @AfterEach
    void leave() {
        InApp.leave();
    }

    @Test
    void j28j30AdminRecordsKeepTheClassCountsOfTheAppOnly() throws Exception {
        assertEquals("手机不能为空", postJson(admin + "contacts/insert", Map.of("name", "Ann", "classId", classA.getId())).get("message").asText());
        String ann = insert("Ann", "13800000001");
        insert("Bob", "13800000002");
        // The phone is the duplicate key: a new name with Ann's phone is refused.
        assertEquals("该校友已存在", postJson(admin + "contacts/insert", Map.of("name", "Al", "phone", "13800000001", "classId", classA.getId()))
                .get("message").asText());
        // name is a partial match, so An finds only Ann, while phone 1380 matches both unbound
        // records.
        JsonNode page = get(admin + "contacts/page", "name", "An").get("data");
        assertEquals(1, page.get("total").asInt());
        assertEquals("2018-Science-Physics", page.get("list").get(0).get("className").asText());
        assertEquals(0, get(admin + "contacts/page", "isBind", "true").get("data").get("total").asInt());
        assertEquals(2, get(admin + "contacts/page", "isBind", "false", "phone", "1380").get("data").get("total").asInt());

        // A class in another app with a preset count of 7 must not appear, and this app's class
        // shows 2 for its two records.
        String other = newApp();
        InApp.request(other);
        ClassAndGrade elsewhere = new ClassAndGrade();
        elsewhere.setYear("1999");
        elsewhere.setClassMemberAmount(7);
        classAndGradeService.insert(elsewhere);
        InApp.request(app);
        JsonNode classes = get(admin + "class/list").get("data").get("list");
        assertEquals(1, classes.size());
        assertEquals(2, classes.get(0).get("classMemberAmount").asInt());

        post(admin + "contacts/delete", "id", ann);
        assertEquals(1, classAndGradeService.selectById(classA.getId()).getClassMemberAmount());
        // The count is forced to 9 so that refresh must recount from the records. It goes back to
        // 1, and the other app's 7 is untouched.
        classAndGradeService.getMapper().updateSelective(JpaCriteria.builder().set("classMemberAmount", 9).eq("id", classA.getId()));
        post(admin + "class/refresh");
        assertEquals(1, classAndGradeService.selectById(classA.getId()).getClassMemberAmount());
        assertEquals(7, classAndGradeService.selectById(elsewhere.getId()).getClassMemberAmount());
        // A class that still holds a record cannot be deleted.
        assertEquals("该班级存在校友数据，无法删除", post(admin + "class/delete", "id", classA.getId()).get("message").asText());
    }

    @Test
    void j29ImportsAnExcelFileAllOrNothingAndExportsTheAppsFields() throws Exception {
        post(admin + "contactsSetting/init");
        config(app, "trade", "IT_Finance");
        config(app, "coweb_check", "2");
        // a degree of that name is only deleted here or in another app
        professionService.updateDelete(profession(null, "Arts", 1));
        // Arts is live only in another app, so importing it here must still be refused.
        InApp.request(newApp());
        profession(null, "Arts", 1);
        InApp.request(app);
        String upload = admin + "contacts/importData";
        // Wu's row has a deleted degree, a trade outside IT_Finance and four tags. All three
        // errors are listed under that row, and nothing is imported.
        JsonNode refused = call(MockMvcRequestBuilders.multipart(upload).file(sheet("Arts", "Farming", "a/b/c/d")));
        String errors = refused.get("data").get("errMsgMap").get("第2条数据").toString();
        assertTrue(errors.startsWith("[\"学位 [Arts] 与后台配置不一致\""), errors);
        assertTrue(errors.endsWith("\"行业 [Farming] 与后台配置不一致\",\"最多只能有三个标签\"]"), errors);
        // With a valid second row, both rows are added. Importing the same people again adds 0,
        // and Qian and Wu leave the class count at 2.
        assertEquals("导入成功,本次新增 2 条数据", call(MockMvcRequestBuilders.multipart(upload).file(sheet("Science", "IT", "a/b/c"))).get("data").asText());
        assertEquals("导入成功,本次新增 0 条数据", call(MockMvcRequestBuilders.multipart(upload).file(sheet("Science", "IT", ""))).get("data").asText());
        // testImport given a null year answers a yearSet holding that null next to 2018.
        assertEquals("[null,\"2018\"]", call(MockMvcRequestBuilders.multipart(admin + "contacts/testImport").file(sheet(null, "Science", "IT", "")))
                .get("data").get("yearSet").toString());
        assertEquals(2, classAndGradeService.selectById(classA.getId()).getClassMemberAmount());
        // The temporary export holds a header plus the two imported rows, three rows in all.
        byte[] all = mvc.perform(MockMvcRequestBuilders.get(admin + "contacts/tempExportData")).andReturn().getResponse().getContentAsByteArray();
        try (Workbook workbook = WorkbookFactory.create(new ByteArrayInputStream(all))) {
            assertEquals(3, workbook.getSheetAt(0).getPhysicalNumberOfRows());
        }

        // Filtering by Qian gives a header of 7 cells starting with the name column, then exactly
        // one data row.
        byte[] xls = mvc.perform(MockMvcRequestBuilders.get(admin + "contacts/exportData").param("name", "Qian")).andReturn().getResponse()
                .getContentAsByteArray();
        try (Workbook workbook = WorkbookFactory.create(new ByteArrayInputStream(xls))) {
            Row head = workbook.getSheetAt(0).getRow(0);
            assertEquals("姓名", head.getCell(0).getStringCellValue());
            assertEquals(7, head.getLastCellNum());
            assertEquals("Qian", workbook.getSheetAt(0).getRow(1).getCell(0).getStringCellValue());
            assertNull(workbook.getSheetAt(0).getRow(2));
        }
    }

    @Test
    void s05LoginLinksTheContactOfThePhoneOrMakesOne() throws Exception {
        // Each code makes its own member. After the phone is set, a second login links Ann's
        // record to that member and marks it bound.
        String code = "s05-" + app;
        String ann = insert("Ann", "13800000001");
        String memberId = login(app, code).get("data").get("memberId").asText();
        phone(memberId, "13800000001");
        login(app, code);
        Contacts linked = contactsService.selectById(ann);
        assertEquals(memberId, linked.getMemberId());
        assertTrue(linked.getIsBind());

        // A phone matching no record makes a new contact in classA with status 2 on the second
        // login.
        String newcomer = login(app, code + "b").get("data").get("memberId").asText();
        phone(newcomer, "13900000009");
        login(app, code + "b");
        Contacts made = contactsService.selectByMemberId(newcomer);
        assertEquals(classA.getId(), made.getClassId());
        assertEquals(2, made.getStatus());

        // With registration closed and audit on, the second login makes no contact.
        config(app, "open_register", "0");
        config(app, "is_need_audit", "1");
        String audited = login(app, code + "c").get("data").get("memberId").asText();
        phone(audited, "13700000007");
        login(app, code + "c");
        assertNull(contactsService.selectByMemberId(audited));
    }

    @Test
    void bindingMarksTheAccountBoundAndDeletingTheContactUnbindsIt() throws Exception {
        String code = "bind-" + app;
        String memberId = login(app, code).get("data").get("memberId").asText();
        String session = login(app, code).get("data").get("sessionId").asText();
        // A member with no contact gets 403 from my-status.
        assertEquals(403, getAs(session, "/" + app + "/api/v1/contacts/my-status").get("code").asInt());

        Contacts ann = contactsService.selectById(insert("Ann", "13800000001"));
        // Binding to a new contact sets bind status 1 and raises joinMemberAmount from 0 to 1.
        contactsService.bindAccountToNewContacts(ann, memberAccountService.selectByMemberId(memberId), classAndGradeService.selectById(classA.getId()));
        assertEquals(1, memberAccountService.selectByMemberId(memberId).getBindStatus());
        assertEquals(1, classAndGradeService.selectById(classA.getId()).getJoinMemberAmount());
        session = login(app, code).get("data").get("sessionId").asText();
        assertEquals(2, getAs(session, "/" + app + "/api/v1/contacts/my-status").get("data").get("contactStatus").asInt());

        // Deleting the bound contact through the admin API sets bind status back to 0 and
        // my-status back to 403.
        post(admin + "contacts/delete", "id", ann.getId());
        assertEquals(0, memberAccountService.selectByMemberId(memberId).getBindStatus());
        session = login(app, code).get("data").get("sessionId").asText();
        assertEquals(403, getAs(session, "/" + app + "/api/v1/contacts/my-status").get("code").asInt());

        Contacts bob = contactsService.selectById(insert("Bob", "13800000002"));
        contactsService.bindAccountToOldContacts(bob, memberAccountService.selectByMemberId(memberId));
        assertEquals(1, memberAccountService.selectByMemberId(memberId).getBindStatus());

        String newcomer = login(app, code + "r").get("data").get("memberId").asText();
        // The request that InApp returns is given the newcomer's session header before
        // registerContacts is called directly.
        MockHttpServletRequest request = InApp.request(app);
        request.addHeader("WPGSESSID", login(app, code + "r").get("data").get("sessionId").asText());
        Contacts form = new Contacts();
        form.setName("Cai");
        form.setPhone("13600000006");
        contactsService.registerContacts(form, memberAccountService.selectByMemberId(newcomer));
        assertEquals(1, memberAccountService.selectByMemberId(newcomer).getBindStatus());
    }

    @Test
    void j02j05j06j15BoundMemberEditsTheirRecordAndBrowsesTheDirectory() throws Exception {
        String session = boundMemberSession(app);
        String memberId = memberIdOf(session);
        // Part of the app id keeps the name unique, so the getStuId lookup below sees only this
        // test's records.
        String name = "Ann" + app.substring(0, 8);
        Contacts own = contactsService.selectById(insert(name, "13800000001"));
        own.setMemberId(memberId);
        own.setIsBind(true);
        own.setStatus(2);
        own.setStudentId("S1001");
        contactsService.updateSelective(own);
        // Bob is bound but not public, so he counts in the list but cannot be opened.
        Contacts other = contactsService.selectById(insert("Bob", "13800000002"));
        other.setStatus(2);
        other.setIsPublic(false);
        other.setIsBind(true);
        contactsService.updateSelective(other);

        String v1 = "/" + app + "/api/v1/";
        assertEquals("保存成功", postAs(session, v1 + "contacts/update", "company", "Acme", "city", "Suzhou", "isPublic", "true").get("data").asText());
        assertEquals("Acme", contactsService.selectById(own.getId()).getCompany());
        // The list counts both records, the non-public one included. The name and city filters
        // narrow it, and an unknown city gives 0.
        assertEquals(2, getAs(session, v1 + "contacts/list").get("data").get("total").asInt());
        JsonNode found = getAs(session, v1 + "contacts/list", "name", "An", "city", "Suzhou").get("data");
        assertEquals("2018-Science-Physics", found.get("list").get(0).get("className").asText());
        assertEquals(0, getAs(session, v1 + "contacts/list", "city", "Paris").get("data").get("total").asInt());
        assertEquals("该成员未公开通讯录", getAs(session, v1 + "contacts/get", "id", other.getId()).get("message").asText());
        // With no id, get answers the member's own record.
        assertEquals(name, getAs(session, v1 + "contacts/get").get("data").get("name").asText());
        // a bound member whose record is gone
        String recordless = boundMemberSession(app);
        // Without a record of their own, this member is refused viewing others, editing and class
        // info.
        assertEquals("请先公开自己的通讯录", getAs(recordless, v1 + "contacts/get", "id", own.getId()).get("message").asText());
        assertEquals("用户未加入校友库", postAs(recordless, v1 + "contacts/update", "name", "Lu").get("message").asText());
        assertEquals("用户未加入校友库", getAs(recordless, v1 + "class/info").get("message").asText());
        assertEquals("{\"totalAmount\":2,\"bindAmount\":2}", getAs(session, v1 + "contacts/statistics").get("data").toString());
        // A namesake in another app and one with no student id are left out, so only S1001 comes
        // back, as S100*.
        Contacts namesake = new Contacts();
        namesake.setAppId(newApp());
        namesake.setName(name);
        namesake.setStudentId("T9");
        contactsService.insert(namesake);
        Contacts withoutId = new Contacts();
        withoutId.setName(name);
        contactsService.insert(withoutId);
        assertEquals("[\"S100*\"]", getAs(session, v1 + "contacts/getStuId", "name", name).get("data").toString());

        MembershipRecord record = new MembershipRecord();
        record.setContactsId(own.getId());
        record.setMemberId(memberId);
        // The open year is the current calendar year. One other year is listed as not open until
        // the record is deleted, which makes both not open.
        record.setOpenYear(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
        membershipRecordService.insert(record);
        JsonNode years = getAs(session, v1 + "membershipRecord/get").get("data");
        assertEquals(record.getOpenYear(), years.get("openList").get(0).asText());
        assertEquals(1, years.get("notOpenList").size());
        membershipRecordService.updateDelete(record.getId());
        assertEquals(2, getAs(session, v1 + "membershipRecord/get").get("data").get("notOpenList").size());
        // A session from memberSession, not bound, gets 403.
        assertEquals(403, getAs(memberSession(app), v1 + "membershipRecord/get").get("code").asInt());
    }

    @Test
    void j25MobileAdminLooksUpAndMaintainsRecords() throws Exception {
        // Every call carries the key as wego168SessionKey. Without it page gives 401, and get
        // without an id is a parameter error.
        String key = adminKey(app);
        String base = "/" + app + "/api/mobileAdmin/v1/contacts/";
        assertEquals("参数错误", get(base + "get", "wego168SessionKey", key).get("message").asText());
        post(base + "insert", "wego168SessionKey", key, "name", "Ann", "phone", "13800000001", "classId", classA.getId(), "studentId", "S9");
        String ann = get(base + "page", "wego168SessionKey", key).get("data").get("list").get(0).get("id").asText();
        ClassAndGrade classB = new ClassAndGrade();
        classB.setYear("2019");
        classB.setDegreeId(classA.getDegreeId());
        classB.setDepartmentId(classA.getDepartmentId());
        classAndGradeService.insertClassAndGrade(classB);
        // the edit form has no isBind; the record moves from class A to B
        post(base + "update", "wego168SessionKey", key, "id", ann, "name", "Ann Lee", "phone", "13800000001", "classId", classB.getId());
        assertEquals("ANNLEE", get(base + "get", "wego168SessionKey", key, "id", ann).get("data").get("nameInitial").asText());
        assertEquals(0, classAndGradeService.selectById(classA.getId()).getClassMemberAmount());
        assertEquals(1, classAndGradeService.selectById(classB.getId()).getClassMemberAmount());
        // Freezing is refused because the record with student id S9 is bound to no member.
        assertEquals("该用户尚未绑定", post(base + "isFrozen", "wego168SessionKey", key, "studentId", "S9", "isFrozen", "true")
                .get("message").asText());
        post(base + "delete", "wego168SessionKey", key, "id", ann);
        // A second delete of the same id is refused.
        assertEquals("该用户不存在或已删除", post(base + "delete", "wego168SessionKey", key, "id", ann).get("message").asText());
        assertEquals(401, get(base + "page").get("code").asInt());
    }

    /**
     * Inserts into classA through the admin API and answers the id found back by phone, so each
     * phone must be unused.
     */
    private String insert(String name, String phone) throws Exception {
        postJson(admin + "contacts/insert", Map.of("name", name, "phone", phone, "classId", classA.getId()));
        return contactsService.selectByPhone(phone).getId();
    }

    /**
     * Saves a profession directly and answers its generated id; parentId is null for a top-level
     * one.
     */
    private String profession(String parentId, String name, int type) {
        Profession profession = new Profession();
        profession.setParentId(parentId);
        profession.setName(name);
        profession.setType(type);
        professionService.insert(profession);
        return profession.getId();
    }

    /**
     * Sets the mobile number directly; the member's next login uses it to link or make a contact.
     */
    private void phone(String memberId, String phone) {
        Member member = memberService.selectById(memberId);
        member.setMobilePhoneNumber(phone);
        memberService.updateSelective(member);
    }

    private static MockMultipartFile sheet(String secondDegree, String secondTrade, String secondTags) throws Exception {
        return sheet("2018", secondDegree, secondTrade, secondTags);
    }

    /**
     * Builds an in-memory .xls with a header and two data rows. Qian's row is valid, while Wu's
     * takes the given year, degree, trade and tags, so each call makes it good or bad.
     */
    private static MockMultipartFile sheet(String secondYear, String secondDegree, String secondTrade, String secondTags) throws Exception {
        String[][] rows = {{"入学时间", "学位", "系别", "姓名", "手机", "行业", "标签"}, {"2018", "Science", "Physics", "Qian", "13600000001", "IT", "Runner"},
            {secondYear, secondDegree, "Physics", "Wu", "13600000002", secondTrade, secondTags}};
        try (Workbook workbook = new HSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Sheet sheet = workbook.createSheet();
            for (int i = 0; i < rows.length; i++) {
                Row row = sheet.createRow(i);
                for (int j = 0; j < rows[i].length; j++) {
                    row.createCell(j).setCellValue(rows[i][j]);
                }
            }
            workbook.write(out);
            return new MockMultipartFile("file", "alumni.xls", "application/vnd.ms-excel", out.toByteArray());
        }
    }
}
