/*
 * Applies a deletion reply. Success drops the member from the screen's list and redraws it;
 * failure shows the error.
 */
package com.caltaro.mother;

import com.caltaro.mother.model.User;
import com.caltaro.mother.service.OnServiceLoadListener;

/**
 * 删除成员的结果：成功时成员离开列表
 */
class DeleteResultCallback implements OnServiceLoadListener {

	private final FamilyManageActivity activity;
	private final User user;

	DeleteResultCallback(FamilyManageActivity activity, User user) {
		this.activity = activity;
		this.user = user;
	}

	@Override
	public void onLoadComplete(Object object) {
		// User has no equals, so remove finds the very object that was taken from this list.
		activity.users.remove(user);
		activity.adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadFailed(String error) {
		activity.showToast("删除失败：" + error);
	}
}
