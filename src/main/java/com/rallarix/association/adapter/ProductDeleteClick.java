/*
 * Reports a delete click as what=2, with that row's productId string in obj. The productId is read
 * from the adapter's list at click time, so the stored position must still index the list then.
 */
package com.rallarix.association.adapter;

import android.os.Message;
import android.view.View;

class ProductDeleteClick implements View.OnClickListener {
	private final ProductAdapter owner;
	private final int position;

	ProductDeleteClick(ProductAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		Message msg = new Message();
		msg.obj = owner.items.get(position).get("productId").toString();
		msg.what = 2;
		owner.handler.sendMessage(msg);
	}
}
