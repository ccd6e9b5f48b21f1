/*
 * Shows a child phone's settings text, or the load error, in the settings screen's tip view.
 */
package com.caltaro.mother;

import com.caltaro.mother.service.OnServiceLoadListener;

/**
 * 孩子手机的设置：显示在提示里
 */
class SettingCallback implements OnServiceLoadListener {

	private final AppSettingActivity activity;

	SettingCallback(AppSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadComplete(Object object) {
		// The service result must be a String here.
		activity.tipView.setText((String) object);
	}

	@Override
	public void onLoadFailed(String error) {
		activity.tipView.setText("设置加载失败：" + error);
	}
}
