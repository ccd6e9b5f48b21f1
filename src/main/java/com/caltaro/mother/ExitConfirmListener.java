/*
 * Confirm button of the log-out dialog; it starts the log-out through the account screen's
 * doExitLogin, whatever button value arrives.
 */
package com.caltaro.mother;

import android.content.DialogInterface;

/**
 * 确认退出登录
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {

	private final FamilyAccountActivity activity;

	ExitConfirmListener(FamilyAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.doExitLogin();
	}
}
