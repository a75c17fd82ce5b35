/*
 * An immutable response body of code, message and data, built through its public constructor or
 * the static factories. success uses StatusCode.OK, error uses StatusCode.ERROR, exception uses a
 * WegoException's own status, and reply answers any RestStatus with no data.
 */
package com.cyvedex.web.response;

import com.cyvedex.exception.WegoException;

/**
 * Every answer of the API: a code (StatusCode.OK on success), a message and the data.
 */
public class RestResponse {

    private final int code;
    private final String message;
    private final Object data;

    public RestResponse(int code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static RestResponse success(Object data) {
        return new RestResponse(StatusCode.OK.code(), StatusCode.OK.message(), data);
    }

    public static RestResponse success(Object data, String message) {
        return new RestResponse(StatusCode.OK.code(), message, data);
    }

    /**
     * A text is the message; anything else is answered as the data of the error.
     */
    public static RestResponse error(Object error) {
        // A String becomes the message with no data. For example, error(list) answers with the
        // default error message and the list as its data.
        if (error instanceof String) {
            return new RestResponse(StatusCode.ERROR.code(), (String) error, null);
        }
        return new RestResponse(StatusCode.ERROR.code(), StatusCode.ERROR.message(), error);
    }

    public static RestResponse reply(RestStatus status) {
        return new RestResponse(status.code(), status.message(), null);
    }

    public static RestResponse exception(Exception e) {
        // A WegoException supplies its own status; any other exception falls back to
        // StatusCode.ERROR.
        RestStatus status = e instanceof WegoException ? ((WegoException) e).getStatus() : StatusCode.ERROR;
        // The exception's message takes precedence; a null message falls back to the status text.
        return new RestResponse(status.code(), e.getMessage() == null ? status.message() : e.getMessage(), null);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
