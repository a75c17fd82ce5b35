/*
 * Null-safe equality of two Integers by value; two nulls are equal.
 */
package com.cyvedex.util;

import java.util.Objects;

public final class IntegerUtil {

    private IntegerUtil() {
    }

    public static boolean equals(Integer a, Integer b) {
        return Objects.equals(a, b);
    }
}
