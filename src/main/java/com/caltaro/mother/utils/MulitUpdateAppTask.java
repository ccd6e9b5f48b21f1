/*
 * Downloads a file on a background thread, shows its progress in a status bar notification, and
 * can then hand an APK to the system installer. download takes the file name from the URL and
 * starts a DownloadTask thread with the temp directory. ProgressHandler is built around this
 * object and reads and writes the size, progress and notification fields kept here. installApk
 * makes the file readable and opens it with an ACTION_VIEW intent.
 */
package com.caltaro.mother.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.RemoteViews;

import com.caltaro.mother.AppContext;

import java.io.File;
import java.io.IOException;

import ronlmfb.okiskgoietteut.dh.nscsxk.bd.R;

public class MulitUpdateAppTask {
	private DownloadTask downloadTask;
	Context context;
	Notification notification;
	NotificationManager notificationManager;
	
	/**
	 * Static, so every instance shares one notification layout. ProgressHandler builds it on the
	 * first message it handles.
	 */
	static RemoteViews notifyViews;
	int downloadedSize;
	int totalSize;
	/**
	 * Built during construction, so its messages run on the looper of the thread that constructs
	 * this object.
	 */
	Handler handler= new ProgressHandler(this);
	int lastProgress;
	String fileName;
	
	public MulitUpdateAppTask(Context context) {
		super();
		this.context = context;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(R.drawable.ic_launcher,
				"下载进度条...", System.currentTimeMillis());
	}
	
	private void startDownload(String url, File f) {
		downloadTask = new DownloadTask(this, url,f);
		new Thread(downloadTask).start();
	}
	
	
	 /**
	  * Runs chmod as a separate process and waits for it to finish. It returns true whenever exec
	  * and waitFor don't throw, whatever exit status the command reports.
	  */
	 private boolean chmodFile(String permission, String path) {
	        try {
	            String command = "chmod " + permission + " " + path;
	            Runtime runtime = Runtime.getRuntime();
	            Process process = runtime.exec(command);
	            process.waitFor();
	            process.destroy();
	            return true;
	        } catch (IOException | InterruptedException e) {
	            
	        }

	        return false;
	    }
	

	public void download(String url) {
		File f = new File(AppContext.tempDir);
		 
		// For a URL ending in /files/app.apk this gives app.apk. With no slash, lastIndexOf
		// returns -1, so the whole URL is kept.
		fileName=url.substring(url.lastIndexOf('/')+1);
		startDownload(url, f);
	}
	
	public void installApk( String fileName)  
	    {  
		 // Mode 644 makes the file world-readable, so the installer, which runs as another app,
		 // can open it once chmod has finished. If exec throws, no install is started.
		 if(chmodFile("644",fileName)){
		        File apkfile = new File(fileName);  
		        Uri uri = Uri.fromFile(apkfile);
		          
		        Intent i = new Intent(Intent.ACTION_VIEW);  
		        // NEW_TASK is needed because the stored context may not be an Activity.
		        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		        i.setDataAndType(uri,   
		                        "application/vnd.android.package-archive");  
		         context.startActivity(i); 
		 }
	          
	    }  

}
