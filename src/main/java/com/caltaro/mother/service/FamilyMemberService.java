/*
 * Fetches the current account's family members and turns the reply's users array into User objects
 * in reply order.
 */
package com.caltaro.mother.service;

import com.caltaro.mother.AppContext;
import com.caltaro.mother.model.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭成员列表，结果是 List&lt;User&gt;
 */
public class FamilyMemberService extends BaseService {

	public void fetchMembers(OnServiceLoadListener listener) {
		post("members", listener, "userkey", AppContext.currentUser.getUserkey());
	}

	@Override
	Object parse(JSONObject reply) throws JSONException {
		// A missing users array throws and fails the load; missing fields inside an item become
		// empty strings through optString.
		JSONArray array = reply.getJSONArray("users");
		List<User> users = new ArrayList<User>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			User user = new User();
			user.setUserkey(item.optString("userkey"));
			user.setUsercode(item.optString("usercode"));
			user.setAlias(item.optString("alias"));
			user.setHeaderimg(item.optString("headerimg"));
			user.setCellphone(item.optString("cellphone"));
			users.add(user);
		}
		// An empty array gives an empty list, not a failure.
		return users;
	}
}
