/*
 * The JVM creates INSTANCE when this class is initialized, which happens on first access.
 */
package com.caltaro.mother.utils;

/**
 * ImageLoader 的单例，第一次用到时创建
 */
class ImageLoaderHolder {
	static final ImageLoader INSTANCE = new ImageLoader();
}
