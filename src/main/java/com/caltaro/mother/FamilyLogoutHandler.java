/*
 * Same as the account-deletion handling, but the toasts name the log-out action.
 */
package com.caltaro.mother;

/**
 * 退出登录的结果：和注销一样清空本机的登录账号
 */
class FamilyLogoutHandler extends FamilyUnbindHandler {

	FamilyLogoutHandler(BaseActivity activity) {
		super(activity, "退出登录");
	}
}
