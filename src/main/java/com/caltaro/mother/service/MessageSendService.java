/*
 * Sends the message body, encoded as UTF-8, to sendmessage.do through BaseService.request and
 * hands the listener on unchanged.
 */
package com.caltaro.mother.service;

import java.nio.charset.StandardCharsets;

/**
 * 发送一条消息的 JSON 文本给全家
 */
public class MessageSendService {

	public void send(String postBody, IAsyncListener listener) {
		BaseService.request("sendmessage.do", postBody.getBytes(StandardCharsets.UTF_8), listener);
	}
}
