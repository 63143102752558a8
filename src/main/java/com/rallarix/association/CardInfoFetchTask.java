/*
 * Fetches business-card data for ProductInfoActivity on a worker thread. It asks for the card of
 * targetUserId when that is set, and otherwise for the card tied to the session token. On success
 * it writes cardId, releaseName, headImageUrl and the association and company arrays into the
 * activity, then posts what=4 so the handler calls showReleaserInfo; the fields must be set before
 * that post because the handler reads them. A non-zero status posts what=3 with the server
 * message. Any exception, including a missing JSON key, posts what=3 with the fixed busy text,
 * which ProductInfoHandler shows as a toast.
 */
package com.rallarix.association;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.rallarix.association.custom.UserSession;
import com.rallarix.association.util.ApiClient;

import org.json.JSONObject;

class CardInfoFetchTask implements Runnable {
  final ProductInfoActivity activity;

  CardInfoFetchTask(ProductInfoActivity activity) {
    this.activity = activity;
  }

  public void run() {
    ApiClient apiClient = new ApiClient();
    try {
      String response;
      // TextUtils.isEmpty treats null and "" alike, so either one drops the targetUserId parameter
      // instead of sending it empty.
      if (!TextUtils.isEmpty(activity.targetUserId)) {
        response = apiClient.request("/businesscard/cardinfo", "userToken",
            UserSession.getInstance().userToken, "targetUserId", activity.targetUserId);
      } else {
        response = apiClient.request("/businesscard/cardinfo", "userToken",
            UserSession.getInstance().userToken);
      }
      JSONObject rootJson = new JSONObject(response);
      int status = rootJson.getInt("status");
      String message = rootJson.getString("message");
      if (status != 0) {
        Message handlerMessage = new Message();
        handlerMessage.what = 3;
        handlerMessage.obj = message;
        activity.responseHandler.sendMessage(handlerMessage);
      } else {
        String result = rootJson.getString("result");
        Log.e("return result:", "" + result);
        JSONObject resultJson = new JSONObject(result);
        activity.cardId = resultJson.getString("cardId");
        activity.releaseName = resultJson.getString("name");
        // isNull is true for a JSON null and for an absent key, and in both cases headImageUrl
        // keeps its previous value.
        if (!resultJson.isNull("thumb")) {
          activity.headImageUrl = resultJson.getString("thumb");
        }

        activity.associationArray = resultJson.getJSONArray("association");
        activity.companyArray = resultJson.getJSONArray("company");
        Message handlerMessage = new Message();
        handlerMessage.what = 4;
        activity.responseHandler.sendMessage(handlerMessage);
      }
    } catch (Exception e) {
      e.printStackTrace();
      Log.e("qqqqqqq", "" + e);
      activity.responseHandler.obtainMessage(3, "系统繁忙，请稍后再试").sendToTarget();
    }
  }
}
