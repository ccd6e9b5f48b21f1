/*
 * Stand-in for the afinal library's FinalBitmap, which no registry serves; only the members the app
 * calls. display loads the URL's image into the view on a background thread, with the placeholder
 * while loading and on failure.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FinalBitmap {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final BitmapFactory.Options options = new BitmapFactory.Options();

	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	/** Sets the pixel format images are decoded to. */
	public FinalBitmap a(Bitmap.Config config) {
		options.inPreferredConfig = config;
		return this;
	}

	public void display(final View view, final String url, Bitmap loading, final Bitmap failed) {
		show(view, loading);
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try (InputStream in = new URL(url).openStream()) {
					bitmap = BitmapFactory.decodeStream(in, null, options);
				} catch (IOException e) {
					// shown as failed below
				}
				final Bitmap shown = bitmap != null ? bitmap : failed;
				handler.post(new Runnable() {
					@Override
					public void run() {
						show(view, shown);
					}
				});
			}
		}.start();
	}

	private static void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		} else {
			view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
		}
	}
}
