package com.cyvedex.coweb;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * J42: the admin manages welfare articles, whose text is kept as a content row.
 */
class WelfareTest extends ApiTest {

    @Test
    void articlesAreAddedListedEditedAndDeleted() throws Exception {
        String app = newApp();
        String admin = "/" + app + "/api/admin/v1/welfare/";
        assertEquals(500, postJson(admin + "insert", Map.of("content", "<p>x</p>")).get("code").asInt());
        postJson(admin + "insert", Map.of("title", "Gym", "content", "<p>gym</p>", "status", 1));
        postJson(admin + "insert", Map.of("title", "Pool", "content", "<p>pool</p>", "status", 1, "categoryId", "c1"));
        postJson("/" + newApp() + "/api/admin/v1/welfare/insert", Map.of("title", "Elsewhere", "content", "x"));
        assertEquals(2, get(admin + "page").get("data").get("total").asInt());

        JsonNode pool = get(admin + "page", "categoryId", "c1").get("data").get("list").get(0);
        String id = pool.get("id").asText();
        postJson(admin + "update", Map.of("id", id, "title", "Pool", "contentId", pool.get("contentId").asText(), "content", "<p>new</p>"));
        JsonNode stored = get(admin + "get", "id", id).get("data");
        assertEquals("<p>new</p>", stored.get("content").asText());
        assertEquals(pool.get("contentId"), stored.get("contentId"));

        assertEquals(200, post(admin + "delete", "id", id).get("code").asInt());
        assertEquals(500, post(admin + "delete", "id", "no-such-id").get("code").asInt());
        assertEquals("Gym", get(admin + "page").get("data").get("list").get(0).get("title").asText());
        assertEquals(1, get(admin + "page").get("data").get("total").asInt());
    }
}
