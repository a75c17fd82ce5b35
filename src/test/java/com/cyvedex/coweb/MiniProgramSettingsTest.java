/*
 * Platform-level mini-program settings (menu entries, page titles, search modules) are written
 * through the platform admin API, and each test then uses a fresh app's admin API to pick, rename
 * and order them and reads back the merged view. Every title or name created here carries a GUID
 * mark, so `find` can pick this test's rows out of platform-wide lists that other tests also write
 * to. Deletions on the platform side are checked to vanish from the app's merged view as well.
 */
package com.cyvedex.coweb;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvedex.web.util.GuidGenerator;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * J39: the platform admin (app "0", code "platform") sets the mini-program menu, page titles and
 * search modules; an app's admin shows, names and orders them for the app.
 */
class MiniProgramSettingsTest extends ApiTest {

    /**
     * The app segment of these paths is the literal "platform" rather than a generated app id, so
     * all apps share what is saved here.
     */
    private static final String PLATFORM = "/platform/api/admin/v1/";

    @Test
    void theAppSeesThePlatformMenuUnderItsOwnNamesAndOrder() throws Exception {
        String app = newApp();
        // The platform lists are shared by every test and app, so titles get this unique suffix to
        // stay distinguishable.
        String mark = GuidGenerator.generate();
        postJson(PLATFORM + "miniProgram/myMenu/saveOrUpdate", List.of(
                Map.of("title", "Orders" + mark, "path", "pages/order", "seqNum", 10),
                Map.of("title", "Cards" + mark, "path", "pages/card", "seqNum", 20)));
        // The save call returns no ids, so each entry's id is read back by its marked title; the
        // list is fetched once per entry.
        String orders = find(get(PLATFORM + "miniProgram/myMenu/get").get("data"), "title", "Orders" + mark).get("id").asText();
        String cards = find(get(PLATFORM + "miniProgram/myMenu/get").get("data"), "title", "Cards" + mark).get("id").asText();

        // Only the Orders entry gets an app row; Cards is left unsaved so the merged view must
        // supply it on its own.
        postJson("/" + app + "/api/admin/v1/miniProgramApp/myMenu/saveOrUpdate", List.of(
                Map.of("miniProgramMyMenuId", orders, "showName", "My orders", "isDisplay", true, "seqNum", 99999)));
        // getApp answers the platform entries merged with this app's own rows.
        JsonNode menu = get("/" + app + "/api/admin/v1/miniProgram/myMenu/getApp").get("data");
        JsonNode shown = find(menu, "miniProgramMyMenuId", orders);
        assertEquals("My orders", shown.get("showName").asText());
        assertTrue(shown.get("isDisplay").asBoolean());
        assertFalse(shown.get("id").asText().isEmpty());
        // The app's row, saved with seqNum 99999, is expected at index 0 of the merged list.
        assertEquals(shown, menu.get(0));
        JsonNode hidden = find(menu, "miniProgramMyMenuId", cards);
        // An entry the app never saved comes back with an empty id, not displayed, and with the
        // platform title standing in as its show name.
        assertEquals("", hidden.get("id").asText());
        assertFalse(hidden.get("isDisplay").asBoolean());
        assertEquals("Cards" + mark, hidden.get("showName").asText());

        post(PLATFORM + "miniProgram/myMenu/delete", "id", cards);
        // The check searches the whole serialized list, so the id appearing in any field of any
        // entry would fail it.
        assertFalse(get(PLATFORM + "miniProgram/myMenu/get").get("data").toString().contains(cards));
        assertFalse(get("/" + app + "/api/admin/v1/miniProgram/myMenu/getApp").get("data").toString().contains(cards));
    }

