/*
 * Shows app rows with name and icon, the icon drawn through BitmapLoader from the stored icon
 * value. Subclasses reuse getView and may swap the row layout or add widgets.
 */
package com.caltaro.mother.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltaro.mother.R;
import com.caltaro.mother.model.AppInfo;
import com.caltaro.mother.utils.BitmapLoader;

import java.util.List;

/**
 * 应用列表：缓存里的图标和名字
 */
public class FixedAppAdapter extends BaseAdapter {

	final Context context;
	private List<AppInfo> appList;
	/** 每行的布局 */
	int rowLayout = R.layout.item_app;

	public FixedAppAdapter(Context context, List<AppInfo> appList) {
		this.context = context;
		this.appList = appList;
	}

	public List<AppInfo> getAppList() {
		return appList;
	}

	public void setAppList(List<AppInfo> appList) {
		// The list is used as given, not copied, so later changes to it show after the next
		// redraw.
		this.appList = appList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return appList == null ? 0 : appList.size();
	}

	@Override
	public Object getItem(int position) {
		return appList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(rowLayout, parent, false);
		}
		AppInfo app = appList.get(position);
		((TextView) view.findViewById(R.id.tv_name)).setText(app.getName());
		BitmapLoader.getInstance().display((ImageView) view.findViewById(R.id.iv_icon), app.getIcon());
		return view;
	}
}
