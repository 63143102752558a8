/*
 * Closes the attention screen on click by finishing the AttentionActivity given to the
 * constructor.
 */
package com.rallarix.association;

import android.view.View;

class AttentionBackClickListener implements View.OnClickListener {

	final AttentionActivity activity;
	
	AttentionBackClickListener(AttentionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
