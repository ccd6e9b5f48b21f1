/*
 * Asks the server to allow a child one app, sending the current account key, the child's code and
 * the package.
 */
package com.caltaro.mother.service;

import com.caltaro.mother.AppContext;
import com.caltaro.mother.model.AppInfo;

/**
 * 允许孩子使用一个应用（类型变成 1）
 */
public class AppAddService extends BaseService {

	public static final int SUCCESS = 1;
	public static final int FAIL = 2;

	public void addApp(AppInfo appInfo, OnServiceLoadListener listener) {
		post("appadd", listener, "userkey", AppContext.currentUser.getUserkey(), "usercode",
				appInfo.getUsercode(), "package", appInfo.getPackageName());
	}
}
