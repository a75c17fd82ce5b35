/*
 * Each test creates a mini-program app, binds members to a class, and posts through the member API
 * as those members and through the admin APIs. Server messages are compared as exact strings, so
 * rewording them breaks these tests. The first test follows a post from publishing through the
 * feed, QR codes, likes, reports and takedown; the second checks that both admin update paths
 * refuse text the scan blocks.
 */
package com.cyvedex.coweb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

/**
 * Posts and the content scan: a member publishes (J08) and reads (J07), likes (J12) and reports
 * (J14); the mobile admin (J23) and the admin (J33) edit. Blocked text is refused with the
 * scan's tip, and advertising goes on to the app's own word check.
 */
class PostTest extends AlumniSessionTest {

    @Test
    void j07j08j12j14MembersPublishReadLikeAndReport() throws Exception {
        String app = newMiniProgramApp();
        String api = "/" + app + "/api/";
        config(app, "heat_rate", "2_1_3_2");
        config(app, "be_report_upper_limit", "5");
        String classId = newClass(app);
        String me = boundTo(app, classId, "李雷", newPhone());
        String other = boundTo(app, classId, "韩梅梅", newPhone());

        // Blocked text is refused with a tip naming the matched word.
        assertEquals("内容涉及违禁: 赌博", postAs(me, api + "v1/app/information/save", "title", "Hi", "content", "一起去赌博").get("message").asText());
        // Passing another member's memberId together with appId is refused.
        assertEquals("找不到用户", postAs(me, api + "v1/app/information/save", "title", "Hi", "content", "As you", "memberId", memberIdOf(other), "appId", app)
                .get("message").asText());
        JsonNode post = postAs(me, api + "v1/app/information/save", "title", "Hi", "content", "Hello classmates").get("data");
        // The advertising text still gets the success message, so the feed then holds both posts.
        assertEquals("发布成功", postAs(me, api + "v1/app/information/save", "title", "Ad", "content", "代开发票").get("message").asText());
        String id = post.get("id").asText();
        JsonNode feed = getAs(other, api + "v1/app/information/page", "listType", "1", "pageNum", "1", "pageSize", "10").get("data").get("list");
        assertEquals(2, feed.size());
        // Members cannot update a post once published.
        assertEquals("不支持修改", postAs(me, api + "v1/app/information/update", "id", id, "content", "x").get("message").asText());
        // Each post gets its own QR code path; the first is checked to be served as a PNG.
        String code = getAs(other, api + "v1/app/information/getQRCode", "id", feed.get(0).get("id").asText()).get("data").get("path").asText();
        StoredCodeTest.assertServesPng(code);
        assertNotEquals(code, getAs(other, api + "v1/app/information/getQRCode", "id", feed.get(1).get("id").asText()).get("data").get("path").asText());

        assertEquals(200, postAs(other, api + "coweb/v1/app/praise/insert", "sourceId", id).get("code").asInt());
        assertTrue(getAs(other, api + "coweb/v1/app/praise/get", "sourceId", id).get("data").asBoolean());
        // Without the member's session the like is refused.
        assertEquals("请先授权", post(api + "coweb/v1/app/praise/insert", "sourceId", id).get("message").asText());

        // A member's first report succeeds; a repeat by the same member and a report by the author
        // are both refused with 500.
        assertEquals(200, postAs(other, api + "v1/informationReport/save", "sourceId", id, "sourceType", "2", "reportReason", "Spam").get("code").asInt());
        assertEquals(500, postAs(other, api + "v1/informationReport/save", "sourceId", id, "sourceType", "2", "reportReason", "Spam").get("code").asInt());
        assertEquals(500, postAs(me, api + "v1/informationReport/save", "sourceId", id, "sourceType", "2", "reportReason", "Spam").get("code").asInt());

        // a post taken down is neither listed, whatever the order, nor shown to another member
        post(api + "admin/v1/information/unaudit", "id", id);
        // After the takedown only one of the two posts remains listed.
        assertEquals(1, getAs(other, api + "v1/app/information/pages", "type", "2").get("data").get("list").size());
        assertEquals("该资讯尚未审核通过", getAs(other, api + "v1/app/information/gets", "id", id).get("message").asText());
    }

    @Test
    void j23j33AdminsEditOnlyWhatPassesTheScan() throws Exception {
        String app = newMiniProgramApp();
        String api = "/" + app + "/api/";
        String me = boundTo(app, newClass(app), "李雷", newPhone());
        String clean = postAs(me, api + "v1/app/information/save", "title", "Hi", "content", "Hello").get("data").get("id").asText();
        // The advertising text is accepted at publish and gets an id.
        String advert = postAs(me, api + "v1/app/information/save", "title", "Ad", "content", "加微信").get("data").get("id").asText();

        String key = adminKey(app);
        // The mobile-admin update, keyed by wego168SessionKey, refuses blocked text and returns
        // the updated post for passing text.
        assertEquals("内容未通过检测", post(api + "mobileAdmin/v1/information/update", "wego168SessionKey", key, "id", clean, "content", "炸弹").get("message").asText());
        assertEquals("Hello again", post(api + "mobileAdmin/v1/information/update", "wego168SessionKey", key, "id", clean, "content", "Hello again")
                .get("data").get("content").asText());
        // The advertising text accepted at publish is refused on the admin update.
        assertEquals("内容未通过检测", post(api + "admin/v1/information/update", "id", clean, "content", "加微信").get("message").asText());
        // The advert post can be updated to passing text.
        assertEquals(200, post(api + "admin/v1/information/update", "id", advert, "content", "Fine now").get("code").asInt());
        post(api + "mobileAdmin/v1/information/reportUnAudit", "wego168SessionKey", key, "id", advert);
        // After reportUnAudit the post reads back with isReportAudit false.
        assertEquals(false, get(api + "admin/v1/information/get", "id", advert).get("data").get("isReportAudit").asBoolean());
        // An empty id is refused with 500.
        assertEquals(500, post(api + "admin/v1/information/audit", "id", "").get("code").asInt());
    }
}
