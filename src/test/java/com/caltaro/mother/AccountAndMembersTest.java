/*
 * Robolectric tests for the account screen and for family member management, run against the local
 * FamilyServer that AppTestBase starts. They drive the UI with clicks and dialog buttons, wait for
 * background requests, and then check both the server's users map and the client state. The error
 * paths use an unknown userkey or a removed member to get a server error message. They use a null
 * active network to get the offline toast, and the server data stays unchanged.
 */
package com.caltaro.mother;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.caltaro.mother.utils.PreferenceUtils;
import com.caltaro.mother.version2.MainActivity;

import family.FamilyServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class AccountAndMembersTest extends AppTestBase {

	/**
	 * Opens the account screen the way a user would: it starts MainActivity, clicks the account
	 * button and launches the intent that was started.
	 */
	private Activity account() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.btn_account);
		return next(main);
	}

	/**
	 * Clicks a button in the newest alert dialog and idles the main looper so the click's handlers
	 * run.
	 */
	private static void answer(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Clearing the active network makes the shadow ConnectivityManager report no connection.
	 */
	private static void offline(Activity activity) {
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void resetPasswordAndOpenMembers() throws Exception {
		Activity account = account();
		click(account, R.id.rl_reset);
		Activity reset = next(account);
		click(reset, R.id.btn_set);
		// An empty password is rejected with a toast before anything is sent.
		assertEquals("密码不能为空", toast());
		((EditText) reset.findViewById(R.id.et_password)).setText("654321");
		click(reset, R.id.btn_set);
		// Waits for the reset screen to close after the request, then checks that user 1000's
		// stored password changed.
		waitFor(reset::isFinishing);
		assertEquals("654321", FamilyServer.users.get("1000").get("password"));
		click(account, R.id.rl_manage);
		assertTrue(next(account) instanceof FamilyManageActivity);
	}

	@Test
	public void logoffAsksThenClearsAccount() throws Exception {
		Activity account = account();
		click(account, R.id.rl_logoff);
		// The negative answer cancels, so a second click is needed to log off.
		answer(DialogInterface.BUTTON_NEGATIVE);
		click(account, R.id.rl_logoff);
		answer(DialogInterface.BUTTON_POSITIVE);
		waitFor(account::isFinishing);
		// Logging off is expected to empty the server's users and clear the userkey both in memory
		// and in preferences.
		assertTrue(FamilyServer.users.isEmpty());
		assertEquals("", AppContext.currentUser.getUserkey());
		assertEquals("", PreferenceUtils.loadUser(account).getUserkey());
	}

	@Test
	public void exitLoginSignsOut() throws Exception {
		Activity account = account();
		click(account, R.id.btnExitAccount);
		answer(DialogInterface.BUTTON_POSITIVE);
		waitFor(account::isFinishing);
		// Signing out keeps the account on the server but sets its login field to 0.
		assertEquals("0", FamilyServer.users.get("1000").get("login"));
		assertEquals("", AppContext.currentUser.getUserkey());
	}

	@Test
	public void accountErrorPaths() throws Exception {
		Activity account = account();
		// An unknown userkey makes the server answer with an error, which appears in the toast,
		// and the screen stays open.
		AppContext.currentUser.setUserkey("gone");
		click(account, R.id.btnExitAccount);
		answer(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> toast().equals("退出登录失败：没有这个家庭账号"));
		assertFalse(account.isFinishing());
		// From here on, both actions must stop at the connectivity check; the login field is never
		// set in this test, so it stays null on the server.
		offline(account);
		click(account, R.id.rl_logoff);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("请检查网络连接...", toast());
		click(account, R.id.btnExitAccount);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("请检查网络连接...", toast());
		assertNull(FamilyServer.users.get("1000").get("login"));
	}

	@Test
	public void manageMembers() throws Exception {
		FamilyManageActivity manage = Robolectric.buildActivity(FamilyManageActivity.class).setup().get();
		// tv_tip is visible right after setup, before the member list loads.
		assertEquals(View.VISIBLE, manage.findViewById(R.id.tv_tip).getVisibility());
		ListView list = manage.findViewById(R.id.lv_list);
		// Waits until both members are listed and the second member's avatar file h1002.png is in
		// the image cache.
		waitFor(() -> list.getAdapter().getCount() == 2 && new java.io.File(manage.getCacheDir(), "images/h1002.png").exists());
		ImageView head = list.getAdapter().getView(1, null, list).findViewById(R.id.iv_head);
		// Checks that row 1 shows a bitmap 16 pixels wide, the size the test expects for the
		// downloaded avatar.
		assertEquals(16, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
		// A long press on row 0 asks for confirmation; the negative answer keeps the member and
		// the positive answer deletes it.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		answer(DialogInterface.BUTTON_NEGATIVE);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		answer(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> list.getAdapter().getCount() == 1);
		// Row 0 was member 1001, so after the delete the remaining entry is 小红.
		assertNull(FamilyServer.users.get("1001"));
		assertEquals("小红", manage.users.get(0).getAlias());
	}

	@Test
	public void memberDeleteErrorPaths() throws Exception {
		FamilyManageActivity manage = Robolectric.buildActivity(FamilyManageActivity.class).setup().get();
		waitFor(() -> manage.users != null);
		// Removing 1001 on the server first makes the delete request fail, so the list keeps both
		// entries.
		FamilyServer.users.remove("1001");
		manage.confirmDelete(manage.users.get(0));
		answer(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> toast().equals("删除失败：没有这个家庭成员"));
		assertEquals(2, manage.users.size());
		// While offline, the delete stops at the network toast and 1002 stays on the server.
		offline(manage);
		manage.confirmDelete(manage.users.get(1));
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("请检查网络连接...", toast());
		assertTrue(FamilyServer.users.containsKey("1002"));
	}
}
