/*
 * Cancel button of the delete-member confirmation; it dismisses the dialog and leaves the member
 * list untouched.
 */
package com.caltaro.mother;

import android.content.DialogInterface;

/**
 * 取消删除成员：只关闭对话框
 */
class DeleteCancelListener implements DialogInterface.OnClickListener {

	DeleteCancelListener(FamilyManageActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
