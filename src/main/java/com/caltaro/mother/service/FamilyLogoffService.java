/*
 * Asks the server to delete the current family account, identified by its key.
 */
package com.caltaro.mother.service;

import com.caltaro.mother.AppContext;

/**
 * 注销家庭账号
 */
public class FamilyLogoffService extends BaseService {

	public void logoff(OnServiceLoadListener listener) {
		post("logoff", listener, "userkey", AppContext.currentUser.getUserkey());
	}
}
