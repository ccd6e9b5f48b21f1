/*
 * A base for the app's Robolectric tests. Before each test it starts FamilyServer and points
 * ServerConfig's service and image URLs at the port it returns. It copies user 1000 from the
 * server into a User, saves it to preferences and reloads it as AppContext.currentUser. The static
 * helpers click views, follow started activities, read the newest toast and wait for background
 * requests while pumping the main looper.
 */
package com.caltaro.mother;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.caltaro.mother.model.User;
import com.caltaro.mother.utils.PreferenceUtils;
import com.caltaro.mother.utils.ServerConfig;

import family.FamilyServer;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Starts the server stand-in on a free port with its seed data and signs its parent in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void signIn() throws Exception {
		// Port 0 lets FamilyServer.start choose the port, and its return value goes into the URL.
		ServerConfig.serverUrl = "http://127.0.0.1:" + FamilyServer.start(0) + "/";
		// IMAGE_HOST was built from the old serverUrl when ServerConfig was loaded, so it must be
		// rebuilt after serverUrl changes.
		ServerConfig.IMAGE_HOST = ServerConfig.serverUrl + "service/filedownload.do?type=0&key=";
		Map<String, String> parent = FamilyServer.users.get("1000");
		User user = new User();
		user.setUserkey(parent.get("userkey"));
		user.setUsercode(parent.get("usercode"));
		user.setAlias(parent.get("alias"));
		user.setCellphone(parent.get("cellphone"));
		user.setHeaderimg(parent.get("headerimg"));
		PreferenceUtils.saveUser(AppContext.getInstance(), user);
		// currentUser is read back from preferences, so each test starts with the same stored user
		// that the app code reads.
		AppContext.currentUser = PreferenceUtils.loadUser(AppContext.getInstance());
	}

	/** Runs the main looper until the condition holds, while requests finish in the background. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Runs at most 250 rounds of 20 ms, about 5 seconds, before the final assert fails the
		// test.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			// Idling runs the callbacks that background requests posted to the main thread.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Starts the activity that the given one asked for, as Android would. */
	public static Activity next(Activity from) throws Exception {
		// Robolectric records started intents instead of launching them; the target activity is
		// built and set up here with that intent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idles so that handlers posted by the click run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String toast() {
		// valueOf turns a missing toast into the string "null", so calls such as equals on the
		// result never throw.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}
}
