/*
 * Receives results from the ProductActivity worker tasks on the handler's thread and routes them
 * by code. Code 0 carries a create response for handlePublishResult and then finishes the
 * activity. Code 1 carries product details for handleProductResult, code 2 carries an upload
 * response for handleUploadResult, and code 3 carries an update response that is parsed here. Code
 * 1000 marks any request failure. Each JSONException raised while handling a payload is caught and
 * shown as the busy toast.
 */
package com.rallarix.association;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.rallarix.association.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

class ProductHandler extends Handler {
  final ProductActivity activity;

  ProductHandler(ProductActivity activity) {
    this.activity = activity;
  }

  public void handleMessage(Message message) {
    switch (message.what) {
    default:
      return;
    case 0:
      try {
        Log.e("", (String) message.obj);
        activity.handlePublishResult((String) message.obj);
        // The activity finishes only if handlePublishResult returns without throwing; a parse
        // error leaves the form open with the busy toast.
        activity.finish();
        return;
      } catch (JSONException e) {
        ToastUtil.show(this.activity.getBaseContext(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT);
        e.printStackTrace();
        return;
      }
    case 1:
      try {
        ProductActivity.handleProductResult(activity, (String) message.obj);
        return;
      } catch (JSONException e) {
        ToastUtil.show(this.activity.getBaseContext(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT);
        e.printStackTrace();
        return;
      }
    case 2:
      try {
        activity.handleUploadResult(message.obj.toString());
        return;
      } catch (JSONException e) {
        ToastUtil.show(this.activity.getBaseContext(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT);
        e.printStackTrace();
        return;
      }
    case 3:
      try {
        // On status 0 the result field is stored as productId before the activity finishes. Any
        // other status shows the server message and keeps the form open.
        JSONObject jsonObject = new JSONObject((String) message.obj);
        int status = jsonObject.getInt("status");
        if (status != 0) {
          ToastUtil.show(activity.getBaseContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT);
        } else {
          ToastUtil.show(this.activity.getBaseContext(), "修改成功", Toast.LENGTH_SHORT);
          activity.productId = jsonObject.getString("result");
          activity.finish();
        }
      } catch (JSONException e) {
        ToastUtil.show(this.activity.getBaseContext(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT);
        e.printStackTrace();
      }
      return;
    case 1000:
      ToastUtil.show(this.activity.getBaseContext(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT);
    }
  }
}
