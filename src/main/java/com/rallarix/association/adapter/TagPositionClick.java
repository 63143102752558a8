/*
 * Sends what=1 to the owning FindAdapter's handler, with the tag string as obj and the row
 * position as arg1. TagPositionIgnoreClick sends the same payload as what=2.
 */
package com.rallarix.association.adapter;

import android.os.Message;
import android.view.View;

class TagPositionClick implements View.OnClickListener {

	private final String tag;

	private final int position;
	private final FindAdapter owner;

	TagPositionClick(FindAdapter owner, String tag, int position) {
		this.owner = owner;
		this.tag = tag;
		this.position = position;
	}

	@Override
	public void onClick(View view) {

		Message msg = new Message();
		msg.what = 1;
		msg.obj = tag;
		msg.arg1 = position;
		owner.handler.sendMessage(msg);
	}

}
