package com.rallarix.association;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

/** Shows one of MainActivity's tab fragments at a time in its content frame. */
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

	void setCurrentTab(int index) {
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (i != index && fragments[i].isAdded()) {
				ft.hide(fragments[i]);
			}
		}
		if (fragments[index].isAdded()) {
			ft.show(fragments[index]);
		} else {
			ft.add(containerId, fragments[index]);
		}
		ft.commit();
		currentTab = index;
	}
}
