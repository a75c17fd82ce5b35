/*
 * Walks a member through binding by student ID and SMS code and then logging in again by phone,
 * plus registration of a newcomer, against a mini-program app. Config rows set the verify type and
 * the SMS settings before any call. Each SMS code is read back from Redis under the phone's key so
 * that a later call can use it. Sessions come from memberSession and boundTo in the base classes,
 * and all calls send the session in the WPGSESSID header.
 */
package com.cyvedex.coweb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvedex.member.service.impl.MemberService;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * J01: a member checks their record, gets an SMS code, binds the account by logging in, logs in
 * again by phone; a newcomer registers. The SMS limits and the SMS service's refusal.
 */
class RegistrationTest extends AlumniSessionTest {

    @Autowired
    private MemberService memberService;

    /**
     * Takes the body as a ready JSON string. For String arguments Java picks this overload over
     * the inherited one that takes an Object body, so the text is sent as it is and not serialized
     * a second time as a JSON string.
     */
    private JsonNode postJsonAs(String session, String path, String json) throws Exception {
        return call(MockMvcRequestBuilders.post(path).header("WPGSESSID", session).contentType("application/json").content(json));
    }

    @Test
    void j01CodeByStudentIdThenLoginBindsTheAccount() throws Exception {
        String app = newMiniProgramApp();
        String api = "/" + app + "/api/";
        // Config rows must be in place before the calls below, because the SMS send reads them;
        // the next test shows the refusal when the SMS row is missing.
        config(app, "verify_type", "1");
        config(app, "verification_code_msg_config", "1400000001_key_100001_5");
        String classId = newClass(app);
        String phone = newPhone();
        newContact(app, classId, "Ann", phone, "S1");
        String me = memberSession(app);

        JsonNode direct = postAs(me, api + "v1/app/isDirectLogin", "name", "Ann", "headImage", "http://x/a.png").get("data");
        assertEquals(false, direct.get("isContacts").asBoolean());
        // The member has not bound yet, and two attempts are reported left for today.
        assertEquals(2, direct.get("todaySurplusTimes").asInt());
        assertEquals("学号不能为空", getAs(me, api + "v1/app/beforeLogin", "studentId", "").get("message").asText());
        assertEquals(200, getAs(me, api + "v1/app/beforeLogin", "studentId", "S1").get("code").asInt());

        // The phone must match the one stored with student ID S1; a fresh random phone does not.
        assertEquals("手机号与系统后台不一致，请重新填写", postAs(me, api + "v1/app/validateCode", "studentId", "S1", "phone", newPhone()).get("message").asText());
        assertEquals("发送成功", postAs(me, api + "v1/app/validateCode", "studentId", "S1", "phone", phone).get("data").asText());
        // The sent code is kept in Redis under the phone's key as six digits, which is how this
        // test learns it.
        assertTrue(redis.getString("alumni_regist_" + phone).matches("\\d{6}"));
        // A second send for the same phone straight away is refused by the 60-second rule.
        assertEquals("发送太频繁，请60秒后再试", postAs(me, api + "v1/app/validateCode", "studentId", "S1", "phone", phone).get("message").asText());

        // An unknown student ID gets a not-found message rather than creating a record.
        assertEquals("系统尚未录入您的信息，请联系管理员确认", postJsonAs(me, api + "coweb/v2/app/login", "{\"studentId\":\"S2\"}").get("message").asText());
        JsonNode login = postJsonAs(me, api + "coweb/v2/app/login", "{\"studentId\":\"S1\"}").get("data");
        assertEquals(true, login.get("isNewMember").asBoolean());
        assertEquals(true, login.get("isContacts").asBoolean());
        assertEquals("手机号不能为空", postAs(me, api + "v1/app/relogin", "phone", "").get("message").asText());
        // The wrong code is refused before the correct code is tried with the same phone.
        assertEquals("验证码错误", postAs(me, api + "v1/app/relogin", "phone", phone, "validateCodeByMember", "000000x").get("message").asText());
        String code = redis.getString("alumni_regist_" + phone);
        assertEquals(true, postAs(me, api + "v1/app/relogin", "phone", phone, "validateCodeByMember", code).get("data").get("isContacts").asBoolean());
        assertEquals(200, getAs(me, api + "v1/contacts/my-status").get("code").asInt());
        // a second WeChat user of the record, waiting for review, passes in the member table too
        config(app, "is_need_audit", "1");
        String second = memberSession(app);
        postAs(second, api + "v1/app/relogin", "phone", phone, "validateCodeByMember", code);
        assertEquals(2, memberService.selectById(memberIdOf(second)).getStatus());
        // The session belongs to a member of a different new app but calls this app's API, and the
        // message shown is what comes back.
        assertEquals("\u8bf7\u9000\u51fa\u5e76\u91cd\u65b0\u6253\u5f00\u5c0f\u7a0b\u5e8f",
                postAs(memberSession(newMiniProgramApp()), api + "v1/app/isDirectLogin").get("message").asText());

        // another app's degree of the same name leaves the lookup by degree name to this app's
        post(api + "admin/v1/profession/insert", "name", "Science", "type", "1");
        // A degree with the same name in another app must not affect how this app resolves
        // "Science" during registration.
        post("/" + newApp() + "/api/admin/v1/profession/insert", "name", "Science", "type", "1");
        post(api + "admin/v1/class/insert", "year", "2019", "className", "2");
        String newcomer = memberSession(app);
        JsonNode registered = postJsonAs(newcomer, api + "coweb/v2/app/register",
                "{\"name\":\"Cai\",\"phone\":\"" + newPhone() + "\",\"classId\":\"" + classId + "\",\"degreeName\":\"Science\"}");
        assertEquals("注册成功，请等待管理员审核", registered.get("message").asText());

        // the app's only class is deleted: a registration is given a new one
        String lone = newMiniProgramApp();
        String deleted = newClass(lone);
        post("/" + lone + "/api/admin/v1/class/delete", "id", deleted);
        // The new app's only class was deleted, and a registration with no class ID still gets
        // code 200.
        assertEquals(200, postJsonAs(memberSession(lone), "/" + lone + "/api/coweb/v2/app/register",
                "{\"name\":\"Dai\",\"phone\":\"" + newPhone() + "\"}").get("code").asInt());
    }

