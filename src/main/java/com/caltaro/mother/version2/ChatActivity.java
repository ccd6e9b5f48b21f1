/*
 * The chat screen keeps one list of chat entries and adds to it from three paths: typed text,
 * recorded voice and messages pushed from the background. Typed text goes from the send button
 * through sendComposedMessage, which adds a local entry and posts a JMessage. For voice, touching
 * the record button sets AppContext.isRecording and starts a thread that posts icon updates to
 * uiHandler. When VoiceRecorderService completes, uiHandler uploads AppContext.orderFilePath, and
 * a successful upload appends a voice entry through appendMessage. Pushed JSON arrives in update
 * through the static pushObservable and is filtered, mapped to a display type and appended.
 */
package com.caltaro.mother.version2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltaro.mother.AppContext;
import com.caltaro.mother.BaseActivity;
import com.caltaro.mother.R;
import com.caltaro.mother.adapter.ChatAdapter;
import com.caltaro.mother.adapter.UserGridAdapter;
import com.caltaro.mother.jpush.JPushObservable;
import com.caltaro.mother.model.ChatEntity;
import com.caltaro.mother.model.JMessage;
import com.caltaro.mother.model.User;
import com.caltaro.mother.service.FileUploadService;
import com.caltaro.mother.service.IAsyncListener;
import com.caltaro.mother.service.ImageDownloader;
import com.caltaro.mother.service.MessageSendService;
import com.caltaro.mother.service.PollService;
import com.caltaro.mother.service.VoiceRecorderService;
import com.caltaro.mother.utils.AudioPlayer;
import com.caltaro.mother.utils.ChatHelper;
import com.caltaro.mother.utils.ConnectionDetector;
import com.caltaro.mother.utils.JsonListParser;
import com.caltaro.mother.utils.PreferenceUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance handles the clicks of all its buttons and receives push notifications as an
 * Observer.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener,
        Observer {

	/** 标题 */
	private TextView titleText;

	/** 返回 */
	private ImageButton backButton;
	
	/** 文字返回按钮 */
	private TextView backText;

	/** 切换会话用的子用户 */
	private ImageView downArrow;
	/**
	 * Its visibility is always set opposite to tipLayout by onClick and by the grid item listener,
	 * so one of the two panels shows at a time.
	 */
	LinearLayout userLayout;
	private LinearLayout tipLayout;

	/** 发送文字消息 */
	private EditText inputEditText = null;

	/** 录音图标 */
	private ImageView recordImage;

	/** 推送消息的被观察者 */
	public static JPushObservable pushObservable;
	
	/** 消息列表 */
	ListView messageList = null;
	
	/** 聊天室消息 */
	List<ChatEntity> chatEntities = null;
	
	/** 消息列表的适配 */
	ChatAdapter chatAdapter = null;
	
	int mode = 0;
	
	/** 当前会话用户的ID */
	int userId = 0;
	
	/** 录音后按钮交互 */
	LinearLayout recordLayout;
	
	/**
	 * Each upload and each send creates a new service and stores it here, so these fields hold
	 * only the latest one.
	 */
	private FileUploadService fileUploader = null;
	private MessageSendService messageSender;
	ChatHelper helper;

	/** 录音的振幅，根据振幅更新图标 */
	static float recordLevel = 0;
	/**
	 * The shown class only ever sets it to 0, once the record loop ends; it is public and static
	 * so code elsewhere can write the live value that the loop and updateRecordIcon read.
	 */
	public static double recordAmplitude = 0;
	/**
	 * 0 shows the record button (voice mode) and 1 shows the text box and send button;
	 * btn_keyboard flips between them.
	 */
	private int inputMode = 0;

	/** 切换用户 */
	GridView userGrid;
	UserGridAdapter userGridAdapter;

	/** 通知的声音和震动 */
	private SoundPool soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC,
			100);
	/**
	 * Maps a sound key to its SoundPool id; onCreate loads only key 1, and playSound looks its key
	 * up here, so a key has to be loaded before it is played.
	 */
	private HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>();
	private Vibrator vibrator;
	
	/** 按需获取用户的头像 **/
	private List<String> headerImages;
	
	/* 判断网络状态 **/
	ConnectionDetector connectionDetector;
	/**
	 * Refreshed from ConnectionDetector at each composed send rather than kept current.
	 */
	boolean networkConnected = false;
	
	/** 录音线程 **/
	private Thread recordThread;
	
	/** 说话，取消 */
	Button recordButton;
	
	/** 键盘，声音 切换发送消息 */
	private ImageButton keyboardButton;
	/** 输入法管理 */
	InputMethodManager inputMethodManager;
	
	private Button sendButton;
	private ImageButton sendImageButton;
	
	private VoiceRecorderService voiceRecorderService;	
	private PollService pollService;
	
	/**
	 * Each new instance replaces the shared observable and registers itself, so pushes reach only
	 * the newest chat screen. onDestroy clears it only while it is still this screen's own.
	 */
	public ChatActivity() {
		pushObservable = new JPushObservable();
		pushObservable.addObserver(this);
	}

	/**
	 * Refuses to do anything while offline, so no local entry is added and nothing is sent.
	 */
	private void sendComposedMessage(int msgType) {
		
		connectionDetector = new ConnectionDetector(this);
		networkConnected = connectionDetector.isConnected();
		if (!networkConnected) {
			showToast("请检查网络连接...");
			return;
		}
		
		ChatEntity entity = new ChatEntity();
		Date date = new Date();
		// The time is formatted from the local clock, for example 2 seconds past 3 pm becomes
		// 15:00:02 after the date, not taken from the server.
		entity.setChatTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(date));
		if (msgType == JMessage.MsgTypeText) {
			entity.setContent(inputEditText.getText().toString());
		} else {
			entity.setContent("3s语音消息");
		}
		// Local display types: 0 is own text and 3 is own voice; update adds 1 and 4 for other
		// users and 2 for addressed or control messages.
		if (msgType == JMessage.MsgTypeText) {
			entity.setMsgtype(0);
		} else if (msgType == JMessage.MsgTypeVoice) {
			entity.setMsgtype(3);
		}
		entity.setUserImage(AppContext.currentUser.getUsercode());
		chatEntities.add(entity);
		
		Log.e("chatlist", "添加数据");
		chatAdapter.notifyDataSetChanged();
		// Scrolls to the newest row, for example position 4 when the list holds 5 entries.
		messageList.setSelection(chatEntities.size() - 1);
		// sendToServer reads the text box before the next line clears it, so the two steps must
		// keep this order.
		sendToServer(inputEditText.getText().toString(), msgType);
		inputEditText.setText("");
	}

	/**
	 * Unlike sendComposedMessage, this performs no network check and sends before the entry is
	 * added; for voice the content passed in is the server file name.
	 */
	private void appendMessage(int msgType, String content) {
		ChatEntity entity = new ChatEntity();
		Date date = new Date();
		entity.setChatTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(date));
		if (msgType == JMessage.MsgTypeText) {
			entity.setContent(inputEditText.getText().toString());
			// 发送消息
			sendToServer(inputEditText.getText().toString(), msgType);
		} else {
			entity.setContent(content);
			sendToServer(content, msgType);
		}
		if (msgType == JMessage.MsgTypeText) {
			entity.setMsgtype(0);
		} else if (msgType == JMessage.MsgTypeVoice) {
			entity.setMsgtype(3);
		}
		entity.setUserImage(AppContext.currentUser.getUsercode());
		chatEntities.add(entity);		
		Log.e("chatlist", "添加数据");
		chatAdapter.notifyDataSetChanged();
		messageList.setSelection(chatEntities.size() - 1);

	}
	
	/**
	 * Every outgoing message has an empty recipient and the current user's code as sender.
	 */
	private void sendToServer(String content, int msgType){
			JMessage sendMessage = new JMessage();
			sendMessage.setData(content);
			sendMessage.setDt(System.currentTimeMillis());
			sendMessage.setFrom(AppContext.currentUser.getUsercode());
			sendMessage.setTo("");
			sendMessage.setType(msgType);
			// The JMessage is serialised to JSON and that string is the whole request body.
			String postBody = JsonListParser.toJson(sendMessage);

			messageSender = new MessageSendService();
			// Both outcomes are only logged, so an entry already shown locally stays in the list
			// even when sending fails.
			messageSender.send(postBody, new IAsyncListener() {

				@Override
				public void onComplete(String postData, String response) {
					Log.e("Touch", "发送信息成功" + response);
				}

				@Override
				public void onError(String reqUrl, String response,
						String errorInfo) {
					Log.e("Touch", "发送信息失败" + errorInfo);

				}
			});
	}
	
	/**
	 * Collects one header image URL per user and starts a download only when at least one user was
	 * given.
	 */
	private void downloadHeaderImages(List<User> users){
		headerImages = new ArrayList<String>();
		for (User user : users) {			
			String urlString = user.getHeaderimg();
			headerImages.add(urlString);
		}
		if (headerImages.size() > 0) {
			Log.e("info", headerImages.size() + "");
			ImageDownloader downloader = new ImageDownloader(headerImages, true);
			downloader.download();
		}
	}

	/**
	 * Either outcome deletes the local recording, so after this call the file at sourcePath is
	 * gone whether or not the server kept it.
	 */
	private void uploadFile(final String sourcePath){
			fileUploader = new FileUploadService();
			fileUploader.upload(sourcePath, 2, new IAsyncListener() {

				@Override
				public void onComplete(String postData, String response) {
					Log.e("Touch", "上传成功");
					// Deletion happens before the response is checked, so a result other than 0
					// also loses the local file.
					File f = new File(sourcePath);
					if (f.exists()) {
						f.delete();
					}
					try {
						JSONObject jsonObject = new JSONObject(response);
						// A result of 0 is success and must come with a "name" field; a missing
						// field or a body that is not JSON falls into the catch and shows the
						// failure toast.
						int result = jsonObject.getInt("result");
						if (result == 0) {
							String serverFileName = jsonObject.getString("name");
							// 发布语音消息
							appendMessage(JMessage.MsgTypeVoice, serverFileName);
						} else {
							showToast("文件上传失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
						showToast("文件上传失败");
					}
				}

				@Override
				public void onError(String reqUrl, String response, String errorInfo) {

					Log.e("Touch", "上传失败");
					File f = new File(sourcePath);
					if (f.exists()) {
						f.delete();
					}
				}
			});
	}

	/** 初始化视图 */
	private void initViews() {		
		// The conversation user id comes from stored preferences each time the views are set up.
		userId = PreferenceUtils.getInstance(this).userId;
		backButton = (ImageButton) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		backText = (TextView) findViewById(R.id.tv_back);
		backText.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText("亲聊");
		downArrow = (ImageView) findViewById(R.id.iv_down);
		userLayout = (LinearLayout) findViewById(R.id.layout_user);
		tipLayout = (LinearLayout) findViewById(R.id.layout_tip);
		downArrow.setOnClickListener(this);
		userLayout.setOnClickListener(this);
		tipLayout.setOnClickListener(this);
		
		inputEditText = (EditText) findViewById(R.id.et_content);
		recordButton = (Button) findViewById(R.id.btn_recording);
		keyboardButton = (ImageButton) findViewById(R.id.btn_keyboard);
		sendImageButton = (ImageButton) findViewById(R.id.ib_send);
		sendButton = (Button) findViewById(R.id.btn_send);
		recordLayout = (LinearLayout) findViewById(R.id.layout_record);
		// Hidden at start; both back handlers finish the screen only while this layout is not
		// visible.
		recordLayout.setVisibility(View.GONE);
		messageList = (ListView) findViewById(R.id.listview);
		// The adapter is given this list, and later code adds to it and calls notifyDataSetChanged
		// rather than handing the adapter a new list.
		chatEntities = new ArrayList<ChatEntity>();
		Log.e("chatlist", "初始化");
		chatAdapter = new ChatAdapter(this, chatEntities);
		messageList.setAdapter(chatAdapter);
		userGrid = (GridView) findViewById(R.id.gird_user);
		userGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Any grid item closes the user panel and shows the tip again; the chosen position is not
		// read.
		userGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				userLayout.setVisibility(View.GONE);
				tipLayout.setVisibility(View.VISIBLE);
			}
		});
		sendImageButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		recordButton.setOnClickListener(this);
		keyboardButton.setOnClickListener(this);
		recordImage = (ImageView) findViewById(R.id.iv_record);
		// Touch down starts a new sampling thread; moving or lifting only changes the shared flag
		// that the thread checks.
		recordButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// 开始录音
					AppContext.isRecording = true;
					startRecordingThread();
					break;
				case MotionEvent.ACTION_MOVE:
					// The finger counts as out of range past the right edge, at or left of the
					// left edge, more than one button height above it or two heights below its
					// top. For a 200 by 80 button, x 210 or y -90 cancels, while y 150 keeps
					// recording.
					if (recordButton != null
							&& (event.getX() >= recordButton.getWidth()
									|| event.getX() <= 0
									|| event.getY() <= (0 - recordButton
											.getHeight()) || event.getY() >= 2 * recordButton
										.getHeight())) {
						// 取消录音
						AppContext.isRecording = false;
					} else {
						// 继续录音
						AppContext.isRecording = true;
					}
					break;
				case MotionEvent.ACTION_UP:
					// 停止录音
					AppContext.isRecording = false;
					break;
				}
				// Returning false leaves the event unconsumed, so the button's own click handling
				// still runs.
				return false;
			}
		});
	}
	
	private Runnable recordRunnable = new Runnable() {
		@Override
		public void run() {
			// The loop runs only while AppContext.isRecording is true. Touch up, dragging out of
			// range and startUpload all clear it, which ends this thread; the amplitude is then
			// reset to 0.
			while (AppContext.isRecording) {
				recordLevel = (float) recordAmplitude;
				Message msg = new Message();
				msg.what = 0;					
				uiHandler.sendMessage(msg);
				try {
					// 5 * 1000 / 32 is integer arithmetic: 5000 / 32 gives 156 ms, about six icon
					// updates a second.
					Thread.sleep(5 * 1000 / 32);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			recordAmplitude = 0;
		}
	};

	/**
	 * Built with no Looper argument while the activity is constructed, so messages are handled on
	 * the UI thread; the sampling thread and recorder callback post here instead of touching
	 * views.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 0 is a periodic icon refresh, 1 is recording finished and upload, and 2 is a
			// too-short recording.
			case 0:			
				updateRecordIcon();
				break;
			case 1:
				startUpload();
				updateRecordIcon();
				break;
			case 2:
				showFailureToast();
				break;
			}

			super.handleMessage(msg);
		}

	};

	/** 更新录音的图标，通过振幅 */
	final void updateRecordIcon() {
		// Icons step every 400 units, for example 950 selects icon 03; exactly 400, 800, 1200,
		// 1600 or 2000 matches no branch and keeps the previous icon.
		if (recordAmplitude < 400) {
			recordImage.setImageResource(R.drawable.record_animate_01);
		} else if (recordAmplitude > 400 && recordAmplitude < 800) {
			recordImage.setImageResource(R.drawable.record_animate_02);
		} else if (recordAmplitude > 800 && recordAmplitude < 1200) {
			recordImage.setImageResource(R.drawable.record_animate_03);
		} else if (recordAmplitude > 1200 && recordAmplitude < 1600) {
			recordImage.setImageResource(R.drawable.record_animate_04);
		} else if (recordAmplitude > 1600 && recordAmplitude < 2000) {
			recordImage.setImageResource(R.drawable.record_animate_05);
		} else if (recordAmplitude > 2000) {
			recordImage.setImageResource(R.drawable.record_animate_06);
		}
	}

	/** 停止录音并上传语音文件 */
	final void startUpload() {
		// 停止录音

		AppContext.isRecording = false;
		// 上传到服务器
		uploadFile(AppContext.orderFilePath);
	}

	/** 语音长度太短之后提醒 */
	final void showFailureToast() {
		// Builds a centred custom toast view with the short-voice image above a white 14sp
		// message.
		Toast toast = new Toast(this);
		LinearLayout toastView = new LinearLayout(this);
		toastView.setOrientation(LinearLayout.VERTICAL);
		toastView.setPadding(20, 20, 20, 20);
		ImageView image = new ImageView(this);
		image.setImageResource(R.drawable.voice_to_short);
		TextView text = new TextView(this);
		text.setText(R.string.voice_failure);
		text.setTextSize(14);
		text.setTextColor(Color.WHITE);
		toastView.addView(image);
		toastView.addView(text);
		toastView.setGravity(Gravity.CENTER);
		toastView.setBackgroundResource(R.drawable.record_bg);
		toast.setView(toastView);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Poll results are only logged and errors are ignored, so nothing from polling reaches the
	 * chat list here.
	 */
	private void initPollService(){
		 pollService = new PollService();
		 pollService.start(new IAsyncListener() {
			
			@Override
			public void onError(String reqUrl, String response, String errorInfo) {
			}
			
			@Override
			public void onComplete(String postData, String response) {
				Log.e("Touch", "轮询成功");
				Log.e("Touch", response);
			}
		 });
	}
	/*
	 * 用户信息更新后调用
	 */
	private void refreshRecorder(){
		// Runs when a push says user info changed; it starts a new recorder service and stores it
		// in place of the current one.
		initVoiceRecorder();
	}
	
	/*
	 * 初始化录音服务
	 */
	private void initVoiceRecorder(){
		// On completion the recorder posts what 1, so the upload and icon reset run on the UI
		// thread.
		voiceRecorderService = new VoiceRecorderService();
		voiceRecorderService.start(new IAsyncListener() {
			
			@Override
			public void onError(String reqUrl, String response, String errorInfo) {
				Log.e("Touch", "发生错误");
			}
			
			@Override
			public void onComplete(String postData, String response) {
				Message msg = new Message();
				msg.what = 1;
				uiHandler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Every touch down creates a fresh thread; it ends on its own once the recording flag is
	 * false.
	 */
	void startRecordingThread(){
		recordThread = new Thread(recordRunnable);
		recordThread.start();
	}
	
	
	public void playSound(int sound, int number) {
		AudioManager audioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		float currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		float maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The current volume over the maximum. For example, 6 of 15 gives 0.4 for both channels.
		float volumeRatio = currentVolume / maxVolume;

		// In SoundPool.play, priority is 1, loop 1 repeats the sound once so it plays twice, and
		// rate 1f is normal speed.
		soundPool.play(soundIds.get(sound), volumeRatio, volumeRatio, 1, 1, 1f);
	}

	public void vibrateOrBeep() {
		// isChatVisible is true between onStart and onStop. While the screen is visible the phone
		// vibrates; otherwise the sound plays.
		if (AppContext.isChatVisible) {
			// The pattern waits 100 ms, vibrates 300 ms, waits 100 ms and vibrates 300 ms; repeat
			// -1 plays it once.
			long[] vibrateTime = { 100, 300, 100, 300 };
			if (vibrator != null) {
				vibrator.vibrate(vibrateTime, -1);
			}
		} else {
			playSound(1, 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			// The check trims, so text of only spaces is rejected, but the text that is sent keeps
			// its spaces.
			if (inputEditText.getText().toString().trim().equals("")) {
				Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
			} else {
				sendComposedMessage(JMessage.MsgTypeText);
			}
			break;
		case R.id.btn_keyboard:
			if (inputMode == 0) {
				recordButton.setVisibility(View.GONE);
				inputEditText.setVisibility(View.VISIBLE);
				inputEditText.setFocusable(true);
				inputEditText.requestFocus();
				// inputMethodManager comes from onCreate, so this branch depends on onCreate
				// having run.
				inputMethodManager.showSoftInput(inputEditText, 0);
				keyboardButton.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_sound));
				sendButton.setVisibility(View.VISIBLE);
				inputMode = 1;
			} else {
				// The keyboard is hidden only while the input method is active before returning to
				// voice mode.
				if (inputMethodManager.isActive()) {
					inputMethodManager.hideSoftInputFromWindow(
							inputEditText.getWindowToken(), 0);
				}
				keyboardButton.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_keyboard));
				recordButton.setVisibility(View.VISIBLE);
				inputEditText.setVisibility(View.GONE);
				sendButton.setVisibility(View.GONE);
				inputMode = 0;
			}
			break;
		case R.id.btn_recording:
			// A tap on the record button stops voice playback in both the shared player and the
			// adapter.
			AudioPlayer.getInstance().stop();
			chatAdapter.stopPlaying();
			break;
		case R.id.layout_tip:
			userLayout.setVisibility(View.VISIBLE);
			tipLayout.setVisibility(View.GONE);
			break;
		case R.id.layout_user:
			userLayout.setVisibility(View.GONE);
			tipLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_down:
			userLayout.setVisibility(View.VISIBLE);
			tipLayout.setVisibility(View.GONE);
			break;
		case R.id.btn_back:
			// Back is ignored while the record layout shows; otherwise it clears
			// MainActivity.unreadCount before closing.
			if (recordLayout
					.getVisibility() != View.VISIBLE){
				MainActivity.unreadCount = 0;
				finish();
			}				
			break;
		case R.id.tv_back:
			if (recordLayout.getVisibility() != View.VISIBLE){
				MainActivity.unreadCount = 0;
				finish();
			}
			break;
		}
	}

	/**
	 * Views are set up before the recorder and poll services start, because recorder completion
	 * updates recordImage through uiHandler.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Loads the notification sound under key 1, the key vibrateOrBeep plays when the screen is
		// not visible.
		soundIds.put(1,
				soundPool.load(this, R.raw.msg, 1));
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initViews();
		initVoiceRecorder();
		initPollService();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Once this screen's own observable is cleared, pushes arriving after this have none to
		// reach. A newer screen's observable stays. The read time marks what was seen.
		if (pushObservable != null) {
			pushObservable.deleteObserver(this);
			if (pushObservable.countObservers() == 0) {
				pushObservable = null;
			}
		}
		// After release the pool can no longer play, so playSound must not run after this point.
		soundPool.release();
		// Stores the moment the screen closed as the last read time.
		PreferenceUtils.saveReadTime(this, System.currentTimeMillis());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		// Any key press clears the unread count before the default key handling, which for back
		// closes the screen.
		MainActivity.unreadCount = 0;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		// The visible flag set here and cleared in onStop decides between vibrating and playing a
		// sound for new messages.
		AppContext.isChatVisible = true;
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Leaving the screen stops any voice playback before it is marked as not visible.
		AudioPlayer.getInstance().stop();
		AppContext.isChatVisible = false;
		super.onStop();
	}

	@Override
	public void update(Observable observable, Object arg) {// 接受从后台推送过来的数据
		// The raw JSON is taken from the observable that notified, which is expected to be a
		// JPushObservable.
		String jsonString = ((JPushObservable) observable).getMessage(); 
		try {

			JSONObject jsonObject = new JSONObject(jsonString);
			// The type is read first; a user info update only refreshes the recorder and adds
			// nothing to the list.
			int msgType = jsonObject.getInt("type");
			if(msgType == JMessage.MsgTypeUpdateUserInfo){
				//更新用户信息
				refreshRecorder();
			}else{
				String from = jsonObject.getString("from");
				String to = jsonObject.getString("to");
				long dt = jsonObject.getLong("dt");
				String data = jsonObject.getString("data");
				JMessage jMessage = new JMessage();
				jMessage.setData(data);
				jMessage.setDt(dt);
				jMessage.setFrom(from);
				jMessage.setTo(to);
				jMessage.setType(msgType);
				
				// Location responses leave before any entry is built.
				if (jMessage.getType() == JMessage.MsgTypeLocationResponse) {
					// 位置消息不显示
					return;
				}
				
				ChatEntity chatEntity = new ChatEntity();
				chatEntity.setChatTime(new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss").format(jMessage.getDt()));
				chatEntity.setUserImage(jMessage.getFrom());
				
				// Own messages map text to 0 and voice to 3; another user's map to 1 and 4. Other
				// types keep the entity's default display type.
				if (jMessage.getFrom() != null) {				
					if (jMessage.getFrom().equals(AppContext.currentUser.getUsercode())) {
						if (jMessage.getType() == JMessage.MsgTypeText) {
							chatEntity.setMsgtype(0);
						} else if (jMessage.getType() == JMessage.MsgTypeVoice) {
							chatEntity.setMsgtype(3);
						}
					} else {
						if (jMessage.getType() == JMessage.MsgTypeText) {
							chatEntity.setMsgtype(1);
						} else if (jMessage.getType() == JMessage.MsgTypeVoice) {
							chatEntity.setMsgtype(4);
						}
					}
				}
				// getString never returns null, and any non-empty recipient forces display type 2
				// over the sender mapping.
				if(!jMessage.getTo().equals("")){
					chatEntity.setMsgtype(2);
				}			
				else {
					if (jMessage.getType() == JMessage.MsgTypeSetControl) {
						chatEntity.setMsgtype(2);
					} else if(jMessage.getType() == JMessage.MsgTypeStatusControl){
						chatEntity.setMsgtype(2);
					} else if(jMessage.getType() == JMessage.MsgTypeAppAdd){
						chatEntity.setMsgtype(2);
					} else if(jMessage.getType() == JMessage.MsgTypeAppRemove){
						chatEntity.setMsgtype(2);
					} else if(jMessage.getType() == JMessage.MsgTypeStatusReport){
						chatEntity.setMsgtype(2);
					} else if(jMessage.getType() == JMessage.MsgTypeAppStatusResult){
						chatEntity.setMsgtype(2);
					} 
				}
				
				// Control and status types return here without being shown, so the 2 set for them
				// above never reaches the list. A text from another user with a recipient is still
				// shown, as type 2.
				if(jMessage.getType() == JMessage.MsgTypeStatusControl 
				|| jMessage.getType() == JMessage.MsgTypeStatusReport
				|| jMessage.getType() == JMessage.MsgTypeAppStatusResult
				|| jMessage.getType() == JMessage.MsgTypeSetControl
				|| jMessage.getType() == JMessage.MsgTypeAppAdd
				|| jMessage.getType() == JMessage.MsgTypeAppRemove
				){
					return;
				}
				chatEntity.setContent(jMessage.getData());
				// Creates a list if there is none, so the add that follows has one to work with.
				if (chatEntities == null) {
					chatEntities = new ArrayList<ChatEntity>();
				}
				chatEntities.add(chatEntity);
				Log.e("chatlist", "添加数据");
				// Only messages that reach the list vibrate or beep.
				vibrateOrBeep();
				chatAdapter.notifyDataSetChanged();
				messageList.setSelection(chatEntities.size() - 1);
			}

		} catch (JSONException e) {
			// Invalid JSON or a missing field drops the whole message after logging.
			e.printStackTrace();
			Log.e("touch", e.toString());
		}

	}
}
