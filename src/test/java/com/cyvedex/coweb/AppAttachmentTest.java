/*
 * One test takes a banner through the admin endpoints under the app's path: validated insert,
 * listing, update, linking a target and delete. The file size is seeded in Redis under the image
 * url, so the insert can record it. Each step reads the JSON message or data of the previous call.
 */
package com.cyvedex.coweb;

import com.cyvedex.redis.SimpleRedisTemplate;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * J40: the admin manages the banners (ad slots): their size is the one recorded for the url.
 */
class AppAttachmentTest extends ApiTest {

    @Autowired
    private SimpleRedisTemplate redis;

    @Test
    void bannersAreAddedInOrderEditedLinkedAndDeleted() throws Exception {
        String app = newApp();
        String admin = "/" + app + "/api/admin/v1/appAttachment/";
        // The Redis key is the url itself, with 2048 as the size and 60 as the expiry. The url
        // contains the app code, so concurrent runs use different keys.
        redis.set("http://x/" + app + ".png", 2048L, 60);
        // Inserting without a name is rejected with a message and no data.
        assertEquals("名称不能为空", post(admin + "insert", "seqNum", "1", "url", "http://x/b.png").get("message").asText());
        JsonNode second = post(admin + "insert", "name", "Second", "seqNum", "2", "url", "http://x/s.png").get("data");
        // Inserted after the seqNum-2 banner but with seqNum 1; the page later lists it first, so
        // listing follows seqNum rather than insertion order.
        JsonNode first = post(admin + "insert", "name", "First", "seqNum", "1", "url", "http://x/" + app + ".png").get("data");
        assertEquals(app, first.get("appId").asText());
        assertEquals(2048, first.get("fileSize").asLong());
        // Its url has no Redis entry, so its size is 0.
        assertEquals(0, second.get("fileSize").asLong());

        JsonNode list = get(admin + "page").get("data").get("list");
        assertEquals(2, list.size());
        assertEquals(first.get("id"), list.get(0).get("id"));
        assertEquals(second.get("id"), list.get(1).get("id"));

        String id = first.get("id").asText();
        // An update without a url is refused.
        assertEquals("路径不能为空", post(admin + "update", "id", id, "name", "First", "seqNum", "3").get("message").asText());
        // The url changes to one with no Redis entry, yet the later get still reports 2048, so
        // updating keeps the stored size.
        post(admin + "update", "id", id, "name", "Top", "seqNum", "3", "url", "http://x/t.png", "note", "n");
        post(admin + "connectAttachmemt", "id", id, "href", "pages/top");
        JsonNode stored = get(admin + "get", "id", id).get("data");
        assertEquals("Top", stored.get("name").asText());
        assertEquals("pages/top", stored.get("href").asText());
        assertEquals(2048, stored.get("fileSize").asLong());

        post(admin + "delete", "id", id);
        // After delete, get returns null data, and linking the same id fails with a message.
        assertTrue(get(admin + "get", "id", id).get("data").isNull());
        assertEquals("该广告位不存在或已删除", post(admin + "connectAttachmemt", "id", id, "href", "x").get("message").asText());
    }
}
