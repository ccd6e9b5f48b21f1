/*
 * Handles taps on the family screen's member rows. A tap opens that member's phone screen; a long
 * press asks for confirmation and then opens the app-settings screen. Both screens get the
 * member's key, code, name and avatar as intent extras.
 */
package com.caltaro.mother;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.caltaro.mother.model.User;

/**
 * 点击成员打开他的手机；长按确认后打开他的应用设置
 */
class MemberLongClickListener implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {

	private final FamilyActivity activity;

	MemberLongClickListener(FamilyActivity activity) {
		this.activity = activity;
	}

	private void open(Class<?> screen, User user) {
		Intent intent = new Intent(activity, screen);
		intent.putExtra("userkey", user.getUserkey());
		intent.putExtra("usercode", user.getUsercode());
		intent.putExtra("alias", user.getAlias());
		intent.putExtra("headerimg", user.getHeaderimg());
		activity.startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		open(ChildPhoneActivity.class, activity.users.get(position));
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Final so the dialog's listener can use it; the listener keeps the pressed member even if
		// the list changes meanwhile.
		final User user = activity.users.get(position);
		activity.showConfirmDialog("应用设置", "设置" + user.getAlias() + "的应用？", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				open(AppSettingActivity.class, user);
			}
		}, null);
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}
}
