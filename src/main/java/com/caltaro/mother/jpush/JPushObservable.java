/*
 * Holds the latest pushed message and notifies observers each time it is set.
 */
package com.caltaro.mother.jpush;

import java.util.Observable;

/**
 * 推送来的消息：设置后通知观察者
 */
public class JPushObservable extends Observable {

	private String message;

	public String getMessage() {
		return message;
	}

	/** message 是消息的 JSON 文本 */
	public void setMessage(String message) {
		this.message = message;
		// Without setChanged, notifyObservers would skip every observer.
		setChanged();
		notifyObservers();
	}
}
