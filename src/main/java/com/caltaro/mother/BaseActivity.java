/*
 * Base activity that other screens extend for shared helpers. It can start another activity by
 * class, show one reusable progress dialog, show confirm dialogs and long toasts, and offers empty
 * onDataReady and onDataError hooks that subclasses may override. The progress dialog is built in
 * onCreate, so showProgress and dismissProgress must only be called after onCreate has run.
 */
package com.caltaro.mother;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.caltaro.mother.frags.DiaFragment;

/**
 * 基类activity
 */
public class BaseActivity extends Activity{

	private ProgressDialog progressDialog;
	private AlertDialog.Builder dialogBuilder;
	DiaFragment dialogFragment = null;
	
	/**
	 * Set in onDestroy so that showProgress no longer tries to show a dialog once the window is
	 * gone.
	 */
	boolean destroyed = false;
	
	public void openActivity(Class<?> clazz){
		Intent intent = new Intent();
		intent.setClass(this, clazz);
		startActivity(intent);
	}
	
	/**
	 * show progress dialog
	 */
	public void showProgress(String message){
		if(!destroyed){
			progressDialog.setMessage(message);
			// Checks whether the dialog is already showing, so repeated calls only update the
			// message and do not show it again.
			if(!progressDialog.isShowing())
				progressDialog.show();
		}
	}
	
	
	
	public void showConfirmDialog(String title,String message,DialogInterface.OnClickListener confirmListener,
			DialogInterface.OnClickListener cancelListener){
		// A new builder is made on every call, so each dialog gets only its own listeners. A null
		// listener makes that button just close the dialog.
		dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setMessage(message);
		dialogBuilder.setTitle(title);
		dialogBuilder.setPositiveButton("确认",confirmListener);
		dialogBuilder.setNegativeButton("取消",cancelListener);
		dialogBuilder.create().show();
	}
	
	public void showToast(String message){
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
	

	/**
	 * dismiss progress dialog
	 */
	public void dismissProgress(){
		progressDialog.dismiss();
	}
	
	
	public void onDataReady(){
		
	}
	
	
	public void onDataError(){
		
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = new ProgressDialog(this);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed  = true;
	}
}
