/*
 * Opens ServiceDetailActivity for the tapped comment with request code 6. It passes the article id
 * and a detail type derived from the comment's stored type.
 */
package com.rallarix.association;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class CommentItemClickListener implements OnItemClickListener {
	final CommentActivity activity;

	CommentItemClickListener(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String oldType = activity.items.get(position).get("type").toString();
		// Mapping: 0 gives 1, 1 gives 2, and 3 stays 3; a type of 2 or any other value leaves the
		// extra as an empty string.
		String currType = "";
		Log.e("type", oldType);
		if (oldType.equals("0")) {
			currType = "1";
		} else if (oldType.equals("1")) {
			currType = "2";
		} else if (oldType.equals("2")) {

		} else if (oldType.equals("3")) {
			currType = "3";
		}
		Log.e("type", oldType);
		Intent intent = new Intent(activity, ServiceDetailActivity.class);
		intent.putExtra("type", currType);
		intent.putExtra("id", activity.items.get(position).get("articleId")
				.toString());
		activity.startActivityForResult(intent, 6);
	}
}
