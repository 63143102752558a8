/*
 * On every move event, tells the outer scroll view not to intercept, so the view inside it keeps
 * the drag.
 */
package com.rallarix.association;

import android.view.MotionEvent;
import android.view.View;

class ScrollTouchListener implements View.OnTouchListener {
	final Register2IndividualActivity activity;

	ScrollTouchListener(Register2IndividualActivity ctx) {
		this.activity = ctx;
	}

	@Override
	public boolean onTouch(View view, MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// 滑动时阻止外层滚动视图拦截触摸事件
			activity.scrollView.requestDisallowInterceptTouchEvent(true);
		}
		// Returning false leaves the event unconsumed, so the touched view still handles it.
		return false;
	}
}
