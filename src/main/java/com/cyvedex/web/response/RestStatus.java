package com.cyvedex.web.response;

/**
 * A numeric code and its text, which RestResponse copies into a response.
 */
public interface RestStatus {

    int code();

    String message();
}
