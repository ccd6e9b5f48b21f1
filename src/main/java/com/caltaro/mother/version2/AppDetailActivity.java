/*
 * Shows one app's name, package name and cached icon, all taken from the AppInfo passed in the
 * appInfo intent extra. Both back controls close the screen.
 */
package com.caltaro.mother.version2;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltaro.mother.BaseActivity;
import com.caltaro.mother.model.AppInfo;
import com.caltaro.mother.utils.BitmapLoader;

import ronlmfb.okiskgoietteut.dh.nscsxk.bd.R;

/**
 * 应用详情：图标、名字和包名
 */
public class AppDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Both btn_back and tv_back use this handler, so a click on either one closes the screen.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appdetail);
		// The caller must put a Serializable AppInfo under appInfo; without it, the getName call
		// below fails.
		AppInfo appInfo = (AppInfo) getIntent().getSerializableExtra("appInfo");
		((TextView) findViewById(R.id.tv_title)).setText("应用详情");
		((TextView) findViewById(R.id.tv_name)).setText(appInfo.getName());
		((TextView) findViewById(R.id.tv_package)).setText(appInfo.getPackageName());
		// The icon value is used as a cache file name; when that file is missing, the launcher
		// icon is shown.
		BitmapLoader.getInstance().display((ImageView) findViewById(R.id.iv_icon), appInfo.getIcon());
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.tv_back).setOnClickListener(this);
	}
}
