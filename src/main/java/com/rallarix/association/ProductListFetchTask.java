/*
 * Requests a page of the user's card products with mr 100, tag 1 and activity.pageIndex as start.
 * The raw response is posted as what=1, and ProductListHandler hands it to handleListResult. A
 * failed request posts what=0 for the busy toast.
 */
package com.rallarix.association;

import android.os.Message;

import com.rallarix.association.custom.UserSession;

class ProductListFetchTask implements Runnable {
  final ProductListActivity activity;

  ProductListFetchTask(ProductListActivity activity) {
    this.activity = activity;
  }

  public void run() {
    try {
      String response = activity.apiClient.request("/businesscard/cardproductlist",
          "userToken", UserSession.getInstance().userToken, "mr", "100", "tag", "1", "start",
          String.valueOf(activity.pageIndex));
      Message message = new Message();
      message.what = 1;
      message.obj = response;
      activity.responseHandler.sendMessage(message);
    } catch (Exception e) {
      e.printStackTrace();
      activity.responseHandler.sendEmptyMessage(0);
    }
  }
}
