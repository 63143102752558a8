package com.rallarix.association.adapter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

/**
 * Sends the same what=3 typeId/promulgator message as TypePromulgatorClick and
 * TypePromulgatorCardHeaderClick, so the handler sees no difference between them.
 */
class TypePromulgatorNewsHeaderClick implements View.OnClickListener {

	private final String typeId;
	private final String promulgator;
	private final FindAdapter owner;

	TypePromulgatorNewsHeaderClick(FindAdapter owner, String typeId, String promulgator) {
		this.owner = owner;
		this.typeId = typeId;
		this.promulgator = promulgator;
	}

	@Override
	public void onClick(View view) {

		Message msg = new Message();
		msg.what = 3;
		Bundle b = new Bundle();
		b.putString("typeId", typeId);
		b.putString("promulgator", promulgator);
		msg.setData(b);
		owner.handler.sendMessage(msg);
	}

}
