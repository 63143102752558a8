/*
 * Loads the product shown by ProductInfoActivity and posts the raw response as what=1, so
 * ProductInfoHandler parses it through handleProductResult. Any exception posts what=3 with the
 * fixed busy text, which the handler shows as a toast.
 */
package com.rallarix.association;

import android.os.Message;

import com.rallarix.association.custom.UserSession;

class ProductInfoLoadTask implements Runnable {
  final ProductInfoActivity activity;

  ProductInfoLoadTask(ProductInfoActivity activity) {
    this.activity = activity;
  }

  public void run() {
    try {
      String response = activity.apiClient.request("/businesscard/productInfo",
          "productId", activity.productId, "userToken", UserSession.getInstance().userToken);
      Message message = new Message();
      message.obj = response;
      message.what = 1;
      activity.responseHandler.sendMessage(message);
    } catch (Exception e) {
      e.printStackTrace();
      activity.responseHandler.obtainMessage(3, "系统繁忙，请稍后再试").sendToTarget();
    }
  }
}
