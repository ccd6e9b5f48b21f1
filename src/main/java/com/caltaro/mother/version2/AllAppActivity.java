/*
 * Shows every app stored for a usercode in a read-only list, first from the local database and
 * then from the server reply, without filtering by type. The back button and the back text both
 * close the screen.
 */
package com.caltaro.mother.version2;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.caltaro.mother.AppContext;
import com.caltaro.mother.BaseActivity;
import com.caltaro.mother.adapter.FixedAppAdapter;
import com.caltaro.mother.model.AppInfo;
import com.caltaro.mother.service.AppListService;
import com.caltaro.mother.service.ImageDownloader;
import com.caltaro.mother.service.OnServiceLoadListener;
import com.caltaro.mother.utils.ServerConfig;

import java.util.ArrayList;
import java.util.List;

import ronlmfb.okiskgoietteut.dh.nscsxk.bd.R;

public class AllAppActivity extends BaseActivity implements OnClickListener {

	private AppListService appListService;
	private ImageButton backButton;
	private TextView backText;
	private TextView titleView;
	FixedAppAdapter adapter = null;
	private ListView listView = null;

	String usercode;

	private void initViews() {

		backButton = (ImageButton) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		backText = (TextView) findViewById(R.id.tv_back);
		backText.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("应用程序列表");

		listView = (ListView) findViewById(R.id.lv_list);
		adapter = new FixedAppAdapter(this, null);
		listView.setAdapter(adapter);

		if (getIntent() != null) {
			usercode = getIntent().getStringExtra("usercode");
		}

		loadAppList();
	}

	/**
	 * Builds one download URL for each app with a non-empty icon key and fetches them all with a
	 * single ImageDownloader. Nothing starts when no app has an icon key.
	 */
	private void downloadIcons(List<AppInfo> appList) {
		String serverUrl = ServerConfig.serverUrl;
		List<String> urls = new ArrayList<String>();
		for (AppInfo appInfo : appList) {
			String iconKey = appInfo.getIcon();
			if (iconKey != null && !iconKey.isEmpty()) {
				String url = serverUrl + "service/filedownload.do?type=1&key="
						+ iconKey;
				urls.add(url);
			}
		}
		if (urls.size() > 0) {
			Log.e("info", urls.size() + "");
			ImageDownloader imageDownloader = new ImageDownloader(urls, true);
			imageDownloader.start();
		}
	}

	/**
	 * The cached list is shown at once and replaced when the server reply arrives. readtime is the
	 * last stored update time for this usercode and is sent with the request.
	 */
	private void loadAppList() {
		long readtime = AppContext.dbHelper.getLastUpdateTime(usercode);
		List<AppInfo> appList = AppContext.dbHelper.getAppList(usercode);

		List<AppInfo> allApps = new ArrayList<AppInfo>();
		// An empty cached list leaves the adapter as it was, so the screen stays empty until the
		// server answers.
		if (appList.size() != 0) {

			downloadIcons(appList);
			adapter.setAppList(appList);
		}

		appListService = new AppListService();
		appListService.requestAppList(AppContext.currentUser.getUserkey(), usercode,
				readtime, new OnServiceLoadListener() {

					@Override
					public void onLoadComplete(Object object) {
						List<AppInfo> appList = (List<AppInfo>) object;
						// The reply replaces the list only when it is non-empty. A failed request
						// changes nothing.
						if (appList.size() != 0) {

							downloadIcons(appList);
							adapter.setAppList(appList);
						}
					}

					@Override
					public void onLoadFailed(String error) {

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_back:
			finish();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allapps_2);
		initViews();
	}
}
