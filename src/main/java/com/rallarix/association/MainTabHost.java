package com.rallarix.association;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

/** Shows one of MainActivity's tab fragments at a time in its content frame (realtabcontent). */
class MainTabHost {
	final FragmentActivity activity;
	final int containerId;
	final Fragment[] fragments;
	int currentTab = -1;

	MainTabHost(FragmentActivity activity, int containerId, Fragment... fragments) {
		this.activity = activity;
		this.containerId = containerId;
		this.fragments = fragments;
	}

	/** Shows the tab's fragment; the one shown before is detached, so a tab builds its view (and loads) anew each time. */
	void setCurrentTab(int index) {
		if (index == currentTab) {
			return;
		}
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		if (currentTab >= 0) {
			ft.detach(fragments[currentTab]);
		}
		if (fragments[index].isDetached()) {
			ft.attach(fragments[index]);
		} else {
			ft.add(containerId, fragments[index]);
		}
		ft.commit();
		currentTab = index;
	}
}
