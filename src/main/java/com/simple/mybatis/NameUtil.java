package com.simple.mybatis;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Property names to columns and back: createTime is create_time.
 */
public final class NameUtil {

    private static final Pattern HUMP = Pattern.compile("([a-z0-9])([A-Z])");

    private NameUtil() {
    }

    /**
     * Splits only where a lowercase letter or digit meets an uppercase one, so "createTime DESC"
     * becomes "create_time DESC" and snake_case text stays as it is.
     */
    public static String toSnake(String text) {
        Matcher matcher = HUMP.matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(result, matcher.group(1) + "_" + matcher.group(2).toLowerCase());
        }
        matcher.appendTail(result);
        return result.toString();
    }

    public static String toCamel(String column) {
        StringBuilder result = new StringBuilder();
        boolean upper = false;
        for (char c : column.toCharArray()) {
            if (c == '_') {
                upper = result.length() > 0;
            } else {
                result.append(upper ? Character.toUpperCase(c) : c);
                upper = false;
            }
        }
        return result.toString();
    }
}
