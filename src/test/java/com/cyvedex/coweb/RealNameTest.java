/*
 * Checks the member-side real-name check against ID card numbers that newIdCard builds with a
 * valid check digit. The first test passes a number once, and then the same number and a second
 * number are both refused. It then reads the contact row to see the real-name flag, the stored
 * number and the call count. The second test shows a malformed number being refused without
 * marking the contact. It then raises the stored count directly through the service, so that the
 * total-limit refusal can be reached without making that many calls.
 */
package com.cyvedex.coweb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cyvedex.coweb.domain.Contacts;
import com.cyvedex.coweb.service.ContactsService;

import com.simple.mybatis.JpaCriteria;

import java.util.concurrent.ThreadLocalRandom;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * J04: the real-name check of a bound member, its record of calls and its limits.
 */
class RealNameTest extends AlumniSessionTest {

    @Autowired
    private ContactsService contactsService;

    /**
     * Looks up the contact by phone alone; each test uses a fresh phone from newPhone, so the
     * match is its own contact.
     */
    private Contacts contact(String phone) {
        return contactsService.select(JpaCriteria.builder().eq("phone", phone));
    }

    /** A valid ID card number that no other run checked (a checked pair is never asked again). */
    static String newIdCard() {
        // Builds 17 digits: the fixed region prefix, the year 1990, a month from 01 to 12, a day
        // from 01 to 28 (so every month is valid) and a three-digit sequence from 000 to 999.
        String body = "110105" + "1990" + String.format("%02d%02d%03d", 1 + ThreadLocalRandom.current().nextInt(12),
                1 + ThreadLocalRandom.current().nextInt(28), ThreadLocalRandom.current().nextInt(1000));
        // The check digit is a weighted sum of the 17 digits taken mod 11, and the result indexes
        // the lookup string. A remainder of 0 gives '1', 2 gives 'X' and 10 gives '2'.
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        return body + "10X98765432".charAt(sum % 11);
    }

    @Test
    void j04PassedOnceThenRefusedForTheSamePairAndPastTheDayLimit() throws Exception {
        String app = newMiniProgramApp();
        String phone = newPhone();
        String me = boundTo(app, newClass(app), "李雷", phone);
        String api = "/" + app + "/api/v1/app/checkRealName";
        String idCard = newIdCard();

        // The first check of a new number passes, and the contact is then marked real with this
        // exact number stored.
        assertEquals("验证通过", postAs(me, api, "idCard", idCard).get("data").asText());
        Contacts contacts = contact(phone);
        assertEquals(1, contacts.getIsReal());
        assertEquals(idCard, contacts.getIdCardNo());
        // Sending the same number again is refused, even though it passed a moment earlier.
        assertEquals("实名认证不通过", postAs(me, api, "idCard", idCard).get("message").asText());
        assertEquals("今日认证次数已达上限", postAs(me, api, "idCard", newIdCard()).get("message").asText());
        // Three calls were made, and the stored count afterwards is two.
        assertEquals(2, contact(phone).getCheckTimes());
    }

    @Test
    void aNumberTheServiceRefusesAndTheTotalLimit() throws Exception {
        String app = newMiniProgramApp();
        String phone = newPhone();
        String me = boundTo(app, newClass(app), "韩梅梅", phone);
        String api = "/" + app + "/api/v1/app/checkRealName";

        String valid = newIdCard();
        // The replacement digit always differs from the valid one: a number ending in '0' gets
        // '1', and any other ending, 'X' included, gets '0'.
        String wrongCheckDigit = valid.substring(0, 17) + (valid.endsWith("0") ? "1" : "0");
        assertEquals("身份证格式不正确", postAs(me, api, "idCard", wrongCheckDigit).get("message").asText());
        Contacts contacts = contact(phone);
        // A format refusal leaves the real-name flag unset (null), not set to 0.
        assertEquals(null, contacts.getIsReal());
        // The count is set through the service so the next call meets the total limit straight
        // away.
        contacts.setCheckTimes(6);
        contactsService.updateSelective(contacts);
        assertEquals("您认证的次数过多,请联系校方管理员进行人工认证", postAs(me, api, "idCard", newIdCard()).get("message").asText());
    }
}
