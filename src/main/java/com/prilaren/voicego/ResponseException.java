/*
 * Checked exception with an HTTP-style code. The message form puts the code in parentheses first,
 * so 404 and "x" give "(404)x", while a wrapped cause gets code -1.
 */
package com.prilaren.voicego;

public final class ResponseException extends Exception {
    public ResponseException(String message, int responseCode) {
        super("(" + responseCode + ")" + message);
        code = responseCode;
    }

    public ResponseException(Throwable cause) {
        super(cause);
        code = -1;
    }

    public final int getCode() {
        return code;
    }

    private int code;
}
