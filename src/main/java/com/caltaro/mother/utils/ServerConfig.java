package com.caltaro.mother.utils;

/**
 * 家庭服务器的地址；默认指向本机上的服务器
 */
public class ServerConfig {

	/** 服务地址，以 / 结尾 */
	public static String serverUrl = "http://127.0.0.1:8090/";

	/** 头像地址，后接头像名 */
	public static String IMAGE_HOST = serverUrl + "service/filedownload.do?type=0&key=";
}
