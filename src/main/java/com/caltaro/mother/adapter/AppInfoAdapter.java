/*
 * Adds a checkbox to each app row that edits the app's type in memory: checked sets 1, unchecked
 * sets 2.
 */
package com.caltaro.mother.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.caltaro.mother.R;
import com.caltaro.mother.model.AppInfo;

import java.util.List;

/**
 * 可选择的应用列表：选中把不允许的应用（类型 2）变成家长允许（类型 1），取消再变回来
 */
public class AppInfoAdapter extends FixedAppAdapter {

	public AppInfoAdapter(Context context, List<AppInfo> appList) {
		super(context, appList);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		view = super.getView(position, view, parent);
		final AppInfo app = getAppList().get(position);
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_select);
		checkBox.setVisibility(View.VISIBLE);
		// Recycled rows still hold the previous row's listener; clearing it first stops setChecked
		// from changing that other app.
		checkBox.setOnCheckedChangeListener(null);
		// Type 0 shows as unchecked; ticking and then unticking it leaves it at 2.
		checkBox.setChecked(app.getType() == 1);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				app.setType(checked ? 1 : 2);
			}
		});
		return view;
	}
}
