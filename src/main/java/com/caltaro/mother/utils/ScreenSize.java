/*
 * Holds an immutable pair of pixel width and height, set once in the constructor.
 */
package com.caltaro.mother.utils;

/**
 * 屏幕的宽和高，单位像素
 */
public class ScreenSize {

	public final int width;
	public final int height;

	public ScreenSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
