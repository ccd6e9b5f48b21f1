/*
 * Fetches app changes for one child since a given time, merges them into the local cache and
 * returns the cache's full list. The parse of a reply reads the child code stored by this
 * instance's latest requestAppList.
 */
package com.caltaro.mother.service;

import com.caltaro.mother.AppContext;
import com.caltaro.mother.model.AppInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 孩子的应用列表：取 readtime 之后变化的应用，合并进缓存；结果是合并后缓存的整个列表，
 * 没有变化时是空列表
 */
public class AppListService extends BaseService {

	private String usercode;

	public void requestAppList(String userkey, String usercode, long readtime, OnServiceLoadListener listener) {
		this.usercode = usercode;
		post("applist", listener, "userkey", userkey, "usercode", usercode, "time", String.valueOf(readtime));
	}

	@Override
	Object parse(JSONObject reply) throws JSONException {
		JSONArray array = reply.getJSONArray("apps");
		List<AppInfo> changed = new ArrayList<AppInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			AppInfo app = new AppInfo();
			// package and type are required and throw if absent, which fails the whole load; name
			// and icon default to empty.
			app.setPackageName(item.getString("package"));
			app.setName(item.optString("name"));
			app.setIcon(item.optString("icon"));
			app.setType(item.getInt("type"));
			changed.add(app);
		}
		if (changed.isEmpty()) {
			return changed;
		}
		// The reply's time is read and handed to the cache only when something changed.
		AppContext.dbHelper.mergeAppList(usercode, changed, reply.getLong("time"));
		return AppContext.dbHelper.getAppList(usercode);
	}
}
