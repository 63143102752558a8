/*
 * Asks the server whether the current user has already liked the shown item and reports the answer
 * through ProductInfoActivity.handleLikeState. The article parameter joins productId and a type
 * code mapped from productType. A non-zero status posts what=0, and ProductInfoHandler answers
 * that code with its own fixed toast, ignoring the message text. Any exception posts what=400.
 */
package com.rallarix.association;

import android.os.Message;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

import org.json.JSONObject;

class IsLikedCheckTask implements Runnable {
  final ProductInfoActivity activity;

  IsLikedCheckTask(ProductInfoActivity activity) {
    this.activity = activity;
  }

  public void run() {
    ApiClient apiClient = new ApiClient();
    String articleType = "";
    // productType 0, and any value outside 1 to 3, leaves articleType empty, so productId 15
    // becomes "15,". Type 1 maps to 0, 2 maps to 1, and 3 stays 3.
    if (!activity.productType.equals("0")) {
      if (activity.productType.equals("1")) {
        articleType = "0";
      } else if (activity.productType.equals("2")) {
        articleType = "1";
      } else if (activity.productType.equals("3")) {
        articleType = "3";
      }
    }
    String article = activity.productId + "," + articleType;
    Message message;
    try {
      String response = apiClient.request("/user/islike", "userToken",
          UserSession.getInstance().userToken, "article", article);
      JSONObject jsonObject = new JSONObject(response);
      int status = jsonObject.getInt("status");
      if (status == 0) {
        String liked = jsonObject.getString("result");
        // Any non-empty result string counts as liked, and an empty one counts as not liked.
        if (liked.length() != 0) {
          ProductInfoActivity.handleLikeState(activity, true);
        } else {
          ProductInfoActivity.handleLikeState(activity, false);
        }
      } else {
        message = new Message();
        message.what = 0;
        message.obj = jsonObject.getString("message");
        activity.responseHandler.sendMessage(message);
      }
    } catch (Exception e) {
      activity.responseHandler.sendEmptyMessage(400);
      e.printStackTrace();
    }
  }
}
