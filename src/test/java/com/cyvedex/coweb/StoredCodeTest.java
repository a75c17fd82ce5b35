package com.cyvedex.coweb;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * Mini-program codes made for sharing are uploaded to the object storage, and the address
 * answered serves the PNG.
 */
class StoredCodeTest extends SessionApiTest {

    static void assertServesPng(String url) throws Exception {
        HttpResponse<byte[]> answer = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(),
                HttpResponse.BodyHandlers.ofByteArray());
        assertEquals("image/png", answer.headers().firstValue("Content-Type").orElse(""));
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(answer.body(), 4));
    }

    /** J41 (member side): the app's home code, made once and then answered from the cache. */
    @Test
    void posterCodeIsAStoredPng() throws Exception {
        String app = newMiniProgramApp();
        String member = boundMemberSession(app);
        String url = getAs(member, "/" + app + "/api/v1/poster/getQRCode").get("data").asText();
        assertServesPng(url);
        assertEquals(url, getAs(member, "/" + app + "/api/v1/poster/getQRCode").get("data").asText());
    }

    /** J18, J19: a card's code is stored once, served from its file server, and its scene leads back to the card. */
    @Test
    void cardCodeIsStoredOnceAndItsSceneFindsTheCard() throws Exception {
        String app = newMiniProgramApp();
        String owner = boundMemberSession(app);
        postAs(owner, "/" + app + "/api/v1/my-business-card/insert", "name", "Ann", "company", "Acme", "position", "CTO",
                "phone", "13800000000", "headImage", "http://x/h.png");
        String card = getAs(owner, "/" + app + "/api/v1/my-business-card/list").get("data").get(0).get("id").asText();

        JsonNode code = getAs(owner, "/" + app + "/api/v1/my-business-card/get-qrcode", "id", card, "pagePath", "pagesCoWebs/card/index").get("data");
        assertServesPng(code.get("host").asText() + code.get("url").asText());
        String other = boundMemberSession(app);
        JsonNode again = getAs(other, "/" + app + "/api/v1/business-card/get-qrcode", "id", card, "pagePath", "pages/other").get("data");
        assertEquals(code.get("url").asText(), again.get("url").asText());
        assertEquals(card, postAs(other, "/" + app + "/api/v1/business-card-qrcode/scan", "scene", code.get("scene").asText())
                .get("data").get("businessCardId").asText());
        assertEquals(500, getAs(other, "/" + app + "/api/v1/business-card/get-qrcode", "id", "").get("code").asInt());
    }
}
