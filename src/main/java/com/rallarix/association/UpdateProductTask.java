/*
 * Saves edits to an existing product by sending the same form fields as a create, with type 0,
 * plus id set to activity.productId, to the same add-card-product endpoint. The response is posted
 * as what=3, and ProductHandler parses it to show the outcome. On status 0 the handler stores the
 * returned result as productId and finishes. A failed request posts what=1000.
 */
package com.rallarix.association;

import android.os.Message;

import com.rallarix.association.custom.UserSession;

class UpdateProductTask implements Runnable {
  final ProductActivity activity;

  UpdateProductTask(ProductActivity activity) {
    this.activity = activity;
  }

  public void run() {
    try {
      String response = activity.apiClient.request("/businesscard/addcardproduct",
          "userToken", UserSession.getInstance().userToken, "name",
          activity.productNameEdit.getText().toString(), "comment",
          activity.productDescEdit.getText().toString(), "type", "0",
          "standard", activity.productSpecEdit.getText().toString(), "price",
          activity.productPriceEdit.getText().toString(), "trademark",
          activity.productBrandEdit.getText().toString(), "originPlace",
          activity.productPlaceEdit.getText().toString(), "discount",
          activity.productDiscountEdit.getText().toString(), "desc", "",
          "companyId", "0", "id", activity.productId, "cardproductUrl",
          activity.imageUrl);

      Message message = new Message();
      message.what = 3;
      message.obj = response;
      activity.responseHandler.sendMessage(message);
    } catch (Exception e) {
      e.printStackTrace();
      activity.responseHandler.sendEmptyMessage(1000);
    }
  }
}
