/*
 * Confirm button of the account-deletion dialog; it starts the deletion through the account
 * screen's doLogoff, whatever button value arrives.
 */
package com.caltaro.mother;

import android.content.DialogInterface;

/**
 * 确认注销家庭账号
 */
class LogoffConfirmListener implements DialogInterface.OnClickListener {

	private final FamilyAccountActivity activity;

	LogoffConfirmListener(FamilyAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.doLogoff();
	}
}
