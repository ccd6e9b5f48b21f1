/*
 * Reads a file fully on the calling thread, then uploads it through BaseService.request.
 */
package com.caltaro.mother.service;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 上传文件；回复里的 name 是服务器上的文件名
 */
public class FileUploadService {

	/** type 是文件的种类，2 是语音 */
	public void upload(String sourcePath, int type, IAsyncListener listener) {
		try {
			BaseService.request("fileupload.do?type=" + type, BaseService.read(new FileInputStream(sourcePath)), listener);
		} catch (IOException e) {
			// A read failure is reported at once on the calling thread, not through the main
			// handler.
			listener.onError(sourcePath, null, e.toString());
		}
	}
}
