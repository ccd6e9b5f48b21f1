/*
 * Shows the settings screen for one family member. It reads the member's key, code, alias and
 * avatar path from the launching intent, fills the header views, and asks SettingService for that
 * member's settings with a SettingCallback that holds this activity. The two app buttons open the
 * allowed-app and all-app screens and pass the same usercode to each. Both buttons therefore rely
 * on initView having read the extras first.
 */
package com.caltaro.mother;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltaro.mother.service.SettingService;
import com.caltaro.mother.utils.BitmapLoader;
import com.caltaro.mother.version2.AllAppActivity;
import com.caltaro.mother.version2.AllowAppActivity;

/**
 * 应用设置
 */
public class AppSettingActivity extends BaseActivity implements View.OnClickListener {
	
	private Button freeAppButton,allAppButton;
	private ImageButton backButton;
	private TextView titleView,nameView;
	private ImageView headView;
	private BitmapLoader bitmapUtils = BitmapLoader.getInstance();
	private SettingService settingService;
	TextView tipView;
	public String userKey,userCode,alias,headerImg;
	
	private void initView(){
		
		// Any extra missing from the intent leaves its field null. Those nulls then flow into the
		// name view, the avatar load, the settings request and the usercode extras.
		if(getIntent()!=null){
			userKey = getIntent().getStringExtra("userkey");
			userCode = getIntent().getStringExtra("usercode");
			alias = getIntent().getStringExtra("alias");
			headerImg = getIntent().getStringExtra("headerimg");
		}
		
		freeAppButton = (Button) findViewById(R.id.btn_freeapp);
		freeAppButton.setOnClickListener(this);
		
		allAppButton = (Button) findViewById(R.id.btn_allapp);
		allAppButton.setOnClickListener(this);
		
		backButton = (ImageButton)findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		
		titleView = (TextView)findViewById(R.id.tv_title);
		titleView.setText("应用设置");
		
		nameView = (TextView)findViewById(R.id.tv_name);
		nameView.setText(alias);
		
		tipView = (TextView)findViewById(R.id.tv_tip);
		
		// The avatar is only replaced when the loader returns a bitmap, so a failed or empty load
		// keeps the layout's default image.
		headView = (ImageView)findViewById(R.id.iv_user_head);
		Bitmap  bitmap =bitmapUtils.loadBitmap( headerImg);
		if(bitmap!=null){
			headView.setImageBitmap(bitmap);
		}
		
		// Runs last so that userCode has already been read from the intent before the request is
		// sent.
		loadSettings();
		
	}
	
	/**
	 * A new SettingService is made for each call, and the field keeps only the latest one.
	 */
	private void loadSettings(){
		settingService = new SettingService();
		settingService.fetchSettings(userCode, new SettingCallback(this));
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		
		// The allowed-app and all-app screens get only the usercode, not the key, alias or avatar.
		case R.id.btn_freeapp:
			Intent freeIntent = new Intent();
			freeIntent.setClass(this, AllowAppActivity.class);
			freeIntent.putExtra("usercode",userCode);
			startActivity(freeIntent);
			break;
			
		case R.id.btn_allapp:
			Intent allIntent = new Intent();
			allIntent.setClass(this, AllAppActivity.class);
			allIntent.putExtra("usercode",userCode);
			startActivity(allIntent);
			break;
			
		case R.id.btn_back:
			finish();
			break;
			
		}
		
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appsetting);
		
		initView();
	}
}
