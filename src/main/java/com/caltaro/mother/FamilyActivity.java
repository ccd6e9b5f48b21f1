/*
 * Lists family members. initView puts an empty MemberAdapter on the list and starts
 * FamilyMemberService's fetch with a FamilyMembersHandler. loadHeaderImages builds one avatar URL
 * per member by prefixing ServerConfig.IMAGE_HOST, then starts a single ImageDownloader for all of
 * them. Both taps and long presses on rows go to MemberLongClickListener instances.
 * showConfirmDialog is overridden here with the same dialog as the base class.
 */
package com.caltaro.mother;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.caltaro.mother.adapter.MemberAdapter;
import com.caltaro.mother.model.User;
import com.caltaro.mother.service.FamilyMemberService;
import com.caltaro.mother.service.ImageDownloader;
import com.caltaro.mother.utils.ServerConfig;

import java.util.ArrayList;
import java.util.List;

public class FamilyActivity extends BaseActivity implements View.OnClickListener {

	MemberAdapter adapter=null;
	private ListView listView = null;
	private ImageButton backButton;
	private TextView titleView;
	private TextView backTextView;
	List<User> users = null;
	private List<String> headerImgUrls;
	private FamilyMemberService familyService;
	
	private void initView(){
		backTextView = (TextView)findViewById(R.id.tv_back);
		backTextView.setOnClickListener(this);
		
		backButton = (ImageButton)findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		
		titleView = (TextView)findViewById(R.id.tv_title);
		titleView.setText("家庭成员");
		
		listView = (ListView) findViewById(R.id.lv_list);
		// The adapter starts with null data, before the member request is made.
		adapter = new MemberAdapter(this,null);
		listView.setAdapter(adapter);
		
		AdapterView.OnItemLongClickListener onLongClick = new MemberLongClickListener(this);
		listView.setOnItemLongClickListener(onLongClick);
		// A separate instance of the same listener class handles ordinary taps as well as long
		// presses.
		listView.setOnItemClickListener(new MemberLongClickListener(this));
		
		loadMembers();
		
	}
	
	/**
	 * 下载头像
	 */
	void loadHeaderImages(List<User> list) {
		String HOST = ServerConfig.IMAGE_HOST;
		// Rebuilt from scratch on each call, so the URLs of earlier lists are dropped.
		headerImgUrls = new ArrayList<String>();
		for (User user : list) {
			String headerImg = user.getHeaderimg();
			// Example: a header path "a.png" becomes IMAGE_HOST followed by "a.png". A null header
			// path is appended as the text "null".
			String url =  HOST + headerImg;
			headerImgUrls.add(url);
		}
		// An empty member list starts no download and writes no log line.
		if (headerImgUrls.size() > 0) {
			Log.e("info", headerImgUrls.size() + "");
			// One downloader handles all URLs in list order.
			ImageDownloader headerDownloader = new ImageDownloader(headerImgUrls, true);
			// 开始下载
			headerDownloader.start();
		}
	}
	
	/**
	 * 加载家人列表
	 */
	private void loadMembers(){
		familyService = new FamilyMemberService();
		familyService.fetchMembers( new FamilyMembersHandler(this));
	}
	
	/**
	 * Declared here because the base class's builder is private and this subclass cannot reach it.
	 */
	private AlertDialog.Builder dialogBuilder;
	
	@Override
	public void showConfirmDialog(String title, String message, DialogInterface.OnClickListener confirmListener,
			android.content.DialogInterface.OnClickListener cancelListener) {
		// The dialog is tied to this activity's window and is shown right away.
		dialogBuilder = new AlertDialog.Builder(FamilyActivity.this);
		dialogBuilder.setMessage(message);
		dialogBuilder.setTitle(title);
		dialogBuilder.setPositiveButton("确认",confirmListener);
		dialogBuilder.setNegativeButton("取消",cancelListener);
		dialogBuilder.create().show();
	}
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		// The back text and the back image both just close the screen.
		case R.id.tv_back:
			finish();
			break;
			
		case R.id.btn_back:
			finish();
			break;
			
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family);
		initView();
	}
	
	
}
