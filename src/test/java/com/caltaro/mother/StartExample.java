/*
 * Finds the launcher activity from the package manager's launch intent instead of naming a class,
 * builds it with that intent, and prints the visible text of its window. Then it clicks each
 * button on that screen in turn and prints the screen that the click opened.
 */
package com.caltaro.mother;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: launches the app as Android would, under Robolectric, against the server
 * stand-in at ServerConfig's default address; prints the launcher's screen, then what each of its
 * buttons opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		Intent launch = AppContext.getInstance().getPackageManager().getLaunchIntentForPackage("com.caltaro.mother");
		// asSubclass fails at once if the launch component is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("== " + main.getClass().getSimpleName());
		print(main.getWindow().getDecorView());
		// The buttons are collected once from the launcher's window before any click, and each
		// opened screen is taken as the launcher's next started activity.
		for (Button button : buttons(main.getWindow().getDecorView(), new java.util.ArrayList<Button>())) {
			button.performClick();
			Activity screen = AppTestBase.next(main);
			System.out.println("== " + button.getText() + " -> " + screen.getClass().getSimpleName());
			print(screen.getWindow().getDecorView());
		}
	}

	/**
	 * Walks depth first in child order and adds to the list it is given and returns.
	 */
	private static java.util.List<Button> buttons(View view, java.util.List<Button> found) {
		if (view instanceof Button) {
			found.add((Button) view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			buttons(((ViewGroup) view).getChildAt(i), found);
		}
		return found;
	}

	private static void print(View view) {
		// Buttons and edit fields are TextViews too, so they print here; isShown also checks every
		// ancestor, so nothing in a hidden subtree prints.
		if (view instanceof TextView && view.isShown()) {
			TextView text = (TextView) view;
			System.out.println("  " + view.getClass().getSimpleName() + ": " + text.getText()
					+ (text.getHint() == null ? "" : " (" + text.getHint() + ")"));
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
