/*
 * Submits the product form of ProductActivity to the add-card-product endpoint as a new item with
 * type 0, empty desc and companyId 0. It reads each field's text from the activity's edit boxes
 * and sends the already uploaded imageUrl. The raw response string goes to the handler as what=0,
 * where ProductHandler passes it to handlePublishResult and then finishes the activity. A failed
 * request posts what=1000, which shows the busy toast.
 */
package com.rallarix.association;

import android.os.Message;

import com.rallarix.association.custom.UserSession;

class CreateProductTask implements Runnable {
  final ProductActivity activity;

  CreateProductTask(ProductActivity activity) {
    this.activity = activity;
  }

  public void run() {
    try {
      final String response = this.activity.apiClient.request(
          "/businesscard/addcardproduct", "userToken", UserSession.getInstance().userToken,
          "name", this.activity.productNameEdit.getText().toString(), "comment",
          this.activity.productDescEdit.getText().toString(), "type", "0",
          "standard", this.activity.productSpecEdit.getText().toString(),
          "price", this.activity.productPriceEdit.getText().toString(),
          "trademark", this.activity.productBrandEdit.getText().toString(),
          "originPlace", this.activity.productPlaceEdit.getText().toString(),
          "discount", this.activity.productDiscountEdit.getText().toString(),
          "desc", "", "companyId", "0", "cardproductUrl",
          this.activity.imageUrl);

      Message message = new Message();
      message.what = 0;
      message.obj = response;
      this.activity.responseHandler.sendMessage(message);
    } catch (Exception e) {
      e.printStackTrace();
      this.activity.responseHandler.sendEmptyMessage(1000);
    }
  }
}
