/*
 * Asks the server to remove one member, identified by code, from the current account's family.
 */
package com.caltaro.mother.service;

import com.caltaro.mother.AppContext;

/**
 * 从家庭里删除一个成员
 */
public class DeleteMemberService extends BaseService {

	public void delete(String usercode, OnServiceLoadListener listener) {
		post("delmember", listener, "userkey", AppContext.currentUser.getUserkey(), "usercode", usercode);
	}
}
