/*
 * Feeds a view pager the given fragments in list order. The list is kept, not copied, so its size
 * and order at each call decide the pages.
 */
package com.caltaro.mother.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 按顺序显示给定的页面
 */
public class FrgtPagerAdapter extends FragmentPagerAdapter {

	private final ArrayList<Fragment> fragments;

	public FrgtPagerAdapter(FragmentManager manager, ArrayList<Fragment> fragments) {
		super(manager);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
