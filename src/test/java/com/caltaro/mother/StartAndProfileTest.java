/*
 * Robolectric tests open the edit-name and find-password screens from MainActivity's buttons. They
 * check each input rule's toast, then the round trip to FamilyServer. A successful rename must
 * show on the server's user and in the saved preferences, and a failed one must leave the screen
 * open with the alias unchanged.
 */
package com.caltaro.mother;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.caltaro.mother.utils.PreferenceUtils;
import com.caltaro.mother.utils.ServerConfig;
import com.caltaro.mother.version2.MainActivity;

import family.FamilyServer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartAndProfileTest extends AppTestBase {

	/**
	 * A fresh MainActivity is built on each call, so each screen is opened from a new launcher.
	 */
	private Activity open(int button) throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, button);
		return next(main);
	}

	@Test
	public void startOpensEachScreen() throws Exception {
		assertTrue(open(R.id.btn_edit_name) instanceof EditNameActivity);
		assertTrue(open(R.id.btn_find_password) instanceof FindPasswordActivity);
	}

	@Test
	public void editName() throws Exception {
		Activity screen = open(R.id.btn_edit_name);
		EditText name = screen.findViewById(R.id.et_user);
		assertEquals("妈妈", name.getText().toString());
		name.setText("");
		click(screen, R.id.btn_set);
		assertEquals("名字不能为空", toast());
		name.setText("妈妈!");
		click(screen, R.id.btn_set);
		// Both invalid names have their toasts checked at once, without waiting.
		assertEquals("名字只能包含中文、英文、数字，不能有其他特殊字符", toast());
		name.setText("王妈妈");
		click(screen, R.id.btn_set);
		waitFor(screen::isFinishing);
		// User 1000 on the server and the saved user both carry the new alias.
		assertEquals("王妈妈", FamilyServer.users.get("1000").get("alias"));
		assertEquals("王妈妈", PreferenceUtils.loadUser(screen).getAlias());
		assertEquals("名字修改成功", toast());
	}

	@Test
	public void editNameFailureKeepsScreen() throws Exception {
		Activity screen = open(R.id.btn_edit_name);
		// Nothing listens on port 1 of the loopback address, so the request fails to connect.
		ServerConfig.serverUrl = "http://127.0.0.1:1/";
		click(screen, R.id.btn_set);
		waitFor(() -> toast().startsWith("名字修改失败"));
		assertFalse(screen.isFinishing());
		assertEquals("妈妈", AppContext.currentUser.getAlias());
	}

	@Test
	public void findPassword() throws Exception {
		Activity screen = open(R.id.btn_find_password);
		EditText phone = screen.findViewById(R.id.et_user);
		click(screen, R.id.btn_find);
		assertEquals("手机号不能为空", toast());
		phone.setText("2380013800");
		click(screen, R.id.btn_find);
		// Ten digits fail the number format check.
		assertEquals("请输入正确的手机号", toast());
		phone.setText("13900139001");
		click(screen, R.id.btn_find);
		// A well-formed number is still refused when it is not the number registered for this
		// account.
		assertEquals("请输入此家庭账号注册的手机号", toast());
		phone.setText("13800138000");
		// FamilyServer's findpassword finds the parent with this cellphone and sends back the
		// message that is shown.
		click(screen, R.id.btn_find);
		waitFor(() -> toast().equals("密码已发送到手机13800138000"));
		// an unregistered account may ask for any number; the server says whose it is
		AppContext.currentUser.setUserkey("");
		phone.setText("13900139001");
		click(screen, R.id.btn_find);
		waitFor(() -> toast().equals("找回密码失败：此手机号没有注册家庭账号"));
	}
}
