/*
 * An unchecked exception that carries a response status with its message. The one-argument
 * constructor uses StatusCode.ERROR; the other takes any RestStatus, which getStatus returns.
 */
package com.cyvedex.exception;

import com.cyvedex.web.response.RestStatus;
import com.cyvedex.web.response.StatusCode;

/**
 * A refusal whose message is answered to the caller.
 */
public class WegoException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final RestStatus status;

    public WegoException(String message) {
        this(StatusCode.ERROR, message);
    }

    public WegoException(RestStatus status, String message) {
        super(message);
        this.status = status;
    }

    public RestStatus getStatus() {
        return status;
    }
}
