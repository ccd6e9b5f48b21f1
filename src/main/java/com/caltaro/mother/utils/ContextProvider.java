/*
 * Returns the application's package name through the AppContext singleton.
 */
package com.caltaro.mother.utils;

import com.caltaro.mother.AppContext;

/**
 * 应用的 Context 提供的信息
 */
public class ContextProvider {

	public static String getPackageName() {
		return AppContext.getInstance().getPackageName();
	}
}
