/*
 * One app on a child's phone, as read from the app-list reply and cache; being Serializable, it
 * can travel in intents and bundles.
 */
package com.caltaro.mother.model;

import java.io.Serializable;

/**
 * 孩子手机上的一个应用。类型：0 总是允许，1 家长允许，2 不允许
 */
public class AppInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String usercode;
	/**
	 * Sent as the package value by the add-app and delete-app services.
	 */
	private String packageName;
	private String name;
	private String icon;
	/**
	 * Edited by AppInfoAdapter's checkbox: ticking sets 1, unticking sets 2.
	 */
	private int type;

	public String getUsercode() {
		return usercode;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
