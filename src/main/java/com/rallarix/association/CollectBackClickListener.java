/*
 * Closes the favorites screen on click by finishing the CollectActivity given to the constructor.
 */
package com.rallarix.association;

import android.view.View;

class CollectBackClickListener implements View.OnClickListener {

	final CollectActivity activity;

	CollectBackClickListener(CollectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
