/*
 * Guard methods for request input. Each one builds its message from the given label or text and
 * goes through checkCondition, which throws WegoException when the value fails and otherwise
 * returns without effect.
 */
package com.cyvedex.util;

import com.cyvedex.exception.WegoException;

import java.util.Arrays;
import java.util.Collection;

import org.apache.commons.lang3.StringUtils;

/**
 * Checks of input: each throws a WegoException naming the field.
 */
public final class Checker {

    private Checker() {
    }

    public static void checkBlank(String value, String label) {
        checkCondition(StringUtils.isBlank(value), label + "不能为空");
    }

    public static void checkNull(Object value, String label) {
        checkCondition(value == null, label + "不能为空");
    }

    /**
     * Throws when the condition holds.
     */
    public static void checkCondition(boolean condition, String message) {
        if (condition) {
            throw new WegoException(message);
        }
    }

    public static <E> void checkInRange(E value, E[] range, String message) {
        // A null value fails even when range holds null; a null range array throws from
        // Arrays.asList.
        checkCondition(value == null || !Arrays.asList(range).contains(value), message);
    }

    public static void checkBlankAndLength(String value, String label, int maxLength) {
        // The blank check comes first, so value is non-null before its length is read. A value of
        // exactly maxLength characters passes; one more character fails.
        checkBlank(value, label);
        checkCondition(value.length() > maxLength, label + "长度不能超过" + maxLength);
    }

    public static void checkPositiveInteger(Integer value, String label) {
        // Null, 0 and negatives fail, so 0 is refused and 1 passes.
        checkCondition(value == null || value <= 0, label + "必须为正整数");
    }

    public static boolean listNotEmpty(Collection<?> list) {
        return list != null && !list.isEmpty();
    }

    public static boolean listIsEmpty(Collection<?> list) {
        return !listNotEmpty(list);
    }
}
