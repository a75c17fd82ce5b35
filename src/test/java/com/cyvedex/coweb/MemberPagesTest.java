/*
 * Tests what members read from a mini-program app: the registration form and its check, their own
 * profile and fields, home settings, single content, welfare, yellow pages, and donation
 * campaigns. Each test builds a new app, sets app config keys through config(), and reads as an
 * unbound or bound member session. Bound sessions reach paths that unbound ones get 403 on;
 * several donation and settings reads work with an unbound session.
 */
package com.cyvedex.coweb;

import com.cyvedex.base.domain.SingleContent;
import com.cyvedex.base.service.SingleContentService;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * What a logged-in member reads: J02, J05, J20, J22 and the donations of J36.
 */
class MemberPagesTest extends SessionApiTest {

    @Autowired
    private SingleContentService singleContentService;

    @Test
    void j02RegistrationFormAndItsCheck() throws Exception {
        String app = newMiniProgramApp();
        // The config values set here are what the reads below return, such as verify type 2.
        config(app, "verify_type", "2");
        config(app, "open_register", "1");
        config(app, "is_need_audit", "0");
        config(app, "coweb_check", "2");
        // The contacts settings are initialized first, so the form has fields to return.
        post("/" + app + "/api/admin/v1/contactsSetting/init");
        String unbound = memberSession(app);
        // verifyType/get answers an unbound session, while myConfig/getVerifyType gives it 403 and
        // answers a bound one with the same 2.
        assertEquals(2, getAs(unbound, "/" + app + "/api/v1/verifyType/get").get("data").asInt());
        assertEquals(403, getAs(unbound, "/" + app + "/api/v1/myConfig/getVerifyType").get("code").asInt());
        assertEquals(2, getAs(boundMemberSession(app), "/" + app + "/api/v1/myConfig/getVerifyType").get("data").asInt());
        // After init, the form has five fields.
        assertEquals(5, getAs(unbound, "/" + app + "/api/coweb/v1/app/contatsSetting/get").get("data").size());

        String check = "/" + app + "/api/coweb/v1/app/contatsSetting/validateField";
        // An empty body fails on the first required field; the full body below passes with the
        // success message.
        assertEquals("姓名不能为空", postJson(check, Map.of()).get("message").asText());
        assertEquals("校验成功", postJson(check, Map.of("name", "Ann", "phone", "13800000000", "year", "2018",
                "degreeName", "Bachelor", "studentId", "S1", "departmentName", "CS")).get("data").asText());
    }

    @Test
    void j05OwnMemberProfileAndProfileFields() throws Exception {
        String app = newMiniProgramApp();
        // "IT_Law" is split on the underscore into the list ["IT","Law"].
        config(app, "trade", "IT_Law");
        post("/" + app + "/api/admin/v1/contactsSetting/init");
        String session = boundMemberSession(app);
        JsonNode member = getAs(session, "/" + app + "/api/coweb/v1/app/member/get").get("data");
        assertEquals(memberIdOf(session), member.get("id").asText());
        // A bound member reads status 2.
        assertEquals(2, member.get("status").asInt());
        JsonNode fields = getAs(session, "/" + app + "/api/v1/contacts-setting/profile").get("data");
        // name comes first among the profile fields.
        assertEquals("name", fields.get(0).get("fieldId").asText());
        assertEquals("[\"IT\",\"Law\"]", getAs(session, "/" + app + "/api/v1/memberConfig/getConfigList").get("data").get("tradeList").toString());
        // An unbound session cannot read profile fields.
        assertEquals(403, getAs(memberSession(app), "/" + app + "/api/v1/contacts-setting/profile").get("code").asInt());
    }

