/*
 * Guard methods that throw WegoException with the caller's message. They check a false condition,
 * a null value, a blank string or an empty collection, and each one goes through throwsIfInvalid.
 */
package com.cyvedex.util;

import com.cyvedex.exception.WegoException;

import java.util.Collection;

import org.apache.commons.lang3.StringUtils;

/**
 * Refuses the request with the given message.
 */
public final class Shift {

    private Shift() {
    }

    public static void throwsIfInvalid(boolean invalid, String message) {
        if (invalid) {
            throw new WegoException(message);
        }
    }

    public static void throwsIfNull(Object value, String message) {
        throwsIfInvalid(value == null, message);
    }

    public static void throwsIfBlank(String value, String message) {
        // Null, empty and whitespace-only strings all count as blank.
        throwsIfInvalid(StringUtils.isBlank(value), message);
    }

    public static void throwsIfEmpty(Collection<?> values, String message) {
        // A null collection is refused in the same way as an empty one.
        throwsIfInvalid(values == null || values.isEmpty(), message);
    }
}
