/*
 * Asks the server to withdraw one app; unlike adding, here the caller passes the account key.
 */
package com.caltaro.mother.service;

import com.caltaro.mother.model.AppInfo;

/**
 * 不再允许孩子使用一个应用（类型变回 2）
 */
public class AppDelService extends BaseService {

	public void deleteApp(AppInfo appInfo, String userkey, OnServiceLoadListener listener) {
		post("appdel", listener, "userkey", userkey, "usercode", appInfo.getUsercode(), "package",
				appInfo.getPackageName());
	}
}
