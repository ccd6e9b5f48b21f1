/*
 * Posts the signed-in parent's userkey, a new alias and a header image name to the alias endpoint
 * through BaseService.post.
 */
package com.caltaro.mother.service;

import com.caltaro.mother.AppContext;

/**
 * 修改已登录家长的名字和头像
 */
public class NameUpdateService extends BaseService {

	/** headerimg 为空时头像不变 */
	public void updateAlias(String alias, String headerimg, OnServiceLoadListener listener) {
		// Reads AppContext.currentUser, so a user must be signed in before this is called.
		post("alias", listener, "userkey", AppContext.currentUser.getUserkey(), "alias", alias,
				"headerimg", headerimg);
	}
}
