/*
 * Fetches the stored details of activity.productId and posts the raw response string as what=1,
 * which ProductHandler hands to ProductActivity.handleProductResult for parsing on the handler's
 * thread. A failed request posts what=1000 for the busy toast.
 */
package com.rallarix.association;

import android.os.Message;

import com.rallarix.association.custom.UserSession;

class ProductDetailFetchTask implements Runnable {
  final ProductActivity activity;

  ProductDetailFetchTask(ProductActivity activity) {
    this.activity = activity;
  }

  public void run() {

    try {
      String response = activity.apiClient.request("/businesscard/productInfo", "productId",
          activity.productId, "userToken", UserSession.getInstance().userToken);

      Message message = new Message();
      message.obj = response;
      message.what = 1;
      activity.responseHandler.sendMessage(message);
    } catch (Exception e) {
      e.printStackTrace();
      activity.responseHandler.sendEmptyMessage(1000);
    }
  }

}