    @Test
    void smsIsRefusedPastTheDayCountWithoutAnAccountOrByTheService() throws Exception {
        String app = newMiniProgramApp();
        String api = "/" + app + "/api/v1/app/validateCode";
        config(app, "verify_type", "1");
        String classId = newClass(app);
        String phone = newPhone();
        newContact(app, classId, "Ann", phone, "S1");
        newContact(app, classId, "Bob", "1390000", "S2");
        String me = memberSession(app);

        // Without the SMS config row, sending fails with a config message before any SMS is tried.
        assertEquals("未配置短信验证码", postAs(me, api, "studentId", "S1", "phone", phone).get("message").asText());
        config(app, "verification_code_msg_config", "1400000001_key_100001_5");
        // The SMS service's own error text is passed through after the fixed prefix, here for a
        // seven-digit phone.
        assertEquals("短信发送失败: mobile format error: 1390000", postAs(me, api, "studentId", "S2", "phone", "1390000").get("message").asText());
        // Writing the day counter straight into Redis reaches the daily limit without sending ten
        // messages.
        redis.setString("sms_count_phone_" + phone, "10");
        assertEquals("今日发送次数已达上限", postAs(me, api, "studentId", "S1", "phone", phone).get("message").asText());
    }

    @Test
    void j03SessionKeyPhoneDataAndANewPhone() throws Exception {
        String app = newMiniProgramApp();
        String api = "/" + app + "/api/v1/app/";
        String me = boundTo(app, newClass(app), "Ann", newPhone());

        assertEquals("code不能为空", getAs(me, api + "getWechatSessionKey", "code", "").get("message").asText());
        assertEquals(200, getAs(me, api + "getWechatSessionKey", "code", "c1").get("code").asInt());
        // Data that does not decrypt under the session key got for code c1 gives code 11040, not
        // 500.
        assertEquals(11040, postAs(me, api + "decryptPhone", "code", "c1", "encryptedData", "bm90IGRhdGE=", "iv", "MDEyMzQ1Njc4OWFiY2RlZg==")
                .get("code").asInt());
        String newPhone = newPhone();
        // A different, unbound member can also change to an unused phone.
        assertEquals("更新成功", getAs(memberSession(app), api + "changeMobile", "phone", newPhone()).get("data").asText());
        assertEquals("更新成功", getAs(me, api + "changeMobile", "phone", newPhone).get("data").asText());
        // Changing to the phone already held is refused with a message rather than reported as an
        // update.
        assertEquals("更换前后号码一致", getAs(me, api + "changeMobile", "phone", newPhone).get("message").asText());
    }
}