    @Test
    void pageTitlesAndSearchModulesAreCheckedAndGivenToApps() throws Exception {
        String app = newApp();
        String mark = GuidGenerator.generate();
        // A page title sent without a title field is refused with code 500.
        assertEquals(500, postJson(PLATFORM + "miniProgram/pageTitle/saveOrUpdate", Map.of("pageKey", "news")).get("code").asInt());
        postJson(PLATFORM + "miniProgram/pageTitle/saveOrUpdate", Map.of("pageKey", "news", "title", "News" + mark));
        // A title saved through the platform API is owned by app id "0".
        assertEquals("0", find(get(PLATFORM + "miniProgram/pageTitle/get").get("data"), "title", "News" + mark).get("appId").asText());

        // A module without a sign is refused.
        assertEquals(500, postJson(PLATFORM + "miniProgramSearch/saveOrUpdate", Map.of("name", "Posts")).get("code").asInt());
        postJson(PLATFORM + "miniProgramSearch/saveOrUpdate", Map.of("name", "Posts" + mark, "sign", "information", "seqNum", 5));
        postJson(PLATFORM + "miniProgramSearch/saveOrUpdate", Map.of("name", "Alumni" + mark, "sign", "contacts", "seqNum", 1));
        JsonNode modules = get(PLATFORM + "miniProgramSearch/get").get("data");
        String posts = find(modules, "name", "Posts" + mark).get("id").asText();
        String alumni = find(modules, "name", "Alumni" + mark).get("id").asText();

        String admin = "/" + app + "/api/admin/v1/";
        // An app-level save without miniProgramSearchId is refused.
        assertEquals(500, postJson(admin + "miniProgramSearchApp/saveOrUpdateByAdmin", Map.of("showName", "x")).get("code").asInt());
        // Saved with no showName, so the app list falls back to the platform name "Alumni" plus
        // the mark.
        postJson(admin + "miniProgramSearchApp/saveOrUpdateByAdmin", Map.of("miniProgramSearchId", alumni));
        postJson(admin + "miniProgramSearchApp/saveOrUpdateByAdmin", Map.of("miniProgramSearchId", posts, "showName", "Find", "param", "c1"));
        JsonNode given = get(admin + "miniProgramSearchApp/get").get("data");
        // Posts, platform seqNum 5, is expected before Alumni, seqNum 1.
        assertEquals(2, given.size());
        assertEquals("Find", given.get(0).get("showName").asText());
        // The server fills type as categoryId for the Posts module, whose sign is information and
        // which was given param c1.
        assertEquals("categoryId", given.get(0).get("type").asText());
        assertEquals("Alumni" + mark, given.get(1).get("showName").asText());
        assertEquals("contacts", given.get(1).get("sign").asText());
        // checked is true for the app that picked Posts and false for a fresh app that picked
        // nothing.
        assertTrue(find(get(admin + "miniProgramSearch/getByApp", "appId", app).get("data"), "id", posts).get("checked").asBoolean());
        assertFalse(find(get(admin + "miniProgramSearch/getByApp", "appId", newApp()).get("data"), "id", posts).get("checked").asBoolean());

        // Deletion takes the id of the app's row, not the platform module id.
        post(admin + "miniProgramSearchApp/delete", "id", given.get(1).get("id").asText());
        assertEquals(1, get(admin + "miniProgramSearchApp/get").get("data").size());

        post(PLATFORM + "miniProgramSearch/delete", "id", alumni);
        assertFalse(get(PLATFORM + "miniProgramSearch/get").get("data").toString().contains(alumni));
        assertFalse(get(admin + "miniProgramSearch/getByApp", "appId", app).get("data").toString().contains(alumni));
    }

    /**
     * Linear search of a JSON array; path() yields a missing node whose asText() is empty, so
     * entries lacking the field never match, and no match throws an AssertionError naming the
     * field and value.
     */
    private static JsonNode find(JsonNode list, String field, String value) {
        for (JsonNode node : list) {
            if (value.equals(node.path(field).asText())) {
                return node;
            }
        }
        throw new AssertionError("no " + field + "=" + value);
    }
}
