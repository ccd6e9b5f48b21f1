/*
 * One drawn chat row; ChatAdapter reads its time, its content and its display code.
 */
package com.caltaro.mother.model;

/**
 * 聊天列表的一行。msgtype 是显示码：0 自己的文字，1 别人的文字，2 控制消息，3 自己的语音，4 别人的语音
 */
public class ChatEntity {

	private String chatTime;
	/**
	 * Text for text rows; for voice rows, the server file key used to download and play the
	 * recording.
	 */
	private String content;
	private int msgtype;
	/** 发送者的 usercode */
	private String userImage;

	public String getChatTime() {
		return chatTime;
	}

	public void setChatTime(String chatTime) {
		this.chatTime = chatTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}
}
