/*
 * Stand-in for the SwipeListView library's listener, which no registry serves; only the members the
 * app calls.
 */
package com.fortysevendeg.swipelistview;

public abstract class BaseSwipeListViewListener {

	public void onClickFrontView(int position) {
	}

	public void onClickBackView(int position) {
	}
}