    @Test
    void j20HomeSettings() throws Exception {
        String app = newMiniProgramApp();
        // "home_mine" splits into ["home","mine"].
        config(app, "navigation_bar", "home_mine");
        post("/" + app + "/api/admin/v1/coweb/updateAboutUs", "content", "<p>About</p>");
        String session = boundMemberSession(app);
        assertEquals("[\"home\",\"mine\"]", getAs(session, "/" + app + "/api/v1/navigation/get").get("data").toString());
        assertEquals(401, get("/" + app + "/api/v1/navigation/get").get("code").asInt());
        assertEquals("<p>About</p>", getAs(session, "/" + app + "/api/v1/myConfig/getAboutUs").get("data").get("content").asText());
        get("/" + app + "/api/admin/v1/appCustomer/get");
        assertEquals("18000000000", getAs(session, "/" + app + "/api/v1/myConfig/getAppCustomer").get("data").get("value").asText());
        assertEquals(200, getAs(session, "/" + app + "/api/v1/miniProgram/myMenu/get").get("code").asInt());
        assertEquals(200, getAs(session, "/" + app + "/api/v1/attachment/list").get("code").asInt());
    }

    @Test
    void j22ContentWelfareAndYellowPages() throws Exception {
        String app = newMiniProgramApp();
        String session = boundMemberSession(app);
        SingleContent single = new SingleContent();
        single.setAppId(app);
        single.setTitle("Rules");
        single.setContent("<p>r</p>");
        // insert fills in the id that the read below uses.
        singleContentService.insert(single);
        JsonNode read = getAs(session, "/" + app + "/api/coweb/v1/singleContent/get", "id", single.getId()).get("data");
        assertEquals("Rules", read.get("title").asText());
        // Nobody has praised the content, so isPraise is false.
        assertEquals(false, read.get("isPraise").asBoolean());

        // The welfare item is inserted through the admin JSON endpoint.
        postJson("/" + app + "/api/admin/v1/welfare/insert", Map.of("title", "Gym", "content", "<p>gym</p>"));
        JsonNode page = getAs(session, "/" + app + "/api/v1/welfare/page").get("data");
        assertEquals(1, page.get("total").asInt());
        JsonNode newest = page.get("list").get(0);
        String welfare = newest.get("id").asText();
        assertEquals("<p>gym</p>", getAs(session, "/" + app + "/api/v1/welfare/get", "id", welfare).get("data").get("content").asText());
        // The welfare page needs a bound account.
        assertEquals(403, getAs(memberSession(app), "/" + app + "/api/v1/welfare/page").get("code").asInt());

        String yellowPage = "/" + app + "/api/v1/yellowPage/";
        // The JSON body gives its own id, so the saved entry can be read back by that id.
        call(org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post(yellowPage + "saveOrUpdate").header("WPGSESSID", session)
                .contentType(org.springframework.http.MediaType.APPLICATION_JSON).content("{\"id\":\"yp-" + app + "\",\"contentStr\":\"<p>9-5</p>\"}"));
        assertEquals("<p>9-5</p>", getAs(session, yellowPage + "get", "id", "yp-" + app).get("data").get("contentStr").asText());
    }

    @Test
    void j36MembersSeeTheDonationCampaigns() throws Exception {
        String app = newMiniProgramApp();
        post("/" + app + "/api/admin/v1/donate/insert", "title", "Library", "content", "books", "sponsor", "Alumni",
                "credentialContent", "Thanks", "endTime", "2030-12-31");
        // An unbound session is enough for every donation read below.
        String session = memberSession(app);
        JsonNode page = getAs(session, "/" + app + "/api/v1/donate/page").get("data");
        assertEquals(1, page.get("total").asInt());
        String donate = page.get("list").get(0).get("id").asText();
        assertEquals("Library", getAs(session, "/" + app + "/api/v1/donate/get", "id", donate).get("data").get("title").asText());
        // The member has joined nothing and the campaign has no records, so both totals are 0.
        assertEquals(0, getAs(session, "/" + app + "/api/v1/donate/joinPage").get("data").get("total").asInt());
        assertEquals(0, getAs(session, "/" + app + "/api/v1/donateRecord/page", "sourceId", donate).get("data").get("total").asInt());
        // An unknown order id gives the not-found message.
        assertEquals("捐赠记录不存在", getAs(session, "/" + app + "/api/v1/donateRecord/getCredential", "orderId", "none").get("message").asText());
        // Without a session, the page is refused with 401.
        assertEquals(401, get("/" + app + "/api/v1/donate/page").get("code").asInt());
    }
}
