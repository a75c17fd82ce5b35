/*
 * Tests a member's own business cards end to end through the member endpoints. Each insert goes
 * through one helper with fixed fields. The test covers the three-card limit, moving a card to the
 * top, style and visibility changes, and what a second member can see or change. A card is
 * collected through the service, and the collector's page shows only the fields left visible.
 */
package com.cyvedex.coweb;

import com.cyvedex.coweb.service.BusinessCardCollectionService;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * J18: a member's own business cards, their visibility, templates and collected cards.
 */
class BusinessCardTest extends SessionApiTest {

    @Autowired
    private BusinessCardCollectionService collectionService;

    /**
     * Every card gets the same fields and template "a"; only the name varies.
     */
    private JsonNode insert(String session, String app, String name) throws Exception {
        return postAs(session, "/" + app + "/api/v1/my-business-card/insert", "name", name, "company", "Acme", "position", "CTO",
                "phone", "13800000000", "headImage", "http://x/h.png", "styleTemplateCode", "a");
    }

    @Test
    void aMemberKeepsUpToThreeCardsOfTheirOwn() throws Exception {
        String app = newMiniProgramApp();
        String me = boundMemberSession(app);
        String card = "/" + app + "/api/v1/my-business-card/";
        assertEquals(200, insert(me, app, "Ann").get("code").asInt());
        // An overlong name is refused with a message.
        assertEquals("姓名非法", insert(me, app, "A name far too long for a card").get("message").asText());
        insert(me, app, "Ann 2");
        insert(me, app, "Ann 3");
        // A fourth card is refused, matching the max-quantity of 3 read next.
        assertEquals("您不能继续添加名片了", insert(me, app, "Ann 4").get("message").asText());
        assertEquals(3, getAs(me, card + "max-quantity").get("data").asInt());

        JsonNode list = getAs(me, card + "list").get("data");
        // Takes the last of the three listed cards, so set-top visibly moves it.
        String first = list.get(2).get("id").asText();
        postAs(me, card + "set-top", "id", first);
        postAs(me, card + "update-style", "id", first, "styleTemplateCode", "b", "backgroundUrl", "http://x/bg.png");
        JsonNode top = getAs(me, card + "list").get("data").get(0);
        assertEquals(first, top.get("id").asText());
        // After set-top the card leads the list with top = 1 and carries the new style code.
        assertEquals(1, top.get("top").asInt());
        assertEquals("b", top.get("styleTemplateCode").asText());
        assertEquals("http://x/bg.png", getAs(me, card + "get", "id", first).get("data").get("backgroundUrl").asText());

        String visibility = "/" + app + "/api/v1/my-business-card-visibility/";
        // Phone visibility starts as "public".
        assertEquals("public", getAs(me, visibility + "get", "id", first).get("data").get("phoneVisibility").asText());
        // All eight visibility fields are sent; only phone becomes "self-only".
        assertEquals(200, postAs(me, visibility + "update", "id", first, "nameVisibility", "public", "companyVisibility", "public",
                "positionVisibility", "public", "phoneVisibility", "self-only", "wechatVisibility", "public", "emailVisibility", "public",
                "addressVisibility", "public", "honorVisibility", "public").get("code").asInt());

        // another member neither sees nor changes the card; the one who collected it sees its public fields
        String other = boundMemberSession(app);
        // A second member gets the not-found message for both get and delete, so cards are scoped
        // to their owner.
        assertEquals("该名片不存在", getAs(other, card + "get", "id", first).get("message").asText());
        assertEquals("该名片不存在", postAs(other, card + "delete", "id", first).get("message").asText());
        // Collected directly through the service on behalf of the second member.
        collectionService.collect(first, memberIdOf(other));
        JsonNode collected = getAs(other, card + "collect-page").get("data");
        assertEquals(1, collected.get("total").asInt());
        // Phone comes back as an empty string because it is "self-only"; company stays visible.
        assertEquals("", collected.get("list").get(0).get("phone").asText());
        assertEquals("Acme", collected.get("list").get(0).get("company").asText());

        postAs(me, card + "delete", "id", first);
        // Deleting leaves the other two cards.
        assertEquals(2, getAs(me, card + "list").get("data").size());
        assertEquals(4, getAs(me, "/" + app + "/api/v1/business-card-style-template/list").get("data").size());
    }
}
