/*
 * Lets the user change their display name. The field is prefilled with the current user's alias,
 * and the save button checks the text. A valid name is then sent through NameUpdateService with an
 * AliasUpdateHandler that is given both this activity and the new name. AppContext.currentUser
 * must be set before this screen opens, because initView reads it.
 */
package com.caltaro.mother;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.caltaro.mother.service.NameUpdateService;
import com.caltaro.mother.utils.PreferenceUtils;

/**
 * 修改名字
 */
public class EditNameActivity extends BaseActivity implements View.OnClickListener {

	
	private Button saveButton;
	private TextView titleView;
	private ImageButton backButton;
	private EditText nameEdit;
	private NameUpdateService userService;
	private TextView backTextView;

	private void initView(){
		
		backTextView = (TextView)findViewById(R.id.tv_back);
		backTextView.setOnClickListener(this);
		
		saveButton = (Button) findViewById(R.id.btn_set);
		saveButton.setOnClickListener(this);
		
		backButton = (ImageButton)findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		
		titleView = (TextView)findViewById(R.id.tv_title);
		titleView.setText("修改名字");
		
		nameEdit = (EditText)findViewById(R.id.et_user);
		nameEdit.setText(AppContext.currentUser.getAlias());
	}
	/**
	 * 更新名字
	 */
	private void updateName(String name){
		// A new service is made for each save, and the field keeps only the latest one.
		userService = new NameUpdateService();
		// The second argument is always an empty string here. The handler receives the name
		// alongside this activity.
		userService.updateAlias(name,"", new AliasUpdateHandler(this,name));
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.btn_set:
			
			String name = nameEdit.getText().toString();
			// Empty input is rejected before the character check, so the user sees the more
			// specific message.
			if(name.equals("")){
				showToast("名字不能为空");
				return;
			}
			if(!PreferenceUtils.isValidName(name)){
				showToast("名字只能包含中文、英文、数字，不能有其他特殊字符");
				return;
			}
			updateName(name);		
			break;
			
		// The back text and the back image both just close the screen without saving.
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
		setContentView(R.layout.activity_editname);
		initView();
	}
	
	
}
