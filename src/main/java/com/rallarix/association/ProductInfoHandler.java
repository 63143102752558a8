/*
 * Applies the results of the ProductInfoActivity background tasks on the handler's thread. Code 0
 * shows a fixed already-liked toast whatever obj holds. Code 1 passes the product JSON to
 * handleProductResult, code 2 redraws the like icon and count, and code 3 shows obj as a toast.
 * Code 4 calls showReleaserInfo after CardInfoFetchTask has filled the card fields. Any other code
 * returns without effect.
 */
package com.rallarix.association;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.rallarix.association.util.ToastUtil;

import org.json.JSONException;

class ProductInfoHandler extends Handler {
  final ProductInfoActivity activity;

  ProductInfoHandler(ProductInfoActivity activity) {
    this.activity = activity;
  }

  public void handleMessage(Message message) {
    switch (message.what) {
    default:
      return;
    case 0:// 已经点赞
      ToastUtil.show(activity.getBaseContext(), "您已点赞过", Toast.LENGTH_SHORT);
      return;
    case 1:// 加载完成产品详情
      try {
        ProductInfoActivity.handleProductResult(activity, (String) message.obj);
      } catch (JSONException e) {
        ToastUtil.show(activity.getBaseContext(), "系统繁忙，请稍后再试", Toast.LENGTH_SHORT);
        e.printStackTrace();
      }
      return;
    case 2:
      // The count arrives as text, so only the exact string "0" picks the grey icon and #999999. A
      // count of "12" gives the highlighted icon, #0ec0a1 and the label 赞(12).
      if (!message.obj.toString().equals("0")) {
        activity.likeImageView.setImageResource(R.drawable.like2);
        activity.likeCountText.setText("赞(" + message.obj.toString() + ")");
        activity.likeCountText.setTextColor(Color.parseColor("#0ec0a1"));
        activity.likeCountText.setText("赞(" + message.obj.toString() + ")");
        activity.likeCountText.setGravity(Gravity.CENTER_HORIZONTAL);
      } else {
        activity.likeImageView.setImageResource(R.drawable.like0);
        activity.likeCountText.setText("赞(" + message.obj.toString() + ")");
        activity.likeCountText.setTextColor(Color.parseColor("#999999"));
        activity.likeCountText.setGravity(Gravity.CENTER_HORIZONTAL);
      }
      return;
    case 3:
      ToastUtil.show(activity.getBaseContext(), message.obj.toString(), Toast.LENGTH_SHORT);
      return;
    case 4:
      activity.showReleaserInfo();
    }
  }
}
