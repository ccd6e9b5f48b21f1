/*
 * Family account management screen. Two rows open the password reset screen and the member
 * management screen. Logoff and exit login each show a confirm dialog first, and the positive
 * buttons go to LogoffConfirmListener or ExitConfirmListener, each of which holds this activity.
 * doLogoff and doExitLogin are package-visible, and each one checks connectivity with
 * ConnectionDetector before starting its service with a handler bound to this activity.
 */
package com.caltaro.mother;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltaro.mother.service.ExitLoginService;
import com.caltaro.mother.service.FamilyLogoffService;
import com.caltaro.mother.utils.ConnectionDetector;

/**
 * 家庭账号管理
 * 
 */
public class FamilyAccountActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout resetLayout,logoffLayout,manageLayout;
	private Button exitButton;
	private ImageButton backButton;
	private TextView titleView;
	FamilyLogoffService familyLogoffService;
	ExitLoginService exitLoginService;
	private TextView backTextView;

	private void initView() {

		backButton = (ImageButton)findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		
		backTextView = (TextView)findViewById(R.id.tv_back);
		backTextView.setOnClickListener(this);
		
		titleView = (TextView)findViewById(R.id.tv_title);
		titleView.setText("家庭账号管理");

		resetLayout = (RelativeLayout) findViewById(R.id.rl_reset);
		resetLayout.setOnClickListener(this);

		logoffLayout = (RelativeLayout) findViewById(R.id.rl_logoff);
		logoffLayout.setOnClickListener(this);
		
		manageLayout = (RelativeLayout)findViewById(R.id.rl_manage);
		manageLayout.setOnClickListener(this);

		exitButton = (Button) findViewById(R.id.btnExitAccount);
		exitButton.setOnClickListener(this);
	}

	/**
	 * 注销账号
	 */
	final void doLogoff() {
		ConnectionDetector detector = new ConnectionDetector(this);
		// With no connection, the request is never sent and only a toast is shown. The same check
		// guards doExitLogin.
		if (!detector.isConnected()) {
			showToast("请检查网络连接...");
			return;
		}
		// A new service is made for each request, and the field keeps only the latest one.
		familyLogoffService = new FamilyLogoffService();
		familyLogoffService.logoff(new FamilyUnbindHandler(this));
	}

	private void confirmLogoff() {
		// The cancel button has no listener, so it only closes the dialog. Logoff runs only from
		// the confirm listener.
		AlertDialog dialog =new AlertDialog.Builder(this)
		.setTitle("注销家庭账号")
		.setMessage("家庭账号及其下所有信息都将从系统中删除,账号下所有家庭成员的手机客户端将恢复到未登录状态。注销后,你可以重新注册家庭账号。" + "确定注销?")
		.setPositiveButton("确定", new LogoffConfirmListener(this))
		.setNegativeButton("取消", null).create();
		dialog.show();
		
	}

	final void doExitLogin(){
		ConnectionDetector detector = new ConnectionDetector(this);
		if (!detector.isConnected()) {
			showToast("请检查网络连接...");
			return;
		}
		// Sends no user data of its own; only the FamilyLogoutHandler holding this activity goes
		// with the request.
		exitLoginService = new ExitLoginService();
		exitLoginService.exitLogin( new FamilyLogoutHandler(this));
	}
	
	private void confirmExit() {
		// Built the same way as the logoff dialog: only the confirm button leads anywhere.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("退出登录")
				.setMessage("退出登录将使本机看不到学生手机,不能控制学生手机。" + "确定退出?")
				.setPositiveButton("确定", new ExitConfirmListener(this))
				.setNegativeButton("取消", null).create();
		dialog.show();
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Both navigation rows use openActivity from the base class, which starts the target
		// screen without any extras.
		case R.id.rl_reset:
			openActivity(SetPasswordActivity.class);
			break;

		case R.id.rl_manage:
			openActivity(FamilyManageActivity.class);
			break;
			
		case R.id.rl_logoff:
			confirmLogoff();
			break;

		case R.id.btnExitAccount:
			confirmExit();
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
		setContentView(R.layout.activity_manage);
		initView();
	}

}
