/*
 * Tests the admin template list and its visibility endpoint. The first list call for a new app
 * returns four templates; visibility changes show in later lists, and ids are checked against the
 * app in the path. A blank id and an unknown visibility value are refused.
 */
package com.cyvedex.coweb;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * J38 (templates): the admin lists the card style templates and shows or hides them.
 */
class BusinessCardStyleTemplateTest extends SessionApiTest {

    @Test
    void listSeedsTheTemplatesAndHideChangesOne() throws Exception {
        String app = newMiniProgramApp();
        // The first call for a fresh app already returns the four templates, the first with code
        // "a".
        JsonNode list = get("/" + app + "/api/admin/v1/business-card-style-template/list").get("data");
        assertEquals(4, list.size());
        assertEquals("a", list.get(0).get("code").asText());
        String id = list.get(1).get("id").asText();

        // A hidden template is still listed to the admin, now marked "hidden".
        assertEquals(200, post("/" + app + "/api/admin/v1/business-card-style-template/update-visibility",
                "id", id, "visibility", "hidden").get("code").asInt());
        JsonNode again = get("/" + app + "/api/admin/v1/business-card-style-template/list").get("data");
        assertEquals(4, again.size());
        assertEquals("hidden", again.get(1).get("visibility").asText());
        // The id belongs to the first app, so in another app it is reported as not existing.
        assertEquals("样式模板不存在", post("/" + newApp() + "/api/admin/v1/business-card-style-template/update-visibility",
                "id", id, "visibility", "public").get("message").asText());

        // with every template hidden, members see none and no defaults are added
        for (JsonNode template : again) {
            post("/" + app + "/api/admin/v1/business-card-style-template/update-visibility", "id", template.get("id").asText(), "visibility", "hidden");
        }
        // With all hidden, the member list returns JSON null rather than an empty array.
        assertTrue(getAs(boundMemberSession(app), "/" + app + "/api/v1/business-card-style-template/list").get("data").isNull());
        assertEquals(4, get("/" + app + "/api/admin/v1/business-card-style-template/list").get("data").size());
    }

    @Test
    void blankIdOrUnknownVisibilityIsRejected() throws Exception {
        String app = newApp();
        JsonNode blank = post("/" + app + "/api/admin/v1/business-card-style-template/update-visibility", "id", "", "visibility", "hidden");
        // A blank id is refused with code 500 and a message starting with "id".
        assertEquals(500, blank.get("code").asInt());
        assertTrue(blank.get("message").asText().startsWith("id"));
        String id = get("/" + app + "/api/admin/v1/business-card-style-template/list").get("data").get(0).get("id").asText();
        // A visibility value outside the known ones is rejected with a message.
        assertEquals("错误的可见性", post("/" + app + "/api/admin/v1/business-card-style-template/update-visibility",
                "id", id, "visibility", "nobody").get("message").asText());
    }
}
