/*
 * A message between family members, tagged by one of the type constants below; its payload travels
 * as text in data.
 */
package com.caltaro.mother.model;

/**
 * 家庭成员之间的消息：聊天，或发给孩子手机的控制和它的回报
 */
public class JMessage {

	/**
	 * These are the values of type, a separate scale from ChatEntity's display codes.
	 */
	public static final int MsgTypeText = 1;
	public static final int MsgTypeVoice = 2;
	public static final int MsgTypeUpdateUserInfo = 3;
	public static final int MsgTypeLocationResponse = 4;
	public static final int MsgTypeSetControl = 5;
	public static final int MsgTypeStatusControl = 6;
	public static final int MsgTypeAppAdd = 7;
	public static final int MsgTypeAppRemove = 8;
	public static final int MsgTypeStatusReport = 9;
	public static final int MsgTypeAppStatusResult = 10;

	/**
	 * Payload as text; its form depends on type.
	 */
	private String data;
	/** 发送时间，毫秒 */
	private long dt;
	/** 发送者的 usercode */
	private String from;
	/** 接收者的 usercode，空是发给全家 */
	private String to;
	/**
	 * One of the MsgType constants above.
	 */
	private int type;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public long getDt() {
		return dt;
	}

	public void setDt(long dt) {
		this.dt = dt;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
