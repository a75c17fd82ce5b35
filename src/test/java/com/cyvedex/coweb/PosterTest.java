/*
 * Poster settings are saved as JSON through the app admin API and read back by get. The first test
 * checks that saving with the returned id updates the same row rather than adding one; the second
 * that reads are scoped to each app and that an unknown app path is a 404.
 */
package com.cyvedex.coweb;

import com.cyvedex.coweb.service.PosterService;
import com.fasterxml.jackson.databind.JsonNode;
import com.simple.mybatis.JpaCriteria;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * J41: the admin sets the share poster.
 */
class PosterTest extends ApiTest {

    /**
     * Counts rows straight from the store, beside what the API reports.
     */
    @Autowired
    private PosterService posterService;

    @Test
    void saveThenGetThenUpdateTheSameRow() throws Exception {
        String app = newApp();
        // The first save has no id, so a row is created.
        assertEquals(200, postJson("/" + app + "/api/admin/v1/poster/saveOrUpdate", Map.of("url", "http://x/p.png")).get("code").asInt());
        JsonNode poster = get("/" + app + "/api/admin/v1/poster/get").get("data");
        assertEquals("http://x/p.png", poster.get("url").asText());
        assertEquals(app, poster.get("appId").asText());

        // Sending the existing id updates that row.
        postJson("/" + app + "/api/admin/v1/poster/saveOrUpdate", Map.of("id", poster.get("id").asText(), "url", "http://x/p2.png"));
        JsonNode updated = get("/" + app + "/api/admin/v1/poster/get").get("data");
        assertEquals(poster.get("id").asText(), updated.get("id").asText());
        assertEquals("http://x/p2.png", updated.get("url").asText());
        // A count of 1 shows the update added no second row.
        assertEquals(1, posterService.selectCount(JpaCriteria.builder().eq("appId", app)));
    }

    @Test
    void eachAppSeesOnlyItsOwnPoster() throws Exception {
        String app = newApp();
        String other = newApp();
        postJson("/" + app + "/api/admin/v1/poster/saveOrUpdate", Map.of("url", "http://x/mine.png"));
        // An app with no poster gets null data, not another app's poster.
        assertTrue(get("/" + other + "/api/admin/v1/poster/get").get("data").isNull());
        // Checked on the raw HTTP status of the MockMvc response, not on a code in the body.
        assertEquals(404, mvc.perform(org.springframework.test.web.servlet.request.MockMvcRequestBuilders
                .get("/no-such-app/api/admin/v1/poster/get")).andReturn().getResponse().getStatus());
    }
}
