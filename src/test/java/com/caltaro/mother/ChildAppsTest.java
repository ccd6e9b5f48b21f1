/*
 * Robolectric tests drive the screens a parent uses to manage a child's apps, and call
 * AppListService directly. The screens run for child usercode 1001 and talk over HTTP to
 * FamilyServer. The tests read and edit FamilyServer's static users and apps maps in place, so a
 * put on one of those maps changes what the app's next request returns. Results that load in the
 * background are awaited with waitFor on something visible, such as a row count, a toast or a
 * server field.
 */
package com.caltaro.mother;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltaro.mother.model.AppInfo;
import com.caltaro.mother.service.AppListService;
import com.caltaro.mother.service.OnServiceLoadListener;
import com.caltaro.mother.version2.AddAppActivity;
import com.caltaro.mother.version2.AllAppActivity;
import com.caltaro.mother.version2.AllowAppActivity;
import com.caltaro.mother.version2.AppDetailActivity;
import com.caltaro.mother.version2.MainActivity;

import family.FamilyServer;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProgressDialog;

public class ChildAppsTest extends AppTestBase {

	private static ListView list(Activity activity, int id) {
		return activity.findViewById(id);
	}

	private static <T extends Activity> T screen(Class<T> type) {
		// Every screen opened this way gets usercode 1001 as its extra, and setup takes it through
		// create, start and resume.
		return Robolectric.buildActivity(type, new Intent().putExtra("usercode", "1001")).setup().get();
	}

	private static Map<String, String> app(String name) {
		// Returns the server's own record, so a put on it changes later answers; the first app
		// with that name wins, and null comes back once the name is gone, as after the removal in
		// addErrorPaths.
		for (Map<String, String> app : FamilyServer.apps) {
			if (app.get("name").equals(name)) {
				return app;
			}
		}
		return null;
	}

