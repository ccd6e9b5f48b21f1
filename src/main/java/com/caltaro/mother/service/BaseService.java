/*
 * Shared HTTP plumbing for the services. request posts raw bytes on a new thread and hands the raw
 * reply to an IAsyncListener on the main thread. post builds a form from name/value pairs, sends
 * it through request, checks the JSON result code, and passes parse's output or the server's
 * message to an OnServiceLoadListener. Subclasses override parse to turn the reply into their own
 * result.
 */
package com.caltaro.mother.service;

import android.os.Handler;
import android.os.Looper;

import com.caltaro.mother.utils.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 服务的基类：请求在后台线程发给家庭服务器 serverUrl + "service/..."，监听器在主线程上回调
 */
public class BaseService {

	/**
	 * Bound to the main looper, so callbacks land on the UI thread whatever thread posts them.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 把 body 发给 service/ 下的 path（可带查询串），回复原文交给 listener
	 */
	public static void request(String path, final byte[] body, final IAsyncListener listener) {
		final String url = ServerConfig.serverUrl + "service/" + path;
		new Thread() {
			@Override
			public void run() {
				String response = null;
				String error = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setDoOutput(true);
					OutputStream out = conn.getOutputStream();
					out.write(body);
					out.close();
					int code = conn.getResponseCode();
					if (code == HttpURLConnection.HTTP_OK) {
						response = new String(read(conn.getInputStream()), StandardCharsets.UTF_8);
					} else {
						// Example: a 500 reply gives the error "HTTP 500" and an onError call with
						// a null response.
						error = "HTTP " + code;
					}
				} catch (IOException e) {
					error = e.toString();
				}
				final String reply = response;
				final String errorInfo = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (errorInfo == null) {
							listener.onComplete(new String(body, StandardCharsets.UTF_8), reply);
						} else {
							listener.onError(url, reply, errorInfo);
						}
					}
				});
			}
		}.start();
	}

	/** 读完输入流 */
	public static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		// The stream is closed here, so callers need not close it.
		in.close();
		return out.toByteArray();
	}

	/**
	 * 以表单发出 pairs（名, 值, 名, 值...）给 service/name.do；回复的 result 为 0 时把 parse
	 * 的结果交给 onLoadComplete，否则把回复的 msg 交给 onLoadFailed
	 */
	void post(String name, final OnServiceLoadListener listener, String... pairs) {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			// A null value is sent as empty. Example: pairs ("a", "x y", "b", null) give a=x+y&b=.
			// The pairs must be even in count, or pairs[i+1] throws.
			String value = pairs[i + 1] == null ? "" : pairs[i + 1];
			form.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
					.append(URLEncoder.encode(value, StandardCharsets.UTF_8));
		}
		request(name + ".do", form.toString().getBytes(StandardCharsets.UTF_8), new IAsyncListener() {

			@Override
			public void onComplete(String postData, String response) {
				try {
					JSONObject reply = new JSONObject(response);
					if (reply.getInt("result") == 0) {
						// parse runs here on the main thread; a JSONException from it, like one
						// from a missing result field, ends in onLoadFailed.
						listener.onLoadComplete(parse(reply));
					} else {
						listener.onLoadFailed(reply.optString("msg"));
					}
				} catch (JSONException e) {
					listener.onLoadFailed(e.toString());
				}
			}

			@Override
			public void onError(String reqUrl, String response, String errorInfo) {
				listener.onLoadFailed(errorInfo);
			}
		});
	}

	/** 把回复变成交给监听器的结果；默认是回复本身 */
	Object parse(JSONObject reply) throws JSONException {
		return reply;
	}
}
