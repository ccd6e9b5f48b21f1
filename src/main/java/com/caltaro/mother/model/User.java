/*
 * A family account or a family member, as stored locally and as returned by the member list.
 */
package com.caltaro.mother.model;

/**
 * 家庭账号或家庭成员
 */
public class User {

	/**
	 * Sent as userkey with the service calls; empty for an unregistered account.
	 */
	private String userkey;
	/**
	 * Identifies a member to the delete-member and app-list services.
	 */
	private String usercode;
	private String alias;
	private String headerimg;
	private String cellphone;

	public String getUserkey() {
		return userkey;
	}

	public void setUserkey(String userkey) {
		this.userkey = userkey;
	}

	public String getUsercode() {
		return usercode;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getHeaderimg() {
		return headerimg;
	}

	public void setHeaderimg(String headerimg) {
		this.headerimg = headerimg;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}
}
