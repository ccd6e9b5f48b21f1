/*
 * Repeatedly asks poll.do for messages newer than a timestamp, starting from the stored read time.
 * Each message goes to the open chat screen's pushObservable, or raises MainActivity.unreadCount
 * when no chat screen is open. The timestamp advances to the newest dt seen. After every reply,
 * whether it succeeds or fails, next schedules another poll on the main thread after INTERVAL. It
 * does so only while this instance is still the static current one, so starting a new instance
 * ends the old loop once its in-flight request returns.
 */
package com.caltaro.mother.service;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.caltaro.mother.AppContext;
import com.caltaro.mother.utils.PreferenceUtils;
import com.caltaro.mother.version2.ChatActivity;
import com.caltaro.mother.version2.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * 轮询家人发来的消息：聊天界面打开时交给它，否则计入未读数。从上次阅读的时间开始
 */
public class PollService {

	/** 两次轮询之间的毫秒数 */
	public static final long INTERVAL = 3000;
	/**
	 * Holds the most recently started poller; older instances see they are not current and stop
	 * rescheduling.
	 */
	private static PollService current;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private IAsyncListener listener;
	/**
	 * Sent as the since parameter; it only grows, taking the maximum of itself and each message's
	 * dt.
	 */
	private long since;

	/** 开始轮询；之前开始的轮询随之停止 */
	public void start(IAsyncListener listener) {
		this.listener = listener;
		since = PreferenceUtils.loadReadTime(AppContext.getInstance());
		current = this;
		poll();
	}

	private void poll() {
		String form = "usercode=" + AppContext.currentUser.getUsercode() + "&since=" + since;
		BaseService.request("poll.do", form.getBytes(StandardCharsets.UTF_8), new IAsyncListener() {

			@Override
			public void onComplete(String postData, String response) {
				try {
					JSONArray messages = new JSONObject(response).getJSONArray("messages");
					for (int i = 0; i < messages.length(); i++) {
						JSONObject message = messages.getJSONObject(i);
						// Example: with since at 100 and messages with dt 150 and 120, since ends
						// at 150, so the next request sends since=150.
						since = Math.max(since, message.getLong("dt"));
						if (ChatActivity.pushObservable != null) {
							ChatActivity.pushObservable.setMessage(message.toString());
						} else {
							MainActivity.unreadCount++;
						}
					}
				} catch (JSONException e) {
					// A reply that is not the expected JSON is only logged; the listener is still
					// called and polling continues.
					Log.e("PollService", response, e);
				}
				listener.onComplete(postData, response);
				next();
			}

			@Override
			public void onError(String reqUrl, String response, String errorInfo) {
				listener.onError(reqUrl, response, errorInfo);
				next();
			}
		});
	}

	private void next() {
		if (current == this) {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					poll();
				}
			}, INTERVAL);
		}
	}
}
