package com.caltaro.mother.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.caltaro.mother.AppContext;

import java.io.File;

/**
 * 图片缓存：ImageDownloader 下载的图片按名字存在这里
 */
public class BitmapLoader {

	private static final BitmapLoader instance = new BitmapLoader();

	public static BitmapLoader getInstance() {
		return instance;
	}

	public File cacheFile(String name) {
		File dir = new File(AppContext.getInstance().getCacheDir(), "images");
		dir.mkdirs();
		return new File(dir, name);
	}

	/** 解码缓存里的图片，没有时返回 null */
	public Bitmap loadBitmap(String name) {
		if (name == null || !cacheFile(name).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(cacheFile(name).getPath());
	}
}
