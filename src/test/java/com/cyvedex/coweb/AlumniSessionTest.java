package com.cyvedex.coweb;

import com.cyvedex.web.util.GuidGenerator;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Members bound to alumni records of a class, made through the admin's and the member's API.
 */
abstract class AlumniSessionTest extends SessionApiTest {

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
