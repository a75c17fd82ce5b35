/*
 * Static null-tolerant string checks, each handed straight to Commons Lang StringUtils: two nulls
 * count as equal and null counts as blank.
 */
package com.cyvedex.util;

import org.apache.commons.lang3.StringUtils;

public final class StringUtil {

    private StringUtil() {
    }

    public static boolean equals(String a, String b) {
        return StringUtils.equals(a, b);
    }

    public static boolean isBlank(String text) {
        return StringUtils.isBlank(text);
    }

    public static boolean isNotBlank(String text) {
        return StringUtils.isNotBlank(text);
    }

    /**
     * The text without any whitespace: "Tom Lee" is "TomLee".
     */
    public static String removeAllBlank(String text) {
        // Null input returns null.
        return StringUtils.deleteWhitespace(text);
    }
}
