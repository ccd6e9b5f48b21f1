/*
 * A long press on a member row starts the delete confirmation for that member.
 */
package com.caltaro.mother;

import android.view.View;
import android.widget.AdapterView;

/**
 * 长按成员：确认后删除
 */
class FamilyMemberLongClickListener implements AdapterView.OnItemLongClickListener {

	private final FamilyManageActivity activity;

	FamilyMemberLongClickListener(FamilyManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes activity.users, the same list the adapter shows; returning true keeps a
		// normal click from following.
		activity.confirmDelete(activity.users.get(position));
		return true;
	}
}
