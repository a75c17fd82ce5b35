/*
 * Sends GET and POST requests to WeChat's API base URL through one shared HttpClient, with a
 * 5-second connect timeout and a 10-second request timeout. Query values are URL-encoded into the
 * address. POST bodies are serialized to JSON, with the access token in the query. get and post
 * parse the answer into a JSONObject and turn transport and parse failures into an errcode -1
 * object; postForBytes returns the raw response and lets IOException through.
 */
package com.cyvedex.wechat.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * HTTP calls to the WeChat server API at the address of the setting coweb.wechat.api-url.
 * Answers are JSON objects; a call that fails on the way answers errcode -1.
 */
@Component
public class WechatApiClient {

    private static final Logger logger = LoggerFactory.getLogger(WechatApiClient.class);

    /**
     * One client is built per component and reused for every call.
     */
    private final HttpClient http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();

    @Value("${coweb.wechat.api-url}")
    private String apiUrl;

    public JSONObject get(String path, Map<String, String> query) {
        return json(HttpRequest.newBuilder(uri(path, query)).GET());
    }

    public JSONObject post(String path, String accessToken, Object body) {
        return json(postRequest(path, accessToken, body));
    }

    /**
     * The raw answer: an image, or JSON when WeChat refuses.
     */
    public HttpResponse<byte[]> postForBytes(String path, String accessToken, Object body) throws IOException {
        return send(postRequest(path, accessToken, body));
    }

    private HttpRequest.Builder postRequest(String path, String accessToken, Object body) {
        // String.valueOf turns a null token into the text "null" instead of failing in Map.of.
        return HttpRequest.newBuilder(uri(path, Map.of("access_token", String.valueOf(accessToken))))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(JSON.toJSONString(body), StandardCharsets.UTF_8));
    }

    private JSONObject json(HttpRequest.Builder request) {
        try {
            // The bytes are decoded as UTF-8 whatever the HTTP status. An empty body parses to
            // null and is replaced by an empty object, so callers never get null.
            JSONObject answer = JSON.parseObject(new String(send(request).body(), StandardCharsets.UTF_8));
            return answer == null ? new JSONObject() : answer;
        } catch (IOException | RuntimeException e) {
            logger.error("wechat call failed", e);
            JSONObject failed = new JSONObject();
            failed.put("errcode", -1);
            failed.put("errmsg", e.getMessage());
            return failed;
        }
    }

    private HttpResponse<byte[]> send(HttpRequest.Builder request) throws IOException {
        try {
            // The 10-second timeout is set on each request, and a timeout surfaces as
            // HttpTimeoutException, which is an IOException.
            return http.send(request.timeout(Duration.ofSeconds(10)).build(), HttpResponse.BodyHandlers.ofByteArray());
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching InterruptedException cleared, so code
            // further up can still see it.
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }

    private URI uri(String path, Map<String, String> query) {
        // Values are encoded with URLEncoder, which turns a space into +, while keys are used as
        // given. Map.of fixes no iteration order, so the pairs may appear in any order.
        return URI.create(apiUrl + path + "?" + query.entrySet().stream()
                .map(e -> e.getKey() + "=" + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8))
                .collect(Collectors.joining("&")));
    }
}
