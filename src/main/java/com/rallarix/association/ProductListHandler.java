/*
 * Dispatches ProductListActivity messages on the handler's thread. Code 0 shows the busy toast, 1
 * passes the list JSON to handleListResult, 2 opens the removal dialog for the id in obj, and 3
 * starts ProductActivity for editing with request code 0. A JSONException in case 1 re-posts code
 * 0 rather than showing the toast itself.
 */
package com.rallarix.association;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.rallarix.association.util.ToastUtil;

import org.json.JSONException;

class ProductListHandler extends Handler {
  final ProductListActivity activity;

  ProductListHandler(ProductListActivity activity) {
    this.activity = activity;
  }

  public void handleMessage(Message message) {
    switch (message.what) {
    default:
      return;
    case 0:
      ToastUtil.show(activity.getBaseContext(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT);
      return;
    case 1:
      try {
        activity.handleListResult((String) message.obj);
        return;
      } catch (JSONException e) {
        activity.responseHandler.sendEmptyMessage(0);
        e.printStackTrace();
        return;
      }
    case 2:
      activity.showRemoveDialog("" + message.obj);
      return;
    case 3:
      Intent intent = new Intent(activity, ProductActivity.class);
      intent.putExtra("change", 1);
      // arg1 must be a valid index into productList, because the product at that position supplies
      // the id to edit.
      intent.putExtra("productId",
          activity.productList.get(message.arg1).get("productId").toString());
      activity.startActivityForResult(intent, 0);
    }
  }
}
