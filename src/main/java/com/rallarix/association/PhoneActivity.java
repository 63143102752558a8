/*
 * Shows the activity_phone layout and nothing else: no views are bound and no result is set.
 */
package com.rallarix.association;

import android.app.Activity;
import android.os.Bundle;

/**
 * <pre>
 * layout : activity_phone.xml
 * </pre>
 */
public class PhoneActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone);
	}

}
