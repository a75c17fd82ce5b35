/*
 * Drives the admin donation endpoints over HTTP. Campaigns are inserted with validation, paged per
 * app, updated and deleted. The per-campaign totals come from DonateRecord rows inserted straight
 * through the service, and an update with a past end time moves the campaign to another status.
 */
package com.cyvedex.coweb;

import com.cyvedex.coweb.domain.DonateRecord;
import com.cyvedex.coweb.service.DonateRecordService;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * J36: the admin manages donation campaigns and sees the donations made to them.
 */
class DonateTest extends ApiTest {

    @Autowired
    private DonateRecordService donateRecordService;

    @Test
    void campaignsAreAddedListedWithTheirTotalsEndedAndDeleted() throws Exception {
        String app = newApp();
        String admin = "/" + app + "/api/admin/v1/";
        // A missing sponsor is refused with a message and nothing is stored, as the total of 2
        // below confirms.
        assertEquals("主办方不能为空", post(admin + "donate/insert", "title", "Library", "content", "<p>Books</p>",
                "credentialContent", "Thanks", "endTime", "2030-12-31").get("message").asText());
        post(admin + "donate/insert", "title", "Library", "content", "<p>Books</p>", "sponsor", "Alumni",
                "credentialContent", "Thanks", "endTime", "2030-12-31");
        post(admin + "donate/insert", "title", "Gym", "content", "<p>Gym</p>", "sponsor", "Alumni",
                "credentialContent", "Thanks", "endTime", "2031-06-30", "isConstant", "true", "amount", "5000");
        // A campaign in another app must not show on this app's page.
        post("/" + newApp() + "/api/admin/v1/donate/insert", "title", "Elsewhere", "content", "x", "sponsor", "s",
                "credentialContent", "c", "endTime", "2030-12-31");

        JsonNode page = get(admin + "donate/page").get("data");
        assertEquals(2, page.get("total").asInt());
        // Filtering by title picks out the Library campaign's id for the records and calls that
        // follow.
        String id = get(admin + "donate/page", "title", "Library").get("data").get("list").get(0).get("id").asText();
        // Two records give totalAmount 1000 + 2500 = 3500 and totalAttendees 2.
        record(app, id, 1000);
        record(app, id, 2500);
        JsonNode library = get(admin + "donate/page", "title", "Library").get("data").get("list").get(0);
        assertEquals(3500, library.get("totalAmount").asInt());
        assertEquals(2, library.get("totalAttendees").asInt());
        assertEquals(2, get(admin + "donateRecord/page", "sourceId", id).get("data").get("total").asInt());

        // An endTime of 2020-01-01 lies in the past, and the campaign then reads status 3 with its
        // content replaced.
        post(admin + "donate/update", "id", id, "title", "Library", "content", "<p>More</p>", "endTime", "2020-01-01");
        JsonNode ended = get(admin + "donate/get", "id", id).get("data");
        assertEquals(3, ended.get("status").asInt());
        assertEquals("<p>More</p>", ended.get("content").asText());

        assertEquals(200, post(admin + "donate/delete", "id", id).get("code").asInt());
        // Deleting the same id again gives the not-found message, and only Gym is left on the
        // page.
        assertEquals("该记录不存在或已删除", post(admin + "donate/delete", "id", id).get("message").asText());
        assertEquals(1, get(admin + "donate/page").get("data").get("total").asInt());
    }

    /**
     * Stores a donation for the campaign directly, bypassing the HTTP layer, with a fixed donator
     * and the given amount.
     */
    private void record(String app, String donateId, int amount) {
        DonateRecord record = new DonateRecord();
        record.setAppId(app);
        record.setSourceId(donateId);
        record.setDonator("Ann");
        record.setAmount(amount);
        donateRecordService.insert(record);
    }
}
