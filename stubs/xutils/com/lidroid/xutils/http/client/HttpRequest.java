// Stand-in for the xUtils library's HttpRequest: own small implementation of the members this app calls.
package com.lidroid.xutils.http.client;

/** Holder of the request method enum. */
public final class HttpRequest {
    private HttpRequest() {
    }

    public enum HttpMethod {
        POST
    }
}
