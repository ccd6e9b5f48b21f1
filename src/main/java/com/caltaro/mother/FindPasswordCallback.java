/*
 * Shows the outcome of a password-recovery request as a toast.
 */
package com.caltaro.mother;

import com.caltaro.mother.service.OnServiceLoadListener;

import org.json.JSONObject;

/**
 * 找回密码的结果：显示服务器的回答
 */
class FindPasswordCallback implements OnServiceLoadListener {

	private final BaseActivity activity;

	FindPasswordCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadComplete(Object object) {
		// The result must be a JSONObject, as BaseService's default parse returns; a missing msg
		// shows an empty toast.
		activity.showToast(((JSONObject) object).optString("msg"));
	}

	@Override
	public void onLoadFailed(String error) {
		activity.showToast("找回密码失败：" + error);
	}
}
