/*
 * Stand-in for the SwipeListView library, which no registry serves; only the members the app calls.
 * Each row is a ViewGroup whose last child, drawn on top, is its front view and whose first child is
 * its back view. A sideways swipe to the left opens a row: its front slides away until offsetLeft
 * pixels of it are left; a swipe to the right closes it. A tap on a row's front calls
 * onClickFrontView, on an opened row's back view onClickBackView.
 */
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

public class SwipeListView extends ListView {

	private BaseSwipeListViewListener listener = new BaseSwipeListViewListener() {
	};
	private float offsetLeft;
	private float downX;
	private float downY;
	private int downPosition = INVALID_POSITION;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		this.listener = listener;
	}

	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	public void closeOpenedItems() {
		for (int i = 0; i < getChildCount(); i++) {
			front(getChildAt(i)).setTranslationX(0);
		}
	}

	private static View front(View row) {
		return ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP && downPosition != INVALID_POSITION) {
			View row = getChildAt(downPosition - getFirstVisiblePosition());
			View front = front(row);
			float dx = event.getX() - downX;
			if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& Math.abs(dx) > Math.abs(event.getY() - downY)) {
				front.setTranslationX(dx < 0 ? offsetLeft - row.getWidth() : 0);
			} else if (downX >= front.getRight() + front.getTranslationX()) {
				listener.onClickBackView(downPosition);
			} else {
				listener.onClickFrontView(downPosition);
			}
			downPosition = INVALID_POSITION;
		}
		return super.onTouchEvent(event);
	}
}
