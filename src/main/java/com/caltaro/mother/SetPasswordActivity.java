/*
 * Screen for setting a new password. The set button sends the typed text to the password service
 * and closes the screen on success; both back controls close it at once.
 */
package com.caltaro.mother;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caltaro.mother.service.OnServiceLoadListener;
import com.caltaro.mother.service.PasswordService;

/**
 * 重置密码
 */
public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {

	private EditText passwordEdit;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_set:
			String password = passwordEdit.getText().toString();
			// Only an exactly empty field is stopped here; any other input goes to the server
			// unchanged.
			if (password.equals("")) {
				showToast("密码不能为空");
				return;
			}
			new PasswordService().setPassword(password, new OnServiceLoadListener() {

				@Override
				public void onLoadComplete(Object object) {
					showToast("密码重置成功");
					finish();
				}

				@Override
				public void onLoadFailed(String error) {
					// On failure the screen stays open so the user can try again.
					showToast("密码重置失败：" + error);
				}
			});
			break;
		// Both back controls share the same case.
		case R.id.btn_back:
		case R.id.tv_back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setpassword);
		((TextView) findViewById(R.id.tv_title)).setText("重置密码");
		passwordEdit = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.btn_set).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.tv_back).setOnClickListener(this);
	}
}
