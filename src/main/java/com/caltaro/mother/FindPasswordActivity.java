/*
 * Password recovery screen. The user enters a phone number, which is checked for emptiness, for
 * mobile-number format and against the current account. It is then sent through PasswordService2
 * with a FindPasswordCallback, but only when a network is active. The entered number is kept in
 * the phone field, so it is still there after the click.
 */
package com.caltaro.mother;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.caltaro.mother.service.PasswordService2;
import com.caltaro.mother.utils.PhoneUtils;

/**
 * 找回密码
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {

	private Button findButton;
	private ImageButton backButton;
	private TextView titleView;
	private EditText phoneEdit;
	private TextView backTextView;
	String phone;
	private PasswordService2 passwordService;
		
	
	private void initView(){
		
		findButton = (Button) findViewById(R.id.btn_find);
		findButton.setOnClickListener(this);
		
		backTextView = (TextView)findViewById(R.id.tv_back);
		backTextView.setOnClickListener(this);
		
		backButton = (ImageButton)findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		
		titleView = (TextView)findViewById(R.id.tv_title);
		titleView.setText("找回密码");
		
		phoneEdit = (EditText)findViewById(R.id.et_user);
		
	}
	
	/**
	 * 提交手机号码,找回密码
	 */
	private void findPassword(String phone){
		passwordService = new PasswordService2();
		passwordService.requestPassword(phone, new FindPasswordCallback(this));
	}
	

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		
		case R.id.btn_find:
			phone = phoneEdit.getText().toString();
			// The checks run in order (empty, then format, then account match), and the first one
			// that fails shows its own toast and stops.
			if(phone.equals("")){
				showToast("手机号不能为空");
				return;
			}
			if(!PhoneUtils.isMobileNumber(phone)){
				showToast("请输入正确的手机号");
				return;
			}
			// Passes when the input equals the stored cellphone or the stored user key is empty.
			// Any other number is rejected. AppContext.currentUser and its key must both be
			// non-null here.
			if(phone.equals(AppContext.currentUser.getCellphone())||AppContext.currentUser.getUserkey().equals("")){
				//真正的家长账号或未注册的家长账号
			}else{
				showToast("请输入此家庭账号注册的手机号");
				return;
			}
			
			// If there is no connectivity service or no active network, a failure toast is shown
			// and nothing is sent.
			ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity == null) {
				showToast("操作失败，请检查网络是否连接");
			} else {
				NetworkInfo ne = connectivity.getActiveNetworkInfo();
				if (ne != null) {
					// An active network that reports itself unavailable sends nothing and shows no
					// message.
					if (ne.isAvailable()) {
						findPassword(phone);
					}
				} else {
					showToast("操作失败，请检查网络是否连接");
				}
			}
			
			break;
			
		// The back image and the back text both close the screen.
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_back:
			finish();
			break;
			
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpsw);
		
		initView();
	}
	
	

}
