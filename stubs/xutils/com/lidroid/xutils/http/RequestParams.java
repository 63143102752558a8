// Stand-in for the xUtils library's RequestParams: own small implementation of the members this app calls.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Headers, query string parameters and multipart body parts of a request. */
public class RequestParams {
    /** A name/value pair; the value is a String or a File. */
    public static final class Param {
        public final String name;
        public final Object value;

        Param(String name, Object value) {
            this.name = name;
            this.value = value;
        }
    }

    private final List<Param> headers = new ArrayList<Param>();
    private final List<Param> queryParams = new ArrayList<Param>();
    private final List<Param> bodyParams = new ArrayList<Param>();

    public RequestParams() {
    }

    public void addHeader(String name, String value) {
        headers.add(new Param(name, value));
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new Param(name, file));
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new Param(name, value));
    }

    public List<Param> getHeaders() {
        return Collections.unmodifiableList(headers);
    }

    public List<Param> getQueryStringParams() {
        return Collections.unmodifiableList(queryParams);
    }

    public List<Param> getBodyParams() {
        return Collections.unmodifiableList(bodyParams);
    }
}
