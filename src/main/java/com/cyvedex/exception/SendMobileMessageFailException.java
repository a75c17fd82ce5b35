package com.cyvedex.exception;

/**
 * A text message that may not be sent now.
 */
public class SendMobileMessageFailException extends WegoException {

    private static final long serialVersionUID = 1L;

    public SendMobileMessageFailException(String message) {
        super(message);
    }
}
