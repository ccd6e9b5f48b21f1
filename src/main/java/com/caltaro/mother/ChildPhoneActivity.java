/*
 * Child-device screen that links two radio-button tabs to a ViewPager. Tapping a tab goes through
 * TabSelectListener with that tab's index, and swiping the pager checks the matching tab in
 * onPageSelected. The title shows the alias read from the launching intent, and the back button
 * closes the screen.
 */
package com.caltaro.mother;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caltaro.mother.adapter.FrgtPagerAdapter;

import java.util.ArrayList;

/**
 * 子设备
 *
 */
public class ChildPhoneActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {
	ViewPager viewPager;
	private FrgtPagerAdapter pagerAdapter;
	/**
	 * Indexed by page position: entry 0 is the home tab and entry 1 is the news tab, so
	 * onPageSelected can look up tabButtons.get(position) directly.
	 */
	ArrayList<RadioButton> tabButtons = new ArrayList<RadioButton>();
	private ImageButton backButton;
	private TextView titleView;
	public String userKey,userCode,alias;
		
	
	
	private void initTabs() {
		// 初始化两个标签按钮
		tabButtons.add((RadioButton) findViewById(R.id.radio_home));
		tabButtons.add((RadioButton) findViewById(R.id.radio_news));
		// Each listener gets this activity and a fixed index, 0 or 1, which matches that tab's
		// position in tabButtons.
		tabButtons.get(0).setOnClickListener(new TabSelectListener(this, 0));
		tabButtons.get(1).setOnClickListener(new TabSelectListener(this, 1));
		
	}
	
	private ArrayList<Fragment> createFragments() {
		// The list is returned empty, so the adapter starts with no pages.
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		return fragments;
	}
	
	
	
	public void initView(){
		// Tabs are filled first because onPageSelected reads tabButtons by position.
		initTabs();
		
		viewPager = (ViewPager) findViewById(R.id.main_tab_pager);
		ArrayList<Fragment> fragments = createFragments();
		// 初始化viewPager
		pagerAdapter = new FrgtPagerAdapter(getSupportFragmentManager(),
		fragments);
		
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		// Keeps up to two pages on each side of the current one alive instead of rebuilding them
		// when the user swipes.
		viewPager.setOffscreenPageLimit(2);
		
		backButton = (ImageButton)findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		
		// Extras are read after the pager is set up. A missing alias leaves the title set from
		// null.
		if(getIntent()!=null){
			userKey = getIntent().getStringExtra("userkey");
			userCode = getIntent().getStringExtra("usercode");
			alias = getIntent().getStringExtra("alias");
		}
		titleView = (TextView)findViewById(R.id.tv_title);
		titleView.setText(alias);
		
	}
	
	
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	
	@Override
	public void onPageSelected(int position) {
		viewPager.setCurrentItem(position);
		// The position must be 0 or 1, the only indexes that tabButtons holds.
		tabButtons.get(position).setChecked(true);
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		
		case R.id.btn_back:
			finish();
			break;
			
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_childphone);
		
		initView();
		
	}
	
	
}
