package com.cyvedex.bbs.util;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

public final class JsonUtil {

    private JsonUtil() {
    }

    /**
     * Writes the JSON as the response body; the caller has set the content type.
     */
    public static void out(HttpServletResponse response, String json) throws IOException {
        PrintWriter writer = response.getWriter();
        writer.write(json);
        writer.flush();
    }
}
