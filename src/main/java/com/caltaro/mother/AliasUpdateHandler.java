/*
 * Reacts to a name-change reply. Success stores the new name on the shared current user, saves it
 * and closes the screen. Failure only shows the error.
 */
package com.caltaro.mother;

import com.caltaro.mother.service.OnServiceLoadListener;
import com.caltaro.mother.utils.PreferenceUtils;

/**
 * 名字修改的结果：成功时保存新名字并关闭界面
 */
class AliasUpdateHandler implements OnServiceLoadListener {

	private final EditNameActivity activity;
	private final String name;

	AliasUpdateHandler(EditNameActivity activity, String name) {
		this.activity = activity;
		this.name = name;
	}

	@Override
	public void onLoadComplete(Object object) {
		// The name is set in memory first so that the save below writes the new name.
		AppContext.currentUser.setAlias(name);
		PreferenceUtils.saveUser(activity, AppContext.currentUser);
		activity.showToast("名字修改成功");
		activity.finish();
	}

	@Override
	public void onLoadFailed(String error) {
		activity.showToast("名字修改失败：" + error);
	}
}
