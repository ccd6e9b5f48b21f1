/*
 * Sets up the state the whole app shares when the process starts: the logged-in user from
 * preferences, the app-list cache, and the download and recording paths under the cache directory.
 * Other classes read these static fields directly, so the fields only hold these values after
 * onCreate has run.
 */
package com.caltaro.mother;

import android.app.Application;

import com.caltaro.mother.model.User;
import com.caltaro.mother.utils.DBHelper;
import com.caltaro.mother.utils.ImageLoader;
import com.caltaro.mother.utils.PreferenceUtils;

import java.io.File;

/**
 * 应用程序：保存整个应用共用的状态
 */
public class AppContext extends Application {

	private static AppContext instance;

	/** 已登录的家长账号；未注册的账号 userkey 为空 */
	public static User currentUser;

	/** 孩子应用列表的缓存 */
	public static DBHelper dbHelper;

	/** 下载文件的目录 */
	public static String tempDir;

	/** 录音文件 */
	public static String orderFilePath;

	/** 正在录音 */
	public static boolean isRecording = false;

	/** 聊天界面正在显示 */
	public static boolean isChatVisible = false;

	public static AppContext getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		currentUser = PreferenceUtils.loadUser(this);
		dbHelper = new DBHelper(this);
		File downloadDir = new File(getCacheDir(), "download");
		// The directory is created here so that later downloads can write into it without checking
		// first.
		downloadDir.mkdirs();
		tempDir = downloadDir.getPath();
		orderFilePath = new File(getCacheDir(), "order.wav").getPath();
		// ImageLoader 加载时要用到 instance
		ImageLoader.getInstance().init(this);
	}
}
