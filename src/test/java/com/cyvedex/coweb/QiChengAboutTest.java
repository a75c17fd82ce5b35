/*
 * Checks that the support text and phone are stored once for the whole platform and not per app.
 * Two saves are made through one app's admin path, and a read through a second new app must return
 * the second save's values.
 */
package com.cyvedex.coweb;

import com.cyvedex.web.util.GuidGenerator;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * J43 (tech support): the admin saves the platform-wide support text and phone; every app reads
 * the same.
 */
class QiChengAboutTest extends ApiTest {

    @Test
    void savedTextAndPhoneAreReadByEveryApp() throws Exception {
        // A fresh GUID in the content lets the read match this run's save even if other runs have
        // saved text before.
        String mark = GuidGenerator.generate();
        String admin = "/" + newApp() + "/api/admin/v1/qchdAbout/";
        postJson(admin + "saveOrUpdate", Map.of("content", "<p>" + mark + "</p>", "phone", "400"));
        postJson(admin + "saveOrUpdate", Map.of("content", "<p>v2 " + mark + "</p>", "phone", "401"));
        // The read goes through a different new app, so passing proves the value is not kept per
        // app.
        JsonNode about = get("/" + newApp() + "/api/admin/v1/qchdAbout/get").get("data");
        assertEquals("<p>v2 " + mark + "</p>", about.get("content").asText());
        assertEquals("401", about.get("phone").asText());
    }
}
