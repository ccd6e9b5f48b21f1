/*
 * Downloads a URL into task.fileName inside the given folder and reports progress to task.handler.
 * It stores the content length in task.totalSize and sends message 1 with the running byte count
 * in "size" after every chunk. On success it hands the file path to task.installApk. On an I/O
 * error it deletes the partial file and sends message -1 instead of installing.
 */
package com.caltaro.mother.utils;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把 url 下载到目录里的 task.fileName，向 task.handler 报告进度（消息 1，已下载的字节数在
 * "size" 里；失败是 -1），下载完成后安装
 */
class DownloadTask implements Runnable {

	private final MulitUpdateAppTask task;
	private final String url;
	private final File folder;

	DownloadTask(MulitUpdateAppTask task, String url, File folder) {
		this.task = task;
		this.url = url;
		this.folder = folder;
	}

	@Override
	public void run() {
		File file = new File(folder, task.fileName);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// getContentLength gives -1 when the server sends no length.
			task.totalSize = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int size = 0;
			int n;
			// read returns -1 at the end of the stream; the loop also stops on a return of 0.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
				size += n;
				// Example: chunks of 4096 and 1000 bytes produce messages with size 4096 and then
				// 5096.
				Message msg = task.handler.obtainMessage(1);
				Bundle data = new Bundle();
				data.putInt("size", size);
				msg.setData(data);
				task.handler.sendMessage(msg);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			Log.e("DownloadTask", url, e);
			file.delete();
			task.handler.sendEmptyMessage(-1);
			return;
		}
		// Runs on the downloading thread, after both streams are closed.
		task.installApk(file.getPath());
	}
}
