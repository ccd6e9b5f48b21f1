/*
 * The home screen wires five buttons to their screens through one click handler and shows the
 * unread chat count on the chat button. The count is a static field that PollService raises while
 * no chat screen is open. onResume refreshes the label each time the screen returns.
 */
package com.caltaro.mother.version2;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.caltaro.mother.BaseActivity;
import com.caltaro.mother.EditNameActivity;
import com.caltaro.mother.FamilyAccountActivity;
import com.caltaro.mother.FamilyActivity;
import com.caltaro.mother.FindPasswordActivity;
import com.caltaro.mother.R;

/**
 * 主界面：每个功能一个按钮
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	/** 未读的亲聊消息数 */
	public static int unreadCount = 0;

	/**
	 * Each id here gets this activity as its click listener in onCreate; an id added here also
	 * needs a case in onClick.
	 */
	private static final int[] buttonIds = { R.id.btn_family, R.id.btn_account, R.id.btn_edit_name, R.id.btn_find_password, R.id.btn_chat };

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_family:
			openActivity(FamilyActivity.class);
			break;
		case R.id.btn_account:
			openActivity(FamilyAccountActivity.class);
			break;
		case R.id.btn_edit_name:
			openActivity(EditNameActivity.class);
			break;
		case R.id.btn_find_password:
			openActivity(FindPasswordActivity.class);
			break;
		case R.id.btn_chat:
			openActivity(ChatActivity.class);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		for (int id : buttonIds) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		// Example: an unreadCount of 3 gives the label 亲聊(3), while 0 shows just 亲聊.
		super.onResume();
		((Button) findViewById(R.id.btn_chat)).setText(unreadCount > 0 ? "亲聊(" + unreadCount + ")" : "亲聊");
	}
}
