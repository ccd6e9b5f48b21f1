/*
 * Robolectric tests for the chat screen. They cover sending text, receiving polled messages,
 * recording and playing voice, switching input panels, and deciding which pushed messages become
 * rows. Incoming messages are added to FamilyServer.messages and fetched by PollService when the
 * main looper advances by PollService.INTERVAL. Outgoing text and voice are checked in the same
 * server's message list and files. Row types are read back from the ChatEntity items of the list
 * adapter.
 */
package com.caltaro.mother;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.caltaro.mother.model.ChatEntity;
import com.caltaro.mother.model.JMessage;
import com.caltaro.mother.service.PollService;
import com.caltaro.mother.utils.PreferenceUtils;
import com.caltaro.mother.utils.ServerConfig;
import com.caltaro.mother.version2.ChatActivity;
import com.caltaro.mother.version2.MainActivity;

import family.FamilyServer;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class ChatTest extends AppTestBase {

	/**
	 * Opens chat through the main screen's chat button, as a user would.
	 */
	private static ChatActivity chat() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.btn_chat);
		return (ChatActivity) next(main);
	}

	/**
	 * The chat rows shown in the screen's list view.
	 */
	private static ListView rows(Activity chat) {
		return chat.findViewById(R.id.listview);
	}

	/**
	 * The message type stored in a row's ChatEntity.
	 */
	private static int code(Activity chat, int row) {
		return ((ChatEntity) rows(chat).getAdapter().getItem(row)).getMsgtype();
	}

	/**
	 * Builds message JSON with dt one millisecond after now, so it is later than any read time
	 * recorded earlier in the same test.
	 */
	private static String message(String from, String to, int type, String data) {
		return "{\"data\":\"" + data + "\",\"dt\":" + (System.currentTimeMillis() + 1) + ",\"from\":\"" + from
				+ "\",\"to\":\"" + to + "\",\"type\":" + type + "}";
	}

	private static void poll() {
		// Advances the main looper's clock by one polling interval so the delayed next poll runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PollService.INTERVAL));
	}

	@Test
	public void sendText() throws Exception {
		ChatActivity chat = chat();
		click(chat, R.id.btn_keyboard);
		EditText input = chat.findViewById(R.id.et_content);
		// Text made only of spaces counts as empty.
		input.setText("  ");
		click(chat, R.id.btn_send);
		assertEquals("内容不能为空", toast());
		input.setText("晚饭好了");
		click(chat, R.id.btn_send);
		// The sent text appears as row type 0 right after the click.
		assertEquals(0, code(chat, 0));
		waitFor(() -> FamilyServer.messages.size() == 1);
		// The stored message carries the text and parent 1000 as the sender.
		assertTrue(FamilyServer.messages.get(0).contains("\"data\":\"晚饭好了\""));
		assertTrue(FamilyServer.messages.get(0).contains("\"from\":\"1000\""));
		// With no network, the send stops at the toast and adds no row.
		shadowOf((ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		input.setText("再见");
		click(chat, R.id.btn_send);
		assertEquals("请检查网络连接...", toast());
		assertEquals(1, rows(chat).getAdapter().getCount());
	}

	@Test
	public void receiveShowsOrCountsUnread() throws Exception {
		ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class).setup();
		ChatActivity chat = screen.get();
		// A text from 1001 with an empty recipient, to be fetched by the next poll.
		FamilyServer.messages.add(message("1001", "", JMessage.MsgTypeText, "我到家了"));
		poll();
		waitFor(() -> rows(chat).getAdapter().getCount() == 1);
		// An incoming text is row type 1, while the user's own text is type 0.
		assertEquals(1, code(chat, 0));
		click(chat, R.id.btn_back);
		// After the chat screen is destroyed, a read time is stored; with no chat open, the next
		// message only raises unreadCount.
		screen.pause().stop().destroy();
		assertTrue(PreferenceUtils.loadReadTime(chat) > 0);
		FamilyServer.messages.add(message("1002", "", JMessage.MsgTypeText, "作业写完了"));
		poll();
		waitFor(() -> MainActivity.unreadCount == 1);
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The main screen's label shows the count in brackets.
		assertEquals("亲聊(1)", ((Button) main.findViewById(R.id.btn_chat)).getText());
		ChatActivity again = chat();
		// The reopened chat starts from the stored read time, so only the newer message is
		// expected as a row.
		waitFor(() -> rows(again).getAdapter().getCount() == 1);
		click(again, R.id.tv_back);
		// Leaving chat resets the unread count to 0 and closes the screen.
		assertEquals(0, MainActivity.unreadCount);
		assertTrue(again.isFinishing());
	}

	@Test
	public void voiceRecordSendAndPlay() throws Exception {
		ChatActivity chat = chat();
		View record = chat.findViewById(R.id.btn_recording);
		// Presses the record button, holds it for 500 ms and then releases it, as a user would.
		record.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
		Thread.sleep(500);
		record.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		// The release leads to one message on the server whose data is a file key, and the same
		// key names the stored file under the 2/ prefix.
		waitFor(() -> FamilyServer.messages.size() == 1);
		ChatEntity row = (ChatEntity) rows(chat).getAdapter().getItem(0);
		// The user's own voice message is row type 3.
		assertEquals(3, row.getMsgtype());
		assertTrue(FamilyServer.messages.get(0).contains("\"data\":\"" + row.getContent() + "\",\"dt\""));
		// The stored bytes begin with RIFF, the tag that VoiceRecorderService writes at the start
		// of its WAV header.
		assertEquals("RIFF", new String(FamilyServer.files.get("2/" + row.getContent()), 0, 4));

		// The playback URL expected for the row's file key.
		String url = ServerConfig.serverUrl + "service/filedownload.do?type=2&key=" + row.getContent();
		// Registers the URL with Robolectric's media player shadow, with a duration of 3000 ms and
		// no preparation delay, so preparation can complete.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
		ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		// Captures the shadow of the player that is created when the row's content is clicked.
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
		rows(chat).getAdapter().getView(0, null, rows(chat)).findViewById(R.id.tv_content).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// STARTED shows that the player was prepared and then started.
		assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
	}

	@Test
	public void keyboardAndPanelsToggle() throws Exception {
		ChatActivity chat = chat();
		// Keyboard mode swaps the record button for the text box and send button, and a second
		// click swaps them back.
		click(chat, R.id.btn_keyboard);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.et_content).getVisibility());
		assertEquals(View.VISIBLE, chat.findViewById(R.id.btn_send).getVisibility());
		assertEquals(View.GONE, chat.findViewById(R.id.btn_recording).getVisibility());
		click(chat, R.id.btn_keyboard);
		assertEquals(View.GONE, chat.findViewById(R.id.et_content).getVisibility());
		assertEquals(View.VISIBLE, chat.findViewById(R.id.btn_recording).getVisibility());
		// layout_tip and layout_user take turns, so clicking one shows the other.
		click(chat, R.id.layout_tip);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.layout_user).getVisibility());
		assertEquals(View.GONE, chat.findViewById(R.id.layout_tip).getVisibility());
		click(chat, R.id.layout_user);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.layout_tip).getVisibility());
	}

	@Test
	public void updateRules() throws Exception {
		// Two chat screens exist at the same time, and the older one is destroyed before messages
		// are pushed to the static observable.
		ActivityController<ChatActivity> older = Robolectric.buildActivity(ChatActivity.class).setup();
		ChatActivity chat = chat();
		older.pause().stop().destroy(); // the newer screen keeps its observable
		// Messages are pushed straight into the observable, without the server or polling.
		ChatActivity.pushObservable.setMessage(message("1000", "", JMessage.MsgTypeText, "我的"));
		ChatActivity.pushObservable.setMessage(message("1001", "", JMessage.MsgTypeVoice, "v1"));
		ChatActivity.pushObservable.setMessage(message("1001", "1000", JMessage.MsgTypeText, "单独的"));
		ChatActivity.pushObservable.setMessage(message("1001", "", JMessage.MsgTypeSetControl, "控制"));
		ChatActivity.pushObservable.setMessage(message("1001", "", JMessage.MsgTypeLocationResponse, "位置"));
		ChatActivity.pushObservable.setMessage("{\"type\":1,\"from\":\"1001\"}");
		// Text that is not JSON must not throw; the row count below shows that it adds nothing.
		ChatActivity.pushObservable.setMessage("不是JSON");
		ChatActivity.pushObservable.setMessage("{\"type\":" + JMessage.MsgTypeUpdateUserInfo + "}");
		// Eight pushes leave three rows, with types 0, 4 and 2 in order; the user's own text was
		// type 0 in sendText, and the other pushes add no row.
		assertEquals(3, rows(chat).getAdapter().getCount());
		assertEquals(0, code(chat, 0));
		assertEquals(4, code(chat, 1));
		assertEquals(2, code(chat, 2));
	}
}
