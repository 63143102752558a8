/*
 * Saves edits to an existing service item. It sends the service form fields with type 1, empty
 * standard, companyId 0 and imageUrl, plus id from activity.productId, to the add-card-product
 * endpoint. Posting the response as what=3 rather than 0 routes it to ProductHandler's update
 * branch. That branch reports the status, keeps the form open on failure and finishes on success.
 * Any exception posts what=1000.
 */
package com.rallarix.association;

import android.os.Message;

import com.rallarix.association.custom.UserSession;

class UpdateServiceProductTask implements Runnable {
  final ProductActivity activity;

  UpdateServiceProductTask(ProductActivity activity) {
    this.activity = activity;
  }

  public void run() {
    try {
      String response = this.activity.apiClient.request(
          "/businesscard/addcardproduct", "userToken", UserSession.getInstance().userToken,
          "name", this.activity.serviceNameEdit.getText().toString(), "comment",
          this.activity.serviceContentEdit.getText().toString(), "type", "1",
          "standard", "", "price",
          this.activity.servicePriceEdit.getText().toString(), "trademark",
          this.activity.serviceBrandEdit.getText().toString(), "originPlace",
          this.activity.servicePlaceEdit.getText().toString(), "discount",
          this.activity.serviceDiscountEdit.getText().toString(), "desc",
          this.activity.serviceOtherEdit.getText().toString(), "companyId", "0",
          "cardproductUrl", this.activity.imageUrl, "id",
          this.activity.productId);

      Message message = new Message();
      message.what = 3;
      message.obj = response;
      this.activity.responseHandler.sendMessage(message);
    } catch (Exception e) {
      e.printStackTrace();
      this.activity.responseHandler.sendEmptyMessage(1000);
    }
  }
}
