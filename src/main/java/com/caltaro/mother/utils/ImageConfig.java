/*
 * Images are decoded as RGB_565, which uses two bytes per pixel and has no alpha channel.
 */
package com.caltaro.mother.utils;

import android.graphics.Bitmap;

/**
 * 图片加载的配置
 */
public class ImageConfig {

	/** 图片解码成的像素格式 */
	public static Bitmap.Config getConfig() {
		return Bitmap.Config.RGB_565;
	}
}
