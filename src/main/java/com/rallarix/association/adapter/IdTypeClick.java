package com.rallarix.association.adapter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

/**
 * Sends what=4 with id and type in the Bundle; IdTypeContentClick and IdTypeCommentClick send an
 * identical message.
 */
class IdTypeClick implements View.OnClickListener {
	private final String id;
	private final String type;
	private final FindAdapter owner;

	IdTypeClick(FindAdapter owner, String id, String type) {
		this.owner = owner;
		this.id = id;
		this.type = type;
	}

	@Override
	public void onClick(View view) {

		Message msg = new Message();
		msg.what = 4;
		Bundle b = new Bundle();
		b.putString("id", id);
		b.putString("type", type);
		msg.setData(b);
		owner.handler.sendMessage(msg);
	}

}
