/*
 * On click, sends the owning FindAdapter's handler a what=5 message. Its Bundle holds id, type and
 * the row position as a string. It differs from the what=4 id/type clicks only in its code and the
 * added position.
 */
package com.rallarix.association.adapter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

class IdTypePositionClick implements View.OnClickListener {
	private final String id;
	private final String type;
	private final int position;
	private final FindAdapter owner;

	IdTypePositionClick(FindAdapter owner, String id, String type, int position) {
		this.owner = owner;
		this.id = id;
		this.type = type;
		this.position = position;
	}

	@Override
	public void onClick(View view) {

		Message msg = new Message();
		msg.what = 5;
		Bundle b = new Bundle();
		b.putString("id", id);
		b.putString("type", type);
		b.putString("position", String.valueOf(position));
		msg.setData(b);
		owner.handler.sendMessage(msg);
	}

}
