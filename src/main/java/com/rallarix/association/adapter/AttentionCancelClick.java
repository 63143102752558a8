/*
 * Handles a cancel click by copying the row index from the clicked view's tag into the adapter,
 * then opening the adapter's confirm dialog.
 */
package com.rallarix.association.adapter;

import android.view.View;

class AttentionCancelClick implements View.OnClickListener {
	private final AttentionAdapter owner;

	AttentionCancelClick(AttentionAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		Integer index = (Integer) view.getTag();
		owner.selectedPosition = index;

		owner.showConfirmDialog();

	}

}
