/*
 * Cancels the AlertDialog passed in when the view it is set on is clicked. It uses cancel, so any
 * cancel listener on that dialog also runs.
 */
package com.rallarix.association.adapter;

import android.app.AlertDialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final AttentionAdapter owner;
    private final AlertDialog dialog;

    DismissDialogListener(AttentionAdapter owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) { dialog.cancel(); }
}