	private static void touch(View view, int action, float x) {
		// The y of 5 is used only once the view has a height, keeping the point near the first
		// row; down and up share that y, so SwipeListView sees no vertical movement and any move
		// past the touch slop counts as a sideways swipe.
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, view.getHeight() > 0 ? 5 : 0, 0));
	}

	/** MainActivity -> FamilyActivity, with the members loaded and their heads cached. */
	private Activity family() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.btn_family);
		Activity family = next(main);
		// Waiting on the head file as well as the two rows keeps the tests from going on before
		// the member images are saved.
		waitFor(() -> list(family, R.id.lv_list).getCount() == 2 && new java.io.File(family.getCacheDir(), "images/h1001.png").exists());
		return family;
	}

	@Test
	public void familyMembersOpenPhoneAndSettings() throws Exception {
		Activity family = family();
		ListView members = list(family, R.id.lv_list);
		members.performItemClick(null, 0, 0);
		Activity phone = next(family);
		assertEquals("小明", ((TextView) phone.findViewById(R.id.tv_title)).getText());
		click(phone, R.id.radio_news);
		click(phone, R.id.btn_back);
		assertTrue(phone.isFinishing());
		members.getOnItemLongClickListener().onItemLongClick(members, null, 0, 0);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs what the dialog click posted, so the settings intent has
		// been started before it is peeked.
		shadowOf(Looper.getMainLooper()).idle();
		Intent settings = shadowOf(family).peekNextStartedActivity();
		assertEquals(AppSettingActivity.class.getName(), settings.getComponent().getClassName());
		assertEquals("1001", settings.getStringExtra("usercode"));
	}

	@Test
	public void appSettings() throws Exception {
		Activity family = family();
		ListView members = list(family, R.id.lv_list);
		members.getOnItemLongClickListener().onItemLongClick(members, null, 0, 0);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Activity settings = next(family);
		assertEquals("小明", ((TextView) settings.findViewById(R.id.tv_name)).getText());
		ImageView head = settings.findViewById(R.id.iv_user_head);
		// 16 is the side of the squares FamilyServer.image draws, so the head shown is the
		// member's served image.
		assertEquals(16, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
		TextView tip = settings.findViewById(R.id.tv_tip);
		// The tip must end up holding user 1001's settings field, which FamilyServer's settings
		// operation returns.
		waitFor(() -> tip.getText().toString().equals(FamilyServer.users.get("1001").get("settings")));
		click(settings, R.id.btn_allapp);
		assertTrue(next(settings) instanceof AllAppActivity);
		click(settings, R.id.btn_freeapp);
		assertTrue(next(settings) instanceof AllowAppActivity);
	}

	@Test
	public void allAppsShowsCacheThenServer() throws Exception {
		AppInfo cached = new AppInfo();
		cached.setPackageName("com.old.app");
		cached.setName("旧应用");
		// The cache for 1001 is seeded with one app that is not among the server's rows, so the
		// two sources can be told apart by count.
		AppContext.dbHelper.mergeAppList("1001", Arrays.asList(cached), 0);
		final AllAppActivity all;
		synchronized (FamilyServer.class) { // the stand-in waits: only the cache is shown
			// FamilyServer.handle answers inside synchronized (FamilyServer.class), so while this
			// block holds that lock no reply can come back.
			all = screen(AllAppActivity.class);
			assertEquals(1, list(all, R.id.lv_list).getCount());
		}
		// 5 is the one cached app plus the 4 apps the server holds for 1001.
		waitFor(() -> list(all, R.id.lv_list).getCount() == 5);
	}

	@Test
	public void allowedApps() throws Exception {
		AllowAppActivity allow = screen(AllowAppActivity.class);
		ListView fixed = list(allow, R.id.lv_fixed_white_list);
		ListView variable = list(allow, R.id.lv_variable_white_list);
		// The child count also makes sure the row has been laid out, because the touches below
		// depend on its width.
		waitFor(() -> variable.getCount() == 1 && variable.getChildCount() == 1);
		assertEquals("电话", ((AppInfo) fixed.getAdapter().getItem(0)).getName());
		assertEquals(1, fixed.getCount());
		assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());

		View row = variable.getChildAt(0);
		// Down and up both at x 10 move by 0, under the slop, and 10 lies on the closed row's
		// front, so SwipeListView reports a front click, which starts the detail screen.
		touch(variable, MotionEvent.ACTION_DOWN, 10);
		touch(variable, MotionEvent.ACTION_UP, 10);
		Intent detail = shadowOf(allow).getNextStartedActivity();
		assertEquals("计算器", ((AppInfo) detail.getSerializableExtra("appInfo")).getName());
		Activity shown = Robolectric.buildActivity(AppDetailActivity.class, detail).setup().get();
		assertEquals("com.android.calculator", ((TextView) shown.findViewById(R.id.tv_package)).getText());
		click(shown, R.id.btn_back);
		assertTrue(shown.isFinishing());

		// Type 1, the type appadd sets, with time 5, later than the seeded time of 1, so a request
		// for changes since the last update returns 方块.
		app("方块").put("type", "1");
		app("方块").put("time", "5");
		shadowOf(allow).receiveResult(detail, Activity.RESULT_OK, null);
		waitFor(() -> variable.getCount() == 2);

		// Swipe left: down at width - 5 and up at 5 give dx = 10 - width, well past the slop, so
		// the front slides to offsetLeft - width.
		float width = row.getWidth();
		touch(variable, MotionEvent.ACTION_DOWN, width - 5);
		touch(variable, MotionEvent.ACTION_UP, 5);
		// The opened front now ends at width + (offsetLeft - width) = offsetLeft, so while
		// offsetLeft is at most width - 5 this tap falls on the back view, which removes the row.
		touch(variable, MotionEvent.ACTION_DOWN, width - 5);
		touch(variable, MotionEvent.ACTION_UP, width - 5);
		assertEquals(1, variable.getCount());
		// appdel sets type 2, so this waits until the delete reaches the server.
		waitFor(() -> app("计算器").get("type").equals("2"));

		click(allow, R.id.btn_add);
		assertTrue(next(allow) instanceof AddAppActivity);
	}

	@Test
	public void addApps() throws Exception {
		app("电话").put("type", "2"); // a third app, for a second batch
		AddAppActivity add = screen(AddAppActivity.class);
		ListView apps = list(add, R.id.lv_list);
		// 3 rows: the two that addErrorPaths finds, plus 电话 now that its type is 2.
		waitFor(() -> apps.getCount() == 3);
		click(add, R.id.btn_add);
		assertEquals("添加的不受限应用不能为空", toast());
		for (int i = 0; i < 2; i++) {
			// getView builds a fresh row that is never attached, so the tick only counts if the
			// adapter keeps it in its own data for the next add.
			apps.getAdapter().getView(i, null, apps).findViewById(R.id.cb_select).performClick();
		}
		click(add, R.id.btn_add);
		// The two ticked apps leave the list once added, and only 电话 remains.
		waitFor(() -> apps.getCount() == 1);
		apps.getAdapter().getView(0, null, apps).findViewById(R.id.cb_select).performClick();
		click(add, R.id.btn_add); // the second batch counts from 0 again
		waitFor(() -> apps.getCount() == 0);
		assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
		assertEquals("1", app("方块").get("type"));
		assertEquals("1", app("视频").get("type"));
	}

	@Test
	public void addErrorPaths() throws Exception {
		AddAppActivity add = screen(AddAppActivity.class);
		ListView apps = list(add, R.id.lv_list);
		waitFor(() -> apps.getCount() == 2);
		apps.getAdapter().getView(0, null, apps).findViewById(R.id.cb_select).performClick();
		// With 方块 gone from the server, appadd finds no such app and refuses, which the screen
		// shows as a failure toast.
		FamilyServer.apps.remove(app("方块"));
		click(add, R.id.btn_add);
		waitFor(() -> toast().equals("不受限应用添加失败..."));
		shadowOf((ConnectivityManager) add.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(add, R.id.btn_add);
		// The network toast is asserted at once, without waitFor.
		assertEquals("请检查网络连接...", toast());
	}

	@Test
	public void appListMergesIntoCacheSinceLastUpdate() throws Exception {
		// A one-slot array lets the anonymous listener, which can capture only effectively final
		// locals, pass back either the list or the error text.
		Object[] result = new Object[1];
		OnServiceLoadListener listener = new OnServiceLoadListener() {
			public void onLoadComplete(Object object) {
				result[0] = object;
			}

			public void onLoadFailed(String error) {
				result[0] = error;
			}
		};
		// Every seeded app has time 1, which is later than 0, so all 4 of the child's apps come
		// back.
		new AppListService().requestAppList("pk1000", "1001", 0, listener);
		waitFor(() -> result[0] != null);
		assertEquals(4, ((List<?>) result[0]).size());
		// The stored time becomes 1, the largest app time in the reply.
		assertEquals(1, AppContext.dbHelper.getLastUpdateTime("1001"));
		// Reset before each request so that waitFor sees the new answer and not the last one.
		result[0] = null;
		new AppListService().requestAppList("pk1000", "1001", 1, listener);
		waitFor(() -> result[0] != null);
		// No app has a time above 1, so the reply is empty.
		assertTrue(((List<?>) result[0]).isEmpty());
		app("视频").put("type", "1");
		app("视频").put("time", "7");
		result[0] = null;
		new AppListService().requestAppList("pk1000", "1001", 1, listener);
		waitFor(() -> result[0] != null);
		// The changed app replaces its cached record instead of being added, so there are still 4
		// records, index 3 now has type 1, and the time moves to 7.
		List<AppInfo> merged = AppContext.dbHelper.getAppList("1001");
		assertEquals(4, merged.size());
		assertEquals(1, merged.get(3).getType());
		assertEquals(7, AppContext.dbHelper.getLastUpdateTime("1001"));
		result[0] = null;
		// No parent has userkey nobody, so the server refuses before it looks for the child.
		new AppListService().requestAppList("nobody", "1001", 0, listener);
		waitFor(() -> "没有这个家庭账号".equals(result[0]));
	}
}
