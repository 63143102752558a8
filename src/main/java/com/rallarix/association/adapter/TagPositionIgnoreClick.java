package com.rallarix.association.adapter;

import android.os.Message;
import android.view.View;

/**
 * Carries the same obj/arg1 payload as TagPositionClick, but as what=2, so the handler can tell an
 * ignore from a plain tag click.
 */
class TagPositionIgnoreClick implements View.OnClickListener {

	private final String tag;

	private final int position;
	private final FindAdapter owner;

	TagPositionIgnoreClick(FindAdapter owner, String tag, int position) {
		this.owner = owner;
		this.tag = tag;
		this.position = position;
	}

	@Override
	public void onClick(View view) {

		Message msg = new Message();
		msg.what = 2;
		msg.obj = tag;
		msg.arg1 = position;
		owner.handler.sendMessage(msg);
	}

}
