/*
 * Downloads a list of images into BitmapLoader's cache files, one after another; start runs this
 * on its own thread, while download runs it on the caller's thread.
 */
package com.caltaro.mother.service;

import android.util.Log;

import com.caltaro.mother.utils.BitmapLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.List;

/**
 * 下载图片到图片缓存，文件名是地址最后一个 / 或 = 之后的部分；start() 在后台下载
 */
public class ImageDownloader extends Thread {

	private final List<String> urls;
	/** 已缓存的图片也重新下载 */
	private final boolean replace;

	public ImageDownloader(List<String> urls, boolean replace) {
		this.urls = urls;
		this.replace = replace;
	}

	@Override
	public void run() {
		download();
	}

	public void download() {
		for (String url : urls) {
			// Example: dir/a.png and get?name=b.jpg give a.png and b.jpg; an address with neither
			// character is used whole as the name.
			String name = url.substring(Math.max(url.lastIndexOf('/'), url.lastIndexOf('=')) + 1);
			File file = BitmapLoader.getInstance().cacheFile(name);
			if (!replace && file.exists()) {
				continue;
			}
			try {
				byte[] data = BaseService.read(new URL(url).openStream());
				FileOutputStream out = new FileOutputStream(file);
				out.write(data);
				out.close();
			} catch (IOException e) {
				// A failed image is logged and skipped; the file is written only after a full
				// read.
				Log.e("ImageDownloader", url, e);
			}
		}
	}
}
