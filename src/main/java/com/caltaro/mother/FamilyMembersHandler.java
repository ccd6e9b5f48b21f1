/*
 * Fills the family screen's member list from a member-list reply and starts loading avatars; a
 * failure only shows a toast.
 */
package com.caltaro.mother;

import com.caltaro.mother.model.User;
import com.caltaro.mother.service.OnServiceLoadListener;

import java.util.List;

/**
 * 家庭成员界面的成员列表：填入列表并下载头像
 */
class FamilyMembersHandler implements OnServiceLoadListener {

	private final FamilyActivity activity;

	FamilyMembersHandler(FamilyActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onLoadComplete(Object object) {
		// Stored on the screen because its click listeners look members up by row position in this
		// list.
		activity.users = (List<User>) object;
		activity.adapter.setUsers(activity.users);
		activity.loadHeaderImages(activity.users);
	}

	@Override
	public void onLoadFailed(String error) {
		activity.showToast("家庭成员加载失败：" + error);
	}
}
