// Stand-in for the xUtils library's ResponseInfo: own small implementation of the members this app calls.
package com.lidroid.xutils.http;

/** Result of a successful request. */
public class ResponseInfo<T> {
    public final T result;
    public final int statusCode;

    public ResponseInfo(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
    }
}
