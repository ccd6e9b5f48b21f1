/*
 * Management view of family members. It reuses the activity_family layout with FamilyActivity, but
 * it shows the tip text and reacts only to long presses, which go to
 * FamilyMemberLongClickListener. confirmDelete shows a dialog whose confirm button gets
 * DeleteMemberDialogListener with the chosen user. deleteMember checks connectivity and sends that
 * user's usercode to DeleteMemberService with a DeleteResultCallback. Member loading and avatar
 * download follow the same steps as FamilyActivity, but the member loading uses
 * FamilyMemberLoadCallback.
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
import com.caltaro.mother.service.DeleteMemberService;
import com.caltaro.mother.service.FamilyMemberService;
import com.caltaro.mother.service.ImageDownloader;
import com.caltaro.mother.utils.ConnectionDetector;
import com.caltaro.mother.utils.ServerConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭成员管理
 */
public class FamilyManageActivity extends BaseActivity implements View.OnClickListener {

	
	private List<String> headerImgUrls;
	private FamilyMemberService familyService;
	MemberAdapter adapter=null;
	private ListView listView = null;
	private TextView tipView,titleView,backTextView;
	private ImageButton backButton;
	List<User> users = null;
	private DeleteMemberService deleteService;
	
	private void initView(){
		
		backTextView = (TextView)findViewById(R.id.tv_back);
		backTextView.setOnClickListener(this);
		
		backButton = (ImageButton)findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		
		titleView = (TextView)findViewById(R.id.tv_title);
		titleView.setText("家庭成员管理");
		
		tipView = (TextView)findViewById(R.id.tv_tip);
		// Made visible here only; FamilyActivity uses the same layout and never touches this view.
		tipView.setVisibility(View.VISIBLE);
		
		listView = (ListView) findViewById(R.id.lv_list);
		adapter = new MemberAdapter(this,null);
		listView.setAdapter(adapter);
		
		AdapterView.OnItemLongClickListener onLongClick = new FamilyMemberLongClickListener(this);
		// No item click listener is set, so a plain tap on a row does nothing.
		listView.setOnItemLongClickListener(onLongClick);
		
		loadMembers();
	}
	
	
	void confirmDelete(final User user) {
		// Unlike a null cancel listener, cancelling runs DeleteCancelListener with this activity.
		showConfirmDialog("删除","您确定要删除此用户吗？",new DeleteMemberDialogListener(this, user),
				new DeleteCancelListener(this));
	}
	
	
	/**
	 * 下载头像
	 */
	void loadHeaderImages(List<User> list) {
		String HOST = ServerConfig.IMAGE_HOST;
		// Rebuilt on each call, so only the latest member list is downloaded.
		headerImgUrls = new ArrayList<String>();
		for (User user : list) {
			String headerImg = user.getHeaderimg();
			// Example: host plus "b.png" gives the URL. A null header path is appended as the text
			// "null".
			String url =  HOST + headerImg;
			headerImgUrls.add(url);
		}
		// An empty list starts no downloader.
		if (headerImgUrls.size() > 0) {
			Log.e("info", headerImgUrls.size() + "");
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
		familyService.fetchMembers( new FamilyMemberLoadCallback(this));
	}
	
	/**
	 * 删除家庭成员
	 */
	void deleteMember(User user){
		ConnectionDetector detector = new ConnectionDetector(this);
		// With no connection, nothing is deleted and only a toast is shown.
		if (!detector.isConnected()) {
			showToast("请检查网络连接...");
			return;
		}
		deleteService = new DeleteMemberService();
		// Only the usercode is sent. The callback keeps the whole User object along with this
		// activity.
		deleteService.delete(user.getUsercode(), new DeleteResultCallback(this,user));
	}
	
	
	/**
	 * Kept separate from the base class's private builder, which this subclass cannot reach.
	 */
	private AlertDialog.Builder dialogBuilder;
	
	@Override
	public void showConfirmDialog(String title, String message, DialogInterface.OnClickListener confirmListener,
			android.content.DialogInterface.OnClickListener cancelListener) {
		dialogBuilder = new AlertDialog.Builder(FamilyManageActivity.this);
		dialogBuilder.setMessage(message);
		dialogBuilder.setTitle(title);
		dialogBuilder.setPositiveButton("确认",confirmListener);
		dialogBuilder.setNegativeButton("取消",cancelListener);
		dialogBuilder.create().show();
	}
	
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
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
		setContentView(R.layout.activity_family);
		initView();
	}
	
}
