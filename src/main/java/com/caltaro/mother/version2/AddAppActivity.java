/*
 * Lets the user pick apps for a usercode and sends each picked app to the server as a separate add
 * request. The list comes first from the local database and then from AppListService, and only
 * type-2 apps are shown. The apps sent are those in the adapter's list whose type is 1. Each
 * AppAddService reply goes through the handler, which counts successes against selectedCount and
 * reloads the list once all have succeeded; a failure closes the progress dialog and shows a
 * toast.
 */
package com.caltaro.mother.version2;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.caltaro.mother.AppContext;
import com.caltaro.mother.BaseActivity;
import com.caltaro.mother.adapter.AppInfoAdapter;
import com.caltaro.mother.model.AppInfo;
import com.caltaro.mother.service.AppAddService;
import com.caltaro.mother.service.AppListService;
import com.caltaro.mother.service.ImageDownloader;
import com.caltaro.mother.service.OnServiceLoadListener;
import com.caltaro.mother.utils.ConnectionDetector;
import com.caltaro.mother.utils.ServerConfig;

import java.util.ArrayList;
import java.util.List;

import ronlmfb.okiskgoietteut.dh.nscsxk.bd.R;

public class AddAppActivity extends BaseActivity implements OnClickListener {

	private AppListService appListService;
	private ImageButton backButton;
	private TextView backText;
	private TextView titleView;
	private Button addButton;
	AppInfoAdapter adapter = null;
	String usercode;
	private ListView listView = null;

	private AppAddService appAddService;

	/**
	 * addApp callbacks post here, so the counters and views are changed only on the thread that
	 * created the activity.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case AppAddService.SUCCESS: {
				// With 3 apps sent, the third SUCCESS brings pendingCount to 3 and triggers the
				// reload. After a FAIL, later successes still count, but the total is never
				// reached.
				pendingCount++;
				if (pendingCount == selectedCount) {
					dismissProgress();
					loadAppList(); //添加完成后，刷新不受限应用列表
				}
				break;
			}

			case AppAddService.FAIL:
				dismissProgress();
				showToast("不受限应用添加失败...");
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Number of add requests sent in the current batch.
	 */
	int selectedCount;

	private void initViews() {

		backButton = (ImageButton) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		backText = (TextView) findViewById(R.id.tv_back);
		backText.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("添加不受限应用");

		listView = (ListView) findViewById(R.id.lv_list);
		// Starts with no list; showApps fills it.
		adapter = new AppInfoAdapter(this, null);
		listView.setAdapter(adapter);

		addButton = (Button) findViewById(R.id.btn_add);
		addButton.setOnClickListener(this);

		if (getIntent() != null) {
			// usercode is used for both the database lookup and the server request. It stays null
			// when the extra is absent.
			usercode = getIntent().getStringExtra("usercode");
		}

		loadAppList();
	}

	/**
	 * Successful replies counted so far in the current batch.
	 */
	int pendingCount;

	/**
	 * Each app gets its own AppAddService. Both outcomes become handler messages instead of
	 * touching the views inside the callback.
	 */
	private void addApp(AppInfo appInfo) {
		appAddService = new AppAddService();
		appAddService.addApp(appInfo, new OnServiceLoadListener() {

			@Override
			public void onLoadComplete(Object object) {
				Message msg = AddAppActivity.this.handler
						.obtainMessage(AppAddService.SUCCESS);
				handler.sendMessage(msg);
			}

			@Override
			public void onLoadFailed(String error) {
				Message msg = AddAppActivity.this.handler
						.obtainMessage(AppAddService.FAIL);
				handler.sendMessage(msg);
			}
		});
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
	 * Shows the cached list at once, then asks the server using the last stored update time and
	 * shows the reply. A failed request leaves the cached list on screen.
	 */
	private void loadAppList() {
		long readtime = AppContext.dbHelper.getLastUpdateTime(usercode);
		showApps(AppContext.dbHelper.getAppList(usercode));

		appListService = new AppListService();
		appListService.requestAppList(AppContext.currentUser.getUserkey(), usercode,
				readtime, new OnServiceLoadListener() {

					@Override
					public void onLoadComplete(Object object) {
						// Unchecked cast: the listener's object is taken to be a List<AppInfo>.
						showApps((List<AppInfo>) object);
					}

					@Override
					public void onLoadFailed(String error) {

					}
				});
	}

	/** Shows the type-2 apps of the list; an empty list keeps the list already shown. */
	private void showApps(List<AppInfo> appList) {
		List<AppInfo> availableApps = new ArrayList<AppInfo>();
		// With an empty list, the adapter keeps the list it has.
		if (appList.size() != 0) {
			for (AppInfo app : appList) {
				if (app.getType() == 2) {
					availableApps.add(app);
				}
			}
			downloadIcons(availableApps);
			adapter.setAppList(availableApps);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
		case R.id.tv_back:
			finish();
			break;

		case R.id.btn_add:
			ConnectionDetector detector = new ConnectionDetector(this);
			if (!detector.isConnected()) {
				showToast("请检查网络连接...");
				break;
			}

			// Null when no list has been set on the adapter yet.
			List<AppInfo> appList = adapter.getAppList();
			if (appList == null) {
				break;
			}

			List<AppInfo> appsToAdd = new ArrayList<AppInfo>();
			for (AppInfo appInfo : appList) {
				if (appInfo.getType() == 1) {
					appsToAdd.add(appInfo);
				}
			}
			// Set before any request is sent, so the handler compares against the final count. The
			// tally starts again from 0 for each batch.
			selectedCount = appsToAdd.size();
			pendingCount = 0;
			if (selectedCount <= 0) {
				showToast("添加的不受限应用不能为空");
				break;
			}
			showProgress("正在添加...");

			for (AppInfo appInfo : appsToAdd) {
				addApp(appInfo);
			}
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addapps_2);
		initViews();
	}
}
