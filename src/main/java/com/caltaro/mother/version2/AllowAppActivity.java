/*
 * Manages one usercode's unrestricted apps in two lists: type-0 apps in a fixed list and type-1
 * apps in a swipe list. Data comes from the local database and then from the server, and the
 * progress dialog closes when the server answers. Tapping a swipe row opens AppDetailActivity,
 * tapping its back view deletes the app through AppDelService, and the add button opens
 * AddAppActivity. Returning from either screen reloads both lists through onActivityResult.
 */
package com.caltaro.mother.version2;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.caltaro.mother.AppContext;
import com.caltaro.mother.BaseActivity;
import com.caltaro.mother.adapter.FixedAppAdapter;
import com.caltaro.mother.adapter.SwipeAppAdapter;
import com.caltaro.mother.model.AppInfo;
import com.caltaro.mother.service.AppDelService;
import com.caltaro.mother.service.AppListService;
import com.caltaro.mother.service.ImageDownloader;
import com.caltaro.mother.service.OnServiceLoadListener;
import com.caltaro.mother.utils.ConnectionDetector;
import com.caltaro.mother.utils.ServerConfig;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;

import java.util.ArrayList;
import java.util.List;

import ronlmfb.okiskgoietteut.dh.nscsxk.bd.R;

public class AllowAppActivity extends BaseActivity implements OnClickListener {

	private AppListService appListService;
	private ImageButton backButton;
	private TextView backText;
	private TextView titleView;
	private Button addButton;
	FixedAppAdapter fixedAdapter = null;
	SwipeAppAdapter variableAdapter = null;
	String usercode;

	private ListView fixedListView = null;
	private SwipeListView variableListView = null;

	private void initViews() {

		backButton = (ImageButton) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		backText = (TextView) findViewById(R.id.tv_back);
		backText.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("不受限应用设置");

		fixedListView = (ListView) findViewById(R.id.lv_fixed_white_list);
		fixedAdapter = new FixedAppAdapter(this, null);
		fixedListView.setAdapter(fixedAdapter);
		fixedListView.setFocusable(false);

		variableListView = (SwipeListView) findViewById(R.id.lv_variable_white_list);
		variableAdapter = new SwipeAppAdapter(this, null, variableListView);
		variableListView.setAdapter(variableAdapter);
		variableListView.setFocusable(false);
		// Leaves a 70dp strip when a row is swiped open. On a 1080px-wide screen at density 3, the
		// offset is 1080 - 210 = 870px.
		variableListView.setOffsetLeft(getResources().getDisplayMetrics().widthPixels
				- 70 * getResources().getDisplayMetrics().density);
		variableListView.setSwipeListViewListener(new BaseSwipeListViewListener() {
			
			@Override
			public void onClickFrontView(int position) {
				variableListView.closeOpenedItems();
				// position indexes the adapter's current list, and that row's AppInfo is passed as
				// the "appInfo" extra.
				AppInfo appInfo = variableAdapter.getAppList().get(position);
				Intent intent = new Intent(AllowAppActivity.this, AppDetailActivity.class);
				intent.putExtra("appInfo", appInfo);
				// requestCode 3 sends the return to the reload in onActivityResult.
				startActivityForResult(intent, requestCode);
			}
			
			@Override
			public void onClickBackView(int position) {
				variableListView.closeOpenedItems();
				AppInfo appInfo = variableAdapter.getAppList().get(position);
				// The row is removed locally before the server answers. A failed delete shows a
				// toast and reloads the lists, which brings the row back.
				variableAdapter.getAppList().remove(position);
				variableAdapter.notifyDataSetChanged();
				String userkey = AppContext.currentUser.getUserkey();
				AppDelService appDelService = new AppDelService();
				appDelService.deleteApp(appInfo, userkey, new OnServiceLoadListener() {

					@Override
					public void onLoadComplete(Object object) {
					}

					@Override
					public void onLoadFailed(String error) {
						showToast("不受限应用删除失败...");
						loadAppList();
					}
				});
			}
		});

		addButton = (Button) findViewById(R.id.btn_add);
		addButton.setOnClickListener(this);

		if (getIntent() != null) {
			usercode = getIntent().getStringExtra("usercode");
		}
		// Only the server callbacks in loadAppList dismiss this dialog.
		showProgress("正在获取不受限应用程序...");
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
	 * Shows the cached lists at once, then asks the server using the last stored update time. Both
	 * callbacks close the progress dialog, and only a successful reply redraws the lists.
	 */
	private void loadAppList() {
		long readtime = AppContext.dbHelper.getLastUpdateTime(usercode);
		showApps(AppContext.dbHelper.getAppList(usercode));

		appListService = new AppListService();
		appListService.requestAppList(AppContext.currentUser.getUserkey(), usercode,
				readtime, new OnServiceLoadListener() {

					@Override
					public void onLoadComplete(Object object) {
						dismissProgress();
						// Unchecked cast: the listener's object is taken to be a List<AppInfo>.
						showApps((List<AppInfo>) object);
					}

					@Override
					public void onLoadFailed(String error) {
						dismissProgress();
					}
				});
	}

	/** Splits the list into the fixed and variable lists; an empty list keeps both as they are. */
	private void showApps(List<AppInfo> appList) {
		List<AppInfo> fixedApps = new ArrayList<AppInfo>();
		List<AppInfo> variableApps = new ArrayList<AppInfo>();
		if (appList.size() != 0) {
			for (AppInfo app : appList) {
				// Apps whose type is neither 0 nor 1 go into neither list.
				if (app.getType() == 0) {
					fixedApps.add(app);
				} else if (app.getType() == 1) {
					variableApps.add(app);
				}
			}
			downloadIcons(fixedApps);
			downloadIcons(variableApps);
			fixedAdapter.setAppList(fixedApps);
			variableAdapter.setAppList(variableApps);
		}
	}

	/**
	 * Used for both the AppDetailActivity and the AddAppActivity launches. onActivityResult
	 * matches the literal 3, so changing this value means changing that case too.
	 */
	private final int requestCode = 3;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads whatever the resultCode, so even a cancelled return refreshes both lists.
		switch (requestCode) {
		case 3:
			loadAppList();
			break;
		}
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

		case R.id.btn_add:
			// The add screen sends requests to the server, so it only opens when a connection is
			// reported.
			ConnectionDetector detector = new ConnectionDetector(this);
			if (!detector.isConnected()) {
				showToast("请检查网络连接...");
				break;
			}
			Intent intent = new Intent();
			intent.setClass(this, AddAppActivity.class);
			// Passes usercode on so the add screen loads and adds apps for the same usercode.
			intent.putExtra("usercode", usercode);
			startActivityForResult(intent, requestCode);
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allow_2);
		initViews();
	}
}
