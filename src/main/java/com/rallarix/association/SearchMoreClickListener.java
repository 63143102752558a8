package com.rallarix.association;

import android.view.View;

class SearchMoreClickListener implements View.OnClickListener {

	final AssociationSearchActivity activity;
	final String type;

	SearchMoreClickListener(AssociationSearchActivity activity, String type) {
		this.activity = activity;
		this.type = type;
	}

	/** Opens the "more" screen for one kind: "card", "product", "resoure" or "team". */
	@Override
	public void onClick(View v) {
		activity.openMore(type);
	}
}
