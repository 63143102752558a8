/*
 * Click handler that ends the comment screen by finishing CommentActivity, whatever view was
 * clicked.
 */
package com.rallarix.association;

import android.view.View;
import android.view.View.OnClickListener;

class CommentFinishListener implements OnClickListener {
	final CommentActivity activity;

	CommentFinishListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
