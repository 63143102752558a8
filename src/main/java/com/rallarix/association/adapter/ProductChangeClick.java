/*
 * Reports a change click by sending what=3 with the row position in arg1 to the adapter's handler.
 * Nothing is read from the item list here.
 */
package com.rallarix.association.adapter;

import android.os.Message;
import android.view.View;

class ProductChangeClick implements View.OnClickListener {
	private final ProductAdapter owner;
	private final int position;

	ProductChangeClick(ProductAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		Message msg = new Message();
		msg.arg1 = position;
		msg.what = 3;
		owner.handler.sendMessage(msg);
	}
}
