/*
 * Turns download messages into notification updates for one MulitUpdateAppTask. A message with
 * what -1 shows a failure text. A message with what 1 carries the downloaded byte count under
 * "size" and updates the bar and the percentage. The shared layout is built lazily on the first
 * message, and every update reposts notification id 0.
 */
package com.caltaro.mother.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import ronlmfb.okiskgoietteut.dh.nscsxk.bd.R;

class ProgressHandler extends Handler {
		final MulitUpdateAppTask task ;
		
		ProgressHandler(MulitUpdateAppTask task) {
			super();
			this.task = task;
		}
	
		@Override
		public void handleMessage(Message msg) {
		   
			// The layout is built once per process because the field is static. The bar maximum is
			// the task's totalSize at that moment.
			if(MulitUpdateAppTask.notifyViews == null){
			   MulitUpdateAppTask.notifyViews = new RemoteViews(ContextProvider.getPackageName(),
					  R.layout.notify_view);
			   MulitUpdateAppTask.notifyViews.setProgressBar(R.id.pb, task.totalSize, 0,false);
			  task.notification.icon = R.drawable.ic_launcher; // 通知图标
			  task.notification.tickerText = "下载进度";
			 task.notification.contentView = MulitUpdateAppTask.notifyViews;
			 task.notificationManager.notify(0, task.notification);
			}
		 switch (msg.what) {
		 case -1:
				 MulitUpdateAppTask.notifyViews.setTextViewText(R.id.tv, "下载失败");
					
				task.notification.contentView = MulitUpdateAppTask.notifyViews; 
	            task.notificationManager.notify(0, task.notification); 
						 
		 break;
		 case 1:
		  
		  task.downloadedSize = msg.getData().getInt("size");
		 
		  // Computed in float, then truncated: 512 of 2048 bytes gives 25, and 1000 of 2048 gives
		  // 48.
		  int current_progress=(int) (((float)task.downloadedSize/(float)task.totalSize)*100);
		  // Redraws only when the whole percentage changes, so many small chunks within the same
		  // percent cause one notification update. lastProgress starts at 0, so a 0% reading never
		  // reposts.
		  if(task.lastProgress!=current_progress){
			  Log.e("current_progress", String.valueOf(task.lastProgress));
			  task.lastProgress=current_progress;
			  MulitUpdateAppTask.notifyViews.setProgressBar(R.id.pb, task.totalSize, task.downloadedSize, false);
			  
			   String info="下载进度"+current_progress+"%";
			   MulitUpdateAppTask.notifyViews.setTextViewText(R.id.tv, info);
			   task.notification.contentView = MulitUpdateAppTask.notifyViews; 
			   task.notificationManager.notify(0, task.notification); 
			
		  }
		 break;

		 default:
		 break;
		 }
		 
		 super.handleMessage(msg);
		}
		}
