/*
 * Turns a JMessage into JSON text with the keys data, dt, from, to and type.
 */
package com.caltaro.mother.utils;

import com.caltaro.mother.model.JMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonListParser {

	/** 消息的 JSON 文本 */
	public static String toJson(JMessage message) {
		try {
			return new JSONObject().put("data", message.getData()).put("dt", message.getDt())
					.put("from", message.getFrom()).put("to", message.getTo())
					.put("type", message.getType()).toString();
		} catch (JSONException e) {
			// put declares JSONException; it is rethrown unchecked, so callers need no catch.
			throw new IllegalArgumentException(e);
		}
	}
}
