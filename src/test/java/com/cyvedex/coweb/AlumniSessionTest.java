package com.cyvedex.coweb;

import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wxpay.domain.WxpayConfig;
import com.cyvedex.wxpay.impl.XmlPayGateway;
import com.cyvedex.wxpay.service.WxpayConfigService;
import com.fasterxml.jackson.databind.JsonNode;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * Members bound to alumni records of a class, made through the admin's and the member's API.
 */
abstract class AlumniSessionTest extends SessionApiTest {

    static final String MERCHANT_KEY = "0123456789abcdef0123456789abcdef";

    @Autowired
    private WxpayConfigService wxpayConfigService;

    /** The app's merchant account at the gateway of the code, for mini-programs. */
    void merchant(String app, String code) {
        WxpayConfig config = new WxpayConfig();
        config.setAppId(app);
        config.setCode(code);
        config.setMchId("1900000109");
        config.setMchKey(MERCHANT_KEY);
        config.setMchType(1);
        wxpayConfigService.insert(config);
    }

    /**
     * Sends the gateway's notice of payment signed with the key, as the stand-in gateways never
     * do; answers what the program tells the gateway.
     */
    String notice(String app, String gateway, String key, String... fields) throws Exception {
        Map<String, String> notice = new LinkedHashMap<>();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            notice.put(fields[i], fields[i + 1]);
        }
        notice.put("sign", XmlPayGateway.sign(notice, key));
        StringBuilder xml = new StringBuilder("<xml>");
        notice.forEach((name, value) -> xml.append('<').append(name).append('>').append(value).append("</").append(name).append('>'));
        return mvc.perform(MockMvcRequestBuilders.post("/" + app + "/api/v1/payNotify/" + gateway).contentType("text/xml")
                .content(xml.append("</xml>").toString())).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }

    /** WeChat Pay's notice that the payment was paid in full. */
    String wechatPaid(String app, String payId, int amount, String key) throws Exception {
        return notice(app, "wechat", key, "return_code", "SUCCESS", "result_code", "SUCCESS", "out_trade_no", payId,
                "total_fee", String.valueOf(amount), "transaction_id", "4200" + payId.substring(0, 8), "nonce_str", "n1");
    }

    /** A mobile number no other run uses (the SMS limits live in Redis for a day). */
    static String newPhone() {
        return "13" + (100000000L + ThreadLocalRandom.current().nextLong(900000000L));
    }

    /** A class of the app, for its records. */
    String newClass(String app) throws Exception {
        post("/" + app + "/api/admin/v1/class/insert", "year", "2018", "className", "1");
        return get("/" + app + "/api/admin/v1/class/list").get("data").get("list").get(0).get("id").asText();
    }

    void newContact(String app, String classId, String name, String phone, String studentId) throws Exception {
        postJson("/" + app + "/api/admin/v1/contacts/insert", Map.of("name", name, "phone", phone, "classId", classId, "studentId", studentId));
    }

    /** The session of a member who logged in with the student id of a new record and so is bound to it. */
    String boundTo(String app, String classId, String name, String phone) throws Exception {
        String studentId = "S" + phone;
        newContact(app, classId, name, phone, studentId);
        String code = GuidGenerator.generate();
        String session = login(app, code).get("data").get("sessionId").asText();
        JsonNode bound = call(org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post("/" + app + "/api/coweb/v2/app/login")
                .header("WPGSESSID", session).contentType("application/json").content("{\"studentId\":\"" + studentId + "\"}"));
        if (!bound.get("data").get("isContacts").asBoolean()) {
            throw new IllegalStateException(bound.toString());
        }
        return login(app, code).get("data").get("sessionId").asText();
    }
}
