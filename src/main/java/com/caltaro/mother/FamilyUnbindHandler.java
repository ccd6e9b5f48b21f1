/*
 * Ends the local session on a successful reply. The stored account becomes an empty user, the
 * shared current user is reloaded from it, and the screen closes. The action value only labels the
 * toasts.
 */
package com.caltaro.mother;

import com.caltaro.mother.model.User;
import com.caltaro.mother.service.OnServiceLoadListener;
import com.caltaro.mother.utils.PreferenceUtils;

/**
 * 注销家庭账号的结果：成功时本机的登录账号被清空，界面关闭
 */
class FamilyUnbindHandler implements OnServiceLoadListener {

	private final BaseActivity activity;
	private final String action;

	FamilyUnbindHandler(BaseActivity activity) {
		this(activity, "注销家庭账号");
	}

	FamilyUnbindHandler(BaseActivity activity, String action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void onLoadComplete(Object object) {
		PreferenceUtils.saveUser(activity, new User());
		// The user is reloaded rather than assigned so that memory matches exactly what storage
		// now holds.
		AppContext.currentUser = PreferenceUtils.loadUser(activity);
		activity.showToast(action + "成功");
		activity.finish();
	}

	@Override
	public void onLoadFailed(String error) {
		activity.showToast(action + "失败：" + error);
	}
}
