/*
 * Tells the server that the current account, identified by its key, is logging out.
 */
package com.caltaro.mother.service;

import com.caltaro.mother.AppContext;

/**
 * 退出登录
 */
public class ExitLoginService extends BaseService {

	public void exitLogin(OnServiceLoadListener listener) {
		post("exitlogin", listener, "userkey", AppContext.currentUser.getUserkey());
	}
}
