/*
 * Base class for tests that drive the API through MockMvc inside a full Spring Boot context. A
 * test first calls newApp to insert a fresh app row, then puts the returned code at the start of
 * its request paths. get, post and postJson build a request and pass it to call, which runs it and
 * parses the response body as JSON. Tests then assert on body fields such as code, message and
 * data. The HTTP status is never checked, so an error still reaches the test as a parsed body.
 */
package com.cyvedex.coweb;

import com.cyvedex.base.domain.App;
import com.cyvedex.base.service.AppService;
import com.cyvedex.util.SimpleJackson;
import com.cyvedex.web.util.GuidGenerator;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;


/**
 * Calls the API as a client does, against the real database and Redis. Each test works in an
 * app of its own, so runs do not see each other's rows.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class ApiTest {

    /**
     * Runs requests in-process through the Spring MVC dispatcher rather than over a network port.
     */
    @Autowired
    protected MockMvc mvc;
    @Autowired
    protected AppService appService;

    /**
     * Used only to parse response bodies; request bodies are serialized with SimpleJackson
     * instead.
     */
    private final ObjectMapper json = new ObjectMapper();

    /**
     * A new app; returns its code, which is also its id.
     */
    protected String newApp() {
        App app = new App();
        // The single generated value serves as id, appId and code, so any of them identifies the
        // same app and rows made under it stay separate from other tests.
        String code = GuidGenerator.generate();
        app.setId(code);
        app.setAppId(code);
        app.setCode(code);
        app.setName("test");
        app.setIsDeleted(false);
        appService.insert(app);
        return code;
    }

    protected JsonNode call(MockHttpServletRequestBuilder request) throws Exception {
        // The body is decoded explicitly as UTF-8 so non-ASCII messages compare correctly in
        // assertions.
        return json.readTree(mvc.perform(request).andReturn().getResponse().getContentAsString(java.nio.charset.StandardCharsets.UTF_8));
    }

    protected JsonNode get(String path, String... params) throws Exception {
        return call(withParams(MockMvcRequestBuilders.get(path), params));
    }

    protected JsonNode post(String path, String... params) throws Exception {
        return call(withParams(MockMvcRequestBuilders.post(path), params));
    }

    protected JsonNode postJson(String path, Object body) throws Exception {
        return call(MockMvcRequestBuilders.post(path).contentType(MediaType.APPLICATION_JSON).content(SimpleJackson.toJson(body)));
    }

    private static MockHttpServletRequestBuilder withParams(MockHttpServletRequestBuilder request, String... params) {
        // Arguments are read as key/value pairs; a trailing key with no value is dropped, so
        // ("id", "7", "x") sets only id=7.
        for (int i = 0; i + 1 < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return request;
    }
}
