/*
 * Callbacks for BaseService.request; exactly one of them is called per request.
 */
package com.caltaro.mother.service;

/**
 * 请求的回复原文，在主线程上回调
 */
public interface IAsyncListener {

	void onComplete(String postData, String response);

	void onError(String reqUrl, String response, String errorInfo);
}
