/*
 * Asks the settings endpoint for one child's settings, identified by usercode and signed with the
 * parent's userkey. It overrides parse so the listener receives only the settings string from the
 * reply.
 */
package com.caltaro.mother.service;

import com.caltaro.mother.AppContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 孩子手机的设置，结果是设置的文字
 */
public class SettingService extends BaseService {

	public void fetchSettings(String usercode, OnServiceLoadListener listener) {
		post("settings", listener, "userkey", AppContext.currentUser.getUserkey(), "usercode", usercode);
	}

	/**
	 * Replaces the parsed result; a reply without a settings string throws JSONException from
	 * here.
	 */
	@Override
	Object parse(JSONObject reply) throws JSONException {
		return reply.getString("settings");
	}
}
