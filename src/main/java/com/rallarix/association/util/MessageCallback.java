/*
 * Turns xUtils request callbacks into messages for an Android Handler. A success posts successWhat
 * with the response body string. A failure posts failureWhat with the error text. The caller picks
 * both codes and reads them in its own Handler.
 */
package com.rallarix.association.util;

import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class MessageCallback extends RequestCallBack<String> {
    private final int successWhat;
    private final Handler handler;
    private final int failureWhat;
    final ApiClient client;

    MessageCallback(ApiClient client, int successWhat, Handler handler, int failureWhat) {
        this.client = client;
        this.successWhat = successWhat;
        this.handler = handler;
        this.failureWhat = failureWhat;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(ResponseInfo<String> msg) {
        Message message = new Message();
        message.what = successWhat;
        message.obj = msg.result;
        handler.sendMessage(message);
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        Message message = new Message();
        message.what = failureWhat;
        message.obj = msg;
        handler.sendMessage(message);
    }
}
