/*
 * Shows remote images in views through one shared FinalBitmap instance, with the launcher icon as
 * both the loading and the failure image. getInstance returns the object kept in
 * ImageLoaderHolder.INSTANCE. init must run with a Context before display is called, because
 * display uses the FinalBitmap that init creates.
 */
package com.caltaro.mother.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.caltaro.mother.AppContext;
import com.lidroid.xutils.BitmapUtils;

import net.tsz.afinal.FinalBitmap;

import ronlmfb.okiskgoietteut.dh.nscsxk.bd.R;

public class ImageLoader {

	static private BitmapUtils bitmapUtils;
	static private FinalBitmap finalBitmapUtils;
	/**
	 * Decoded when the class is first loaded, through AppContext.getInstance(), so AppContext must
	 * already exist by then.
	 */
	static private Bitmap placeholderBitmap = BitmapFactory
			.decodeResource(AppContext.getInstance().getResources(),
					R.drawable.ic_launcher);

	ImageLoader() {
	}

	static public final ImageLoader getInstance() {

		return ImageLoaderHolder.INSTANCE;
	}

	public void init(Context context) {
		bitmapUtils = new BitmapUtils(context);
		// Later init calls keep the first FinalBitmap and its config, while bitmapUtils is rebuilt
		// on every call.
		if (finalBitmapUtils == null) {
			finalBitmapUtils = FinalBitmap.create(context);
			finalBitmapUtils.a(ImageConfig.getConfig());
		}
	}

	public void display(View container, String imageUrl) {
		finalBitmapUtils.display(container, imageUrl, placeholderBitmap,
				placeholderBitmap);
	}

}
