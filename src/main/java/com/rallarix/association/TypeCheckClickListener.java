/*
 * Makes the type boxes act as a single choice: the previous box is drawn unchecked, the clicked
 * one is drawn checked, and its tag becomes typeId. The clicked view must be an ImageView with a
 * non-null tag.
 */
package com.rallarix.association;

import android.view.View;
import android.widget.ImageView;

class TypeCheckClickListener implements View.OnClickListener {
    final ServiceNewActivity activity;

    TypeCheckClickListener(ServiceNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.checkedTypeBox != null) activity.checkedTypeBox.setBackgroundResource(R.drawable.box_no);
        v.setBackgroundResource(R.drawable.box_yes);
        activity.checkedTypeBox = (ImageView) v;
        activity.typeId = activity.checkedTypeBox.getTag().toString();
    }
}
