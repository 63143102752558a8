/*
 * Deletes one product by id through /businesscard/deletecardproduct on a worker thread. On status
 * 0 it calls the activity's loadList to refresh the list. On a non-zero status it shows the busy
 * toast directly. On any exception it posts what=0, which ProductListHandler turns into the same
 * toast.
 */
package com.rallarix.association;

import android.widget.Toast;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ToastUtil;
import com.rallarix.association.util.ApiClient;

import org.json.JSONObject;

class ProductDeleteTask implements Runnable {
  final ProductListActivity activity;
  private final String productId;

  ProductDeleteTask(ProductListActivity activity, String productId) {
    this.activity = activity;
    this.productId = productId;
  }

  public void run() {
    try {
      ApiClient apiClient = new ApiClient();
      String response = apiClient.request("/businesscard/deletecardproduct",
          "userToken", UserSession.getInstance().userToken, "productId", this.productId);

      JSONObject jsonObject = new JSONObject(response);
      int status = jsonObject.getInt("status");
      if (status != 0) {
        ToastUtil.show(activity.getBaseContext(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT);
      } else {
        activity.loadList();
      }
    } catch (Exception e) {
      activity.responseHandler.sendEmptyMessage(0);
      e.printStackTrace();
    }
  }
}
