/*
 * Loads the like total for the shown item and posts it as what=2. The message's arg1 is 0 when the
 * constructor's liked flag is true and 1 otherwise. ProductInfoHandler reads only the total text
 * from obj: any value other than "0" gets the highlighted icon and colour, and "0" gets the grey
 * ones. A non-zero status posts what=0 with the server message, and any exception posts what=400.
 */
package com.rallarix.association;

import android.os.Message;

import com.rallarix.association.custom.UserSession;

import org.json.JSONObject;

class LikeCountLoadTask implements Runnable {
  final ProductInfoActivity activity;
  private final Boolean liked;

  LikeCountLoadTask(ProductInfoActivity activity, Boolean liked) {
    this.activity = activity;
    this.liked = liked;
  }

  public void run() {
    Message message;
    try {
      String likeType = "";
      // productType 0 and 2 map to type 2, 1 and 3 map to type 3, and any other value sends an
      // empty type.
      if (activity.productType.equals("0")) {
        likeType = "2";
      } else if (activity.productType.equals("1")) {
        likeType = "3";
      } else if (activity.productType.equals("2")) {
        likeType = "2";
      } else if (activity.productType.equals("3")) {
        likeType = "3";
      }
      String response = activity.apiClient.request("/user/likenumber", "userToken",
          UserSession.getInstance().userToken, "type", likeType, "articleId",
          activity.productId);
      JSONObject jsonObject = new JSONObject(response);
      int status = jsonObject.getInt("status");
      if (status != 0) {
        message = new Message();
        message.what = 0;
        message.obj = jsonObject.getString("message");
        activity.responseHandler.sendMessage(message);
      } else {
        Message countMessage = new Message();
        countMessage.obj = jsonObject.getString("total");
        countMessage.what = 2;
        if (liked) {
          countMessage.arg1 = 0;
        } else {
          countMessage.arg1 = 1;
        }
        activity.responseHandler.sendMessage(countMessage);
      }
    } catch (Exception e) {
      activity.responseHandler.sendEmptyMessage(400);
      e.printStackTrace();
    }
  }
}
