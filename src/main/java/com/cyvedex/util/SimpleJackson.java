/*
 * Converts objects to JSON text and JSON text back into a given class or a string-keyed map, all
 * through one static mapper. Jackson's checked JsonProcessingException is rethrown as an unchecked
 * IllegalArgumentException, so callers need no try block.
 */
package com.cyvedex.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Map;

/**
 * JSON with one shared mapper that ignores unknown properties.
 */
public final class SimpleJackson {

    /**
     * Unknown properties in the input are skipped rather than failing the read, so JSON with extra
     * fields still maps onto a narrower class.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private SimpleJackson() {
    }

    public static String toJson(Object value) {
        try {
            return MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            // A null text reads as null rather than reaching the mapper.
            return json == null ? null : MAPPER.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static Map<String, Object> toMap(String json) {
        try {
            // The anonymous TypeReference subclass carries the full Map<String, Object> type to
            // the mapper, which a plain Class literal cannot.
            return MAPPER.readValue(json, new TypeReference<Map<String, Object>>() { });
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
