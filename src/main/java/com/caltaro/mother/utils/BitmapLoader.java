/*
 * Maps image names to files in an images folder under the app's cache directory and decodes them
 * to bitmaps. It puts them into image views, and shows the launcher icon when the name is null or
 * the file is missing.
 */
package com.caltaro.mother.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.caltaro.mother.AppContext;
import com.caltaro.mother.R;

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
		// Runs on every call so callers can write to the returned file at once; mkdirs simply
		// returns false when the folder exists.
		dir.mkdirs();
		return new File(dir, name);
	}

	/** 解码缓存里的图片，没有时返回 null */
	public Bitmap loadBitmap(String name) {
		if (name == null) {
			return null;
		}
		File file = cacheFile(name);
		// decodeFile itself returns null for a file it cannot decode, and display treats that the
		// same as a missing file.
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	/** 显示缓存里的图片，没有时显示占位图 */
	public void display(ImageView view, String name) {
		Bitmap bitmap = loadBitmap(name);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else {
			view.setImageResource(R.drawable.ic_launcher);
		}
	}
}
