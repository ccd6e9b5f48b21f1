/*
 * Posts only the cellphone number to the findpassword endpoint, so no sign-in is needed.
 */
package com.caltaro.mother.service;

/**
 * 找回密码：服务器把密码发到注册的手机号上
 */
public class PasswordService2 extends BaseService {

	public void requestPassword(String cellphone, OnServiceLoadListener listener) {
		post("findpassword", listener, "cellphone", cellphone);
	}
}
