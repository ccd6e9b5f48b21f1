/*
 * Posts the signed-in parent's userkey and the new password to the setpassword endpoint;
 * AppContext.currentUser must be set first.
 */
package com.caltaro.mother.service;

import com.caltaro.mother.AppContext;

/**
 * 重置已登录家长的密码
 */
public class PasswordService extends BaseService {

	public void setPassword(String password, OnServiceLoadListener listener) {
		post("setpassword", listener, "userkey", AppContext.currentUser.getUserkey(), "password", password);
	}
}
