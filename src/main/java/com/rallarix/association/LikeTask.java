/*
 * Registers a like for the shown item through /user/addlike. On status 0 it calls
 * ProductInfoActivity.handleLikeState with true, the same callback IsLikedCheckTask uses for an
 * existing like. A non-zero status posts what=0, which ProductInfoHandler turns into its
 * already-liked toast. Any exception posts what=400.
 */
package com.rallarix.association;

import android.os.Message;

import com.rallarix.association.custom.UserSession;

import org.json.JSONObject;

class LikeTask implements Runnable {
  final ProductInfoActivity activity;

  LikeTask(ProductInfoActivity activity) {
    this.activity = activity;
  }

  public void run() {
    String likeType = "";
    // Uses the same mapping as LikeCountLoadTask: 0 and 2 become 2, 1 and 3 become 3, and anything
    // else stays empty.
    if (activity.productType.equals("0")) {
      likeType = "2";
    } else if (activity.productType.equals("1")) {
      likeType = "3";
    } else if (activity.productType.equals("2")) {
      likeType = "2";
    } else if (activity.productType.equals("3")) {
      likeType = "3";
    }
    Message message;
    try {
      String response = activity.apiClient.request("/user/addlike", "userToken",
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
        ProductInfoActivity.handleLikeState(activity, true);
      }
    } catch (Exception e) {
      activity.responseHandler.sendEmptyMessage(400);
      e.printStackTrace();
    }
  }
}
