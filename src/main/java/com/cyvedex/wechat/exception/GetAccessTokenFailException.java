/*
 * An unchecked exception, thrown when WeChat answers with no access token.
 */
package com.cyvedex.wechat.exception;

public class GetAccessTokenFailException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public GetAccessTokenFailException(String message) {
        super(message);
    }
}
