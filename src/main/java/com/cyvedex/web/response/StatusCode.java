package com.cyvedex.web.response;

/**
 * The two built-in RestStatus values: OK with code 200 for success and ERROR with code 500 for
 * failure.
 */
public enum StatusCode implements RestStatus {

    OK(200, "操作成功"),
    ERROR(500, "操作失败");

    private final int code;
    private final String message;

    StatusCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int code() {
        return code;
    }

    @Override
    public String message() {
        return message;
    }
}
