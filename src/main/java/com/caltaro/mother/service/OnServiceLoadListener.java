/*
 * The services in this package pass this to post, which reports either a result object or an error
 * text.
 */
package com.caltaro.mother.service;

/**
 * 服务的结果，在主线程上回调
 */
public interface OnServiceLoadListener {

	void onLoadComplete(Object object);

	void onLoadFailed(String error);
}
