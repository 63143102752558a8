/*
 * Closes the ask-account screen when the attached view is clicked, by calling finish on the given
 * AskAccountActivity.
 */
package com.rallarix.association;

import android.view.View;

class AskAccountFinishClickListener implements View.OnClickListener{

	final AskAccountActivity activity;
	
	AskAccountFinishClickListener(AskAccountActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
