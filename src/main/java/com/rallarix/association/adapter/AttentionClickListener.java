/*
 * Stores the tapped row's index, taken from the view's Integer tag, in the adapter, then starts a
 * new thread that sends the follow request for that row.
 */
package com.rallarix.association.adapter;

import android.view.View;

class AttentionClickListener implements View.OnClickListener {
	final AssociationListAdapter adapter;
	
	AttentionClickListener(AssociationListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		adapter.clickedPosition = (Integer)view.getTag();
		new Thread(new AttentionRequest(this)).start();
	}
}
