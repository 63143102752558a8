// Stand-in for the xUtils library's HttpException: own small implementation of the members this app calls.
package com.lidroid.xutils.exception;

/** Failure of an HTTP request sent through {@link com.lidroid.xutils.HttpUtils}. */
public class HttpException extends Exception {
    private final int statusCode;

    public HttpException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
        this.statusCode = 0;
    }

    /** HTTP status code, or 0 when no response was received. */
    public int getExceptionCode() {
        return statusCode;
    }
}
