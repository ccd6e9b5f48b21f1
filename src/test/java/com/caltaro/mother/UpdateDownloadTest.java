/*
 * Tests MulitUpdateAppTask.download against FamilyServer and reads progress from notification 0 on
 * the app's NotificationManager. A finished download must leave the served bytes in
 * AppContext.tempDir and start an ACTION_VIEW intent for that file. A missing file must end in a
 * failure notice, with no file left and no install started.
 */
package com.caltaro.mother;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.caltaro.mother.utils.MulitUpdateAppTask;
import com.caltaro.mother.utils.ServerConfig;

import family.FamilyServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class UpdateDownloadTest extends AppTestBase {

	private static String notice() {
		Context app = AppContext.getInstance();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		android.app.Notification notification = shadowOf(manager).getNotification(0);
		// An empty string until the notification exists, so waitFor can poll from the start.
		if (notification == null) {
			return "";
		}
		// The custom content view is inflated into a throwaway FrameLayout only to read the text
		// of its tv view.
		return ((TextView) notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.tv)).getText().toString();
	}

	@Test
	public void downloadShowsProgressAndInstalls() throws Exception {
		// FamilyServer maps /download/mother.apk to its files key 3/mother.apk.
		new MulitUpdateAppTask(AppContext.getInstance()).download(ServerConfig.serverUrl + "download/mother.apk");
		// Peeking leaves the install intent queued for the checks below.
		waitFor(() -> notice().equals("下载进度100%") && shadowOf(AppContext.getInstance()).peekNextStartedActivity() != null);
		File apk = new File(AppContext.tempDir, "mother.apk");
		Intent install = shadowOf(AppContext.getInstance()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk.getPath(), install.getData().getPath());
		assertArrayEquals(FamilyServer.files.get("3/mother.apk"), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void missingFileFails() throws Exception {
		// There is no 3/none.apk entry, so FamilyServer replies 404.
		new MulitUpdateAppTask(AppContext.getInstance()).download(ServerConfig.serverUrl + "download/none.apk");
		waitFor(() -> notice().equals("下载失败"));
		assertFalse(new File(AppContext.tempDir, "none.apk").exists());
		assertNull(shadowOf(AppContext.getInstance()).getNextStartedActivity());
	}
}
