/*
 * Sends what=3 to the owning FindAdapter's handler, with typeId and promulgator in a Bundle.
 * TypePromulgatorClick and TypePromulgatorNewsHeaderClick send the same message, so the handler
 * cannot tell which view was clicked.
 */
package com.rallarix.association.adapter;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

class TypePromulgatorCardHeaderClick implements View.OnClickListener {

	private final String typeId;
	private final String promulgator;
	private final FindAdapter owner;

	TypePromulgatorCardHeaderClick(FindAdapter owner, String typeId, String promulgator) {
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
