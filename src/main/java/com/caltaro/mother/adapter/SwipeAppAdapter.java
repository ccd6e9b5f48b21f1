/*
 * Same app rows as its parent but with a swipe row layout, set in the constructor before any row
 * is inflated.
 */
package com.caltaro.mother.adapter;

import android.content.Context;

import com.caltaro.mother.R;
import com.caltaro.mother.model.AppInfo;
import com.fortysevendeg.swipelistview.SwipeListView;

import java.util.List;

/**
 * 可滑动删除的应用列表：每行的背面是删除
 */
public class SwipeAppAdapter extends FixedAppAdapter {

	public SwipeAppAdapter(Context context, List<AppInfo> appList, SwipeListView listView) {
		super(context, appList);
		rowLayout = R.layout.item_swipe_app;
	}
}
