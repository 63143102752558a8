// Stand-in for the xUtils library's RequestCallBack: own small implementation of the members this app calls.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/** Receives the outcome of a request; all methods are called on the main thread. */
public abstract class RequestCallBack<T> {

    public RequestCallBack() {
    }

    /** Called before the request is sent. */
    public void onStart() {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
