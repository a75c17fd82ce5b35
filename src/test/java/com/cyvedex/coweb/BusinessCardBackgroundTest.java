/*
 * One test drives the admin background endpoints for card templates. It takes two template ids
 * from the template list, inserts backgrounds under the first, checks validation, listing order
 * and the template name, then moves one to the second template and deletes it. Each step reads the
 * JSON code, message or data of the previous call.
 */
package com.cyvedex.coweb;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * J38 (backgrounds): the admin adds, lists, moves and deletes the backgrounds of card templates.
 */
class BusinessCardBackgroundTest extends ApiTest {

    @Test
    void backgroundsAreListedByTemplateHighestSortFirst() throws Exception {
        String app = newApp();
        String admin = "/" + app + "/api/admin/v1/";
        // The list yields the app's templates; the test uses the first two.
        JsonNode templates = get(admin + "business-card-style-template/list").get("data");
        String a = templates.get(0).get("id").asText();
        String b = templates.get(1).get("id").asText();
        post(admin + "business-card-background/insert", "sortNumber", "1", "url", "http://x/1.png", "templateId", a);
        // A blank sortNumber is stored as 0, as the last listed row shows.
        post(admin + "business-card-background/insert", "sortNumber", "", "url", "http://x/0.png", "templateId", a);
        post(admin + "business-card-background/insert", "sortNumber", "5", "url", "http://x/5.png", "templateId", a);
        // A negative sortNumber is refused with code 500.
        assertEquals(500, post(admin + "business-card-background/insert", "sortNumber", "-1", "url", "http://x/n.png",
                "templateId", a).get("code").asInt());
        // An unknown template id is rejected with a message.
        assertEquals("该模板不存在", post(admin + "business-card-background/insert", "sortNumber", "1", "url", "http://x/n.png",
                "templateId", "nope").get("message").asText());

        JsonNode list = get(admin + "business-card-background/page", "templateId", a).get("data").get("list");
        assertEquals(3, list.size());
        // Order is by sortNumber, highest first: 5, 1, 0. Each row also carries its template's
        // name.
        assertEquals("http://x/5.png", list.get(0).get("url").asText());
        assertEquals(0, list.get(2).get("sortNumber").asInt());
        assertEquals(templates.get(0).get("name").asText(), list.get(0).get("template").asText());

        String id = list.get(0).get("id").asText();
        // Updating with template b moves the background, so it now lists under b.
        post(admin + "business-card-background/update", "id", id, "sortNumber", "2", "url", "http://x/2.png", "templateId", b);
        assertEquals("http://x/2.png", get(admin + "business-card-background/page", "templateId", b).get("data")
                .get("list").get(0).get("url").asText());
        // Without a templateId the page lists all three backgrounds.
        assertEquals(3, get(admin + "business-card-background/page").get("data").get("total").asInt());
        post(admin + "business-card-background/delete", "id", id);
        assertEquals(0, get(admin + "business-card-background/page", "templateId", b).get("data").get("total").asInt());
    }
}
