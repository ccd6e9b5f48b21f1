/*
 * Confirm button of the delete-member dialog: it hands the user chosen when the dialog was built
 * to the screen's deleteMember, whatever button value arrives.
 */
package com.caltaro.mother;

import android.content.DialogInterface;

import com.caltaro.mother.model.User;

/**
 * 确认删除成员
 */
class DeleteMemberDialogListener implements DialogInterface.OnClickListener {

	private final FamilyManageActivity activity;
	private final User user;

	DeleteMemberDialogListener(FamilyManageActivity activity, User user) {
		this.activity = activity;
		this.user = user;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.deleteMember(user);
	}
}
