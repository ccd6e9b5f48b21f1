/*
 * One listener per tab: each click turns the phone screen's pager to the page index fixed when the
 * listener was made.
 */
package com.caltaro.mother;

import android.view.View;

/**
 * 点击标签：翻到它的页面
 */
class TabSelectListener implements View.OnClickListener {

	private final ChildPhoneActivity activity;
	private final int index;

	TabSelectListener(ChildPhoneActivity activity, int index) {
		this.activity = activity;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		activity.viewPager.setCurrentItem(index);
	}
}
