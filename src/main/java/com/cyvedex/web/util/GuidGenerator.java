package com.cyvedex.web.util;

import java.util.UUID;

public final class GuidGenerator {

    private GuidGenerator() {
    }

    /**
     * A new id: 32 characters, no dashes.
     */
    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
