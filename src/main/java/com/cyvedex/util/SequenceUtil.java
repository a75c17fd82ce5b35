/*
 * Random identifiers: dashless ids from GuidGenerator, and digit strings drawn from one shared
 * SecureRandom.
 */
package com.cyvedex.util;

import com.cyvedex.web.util.GuidGenerator;

import java.security.SecureRandom;

public final class SequenceUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    private SequenceUtil() {
    }

    /**
     * 32 characters, no dashes.
     */
    public static String createUuid() {
        return GuidGenerator.generate();
    }

    public static String createRandomNumberSequence(int length) {
        StringBuilder digits = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each digit from 0 to 9 is equally likely and leading zeros are kept, so a length of
            // 6 may give 004517; a length of 0 gives an empty string.
            digits.append(RANDOM.nextInt(10));
        }
        return digits.toString();
    }
}
