package com.android.splus.sdk.apiinterface.log;

public class SplusLogToServer {

	/**
	 * 调试模式：为 true 时 onCreate 装上崩溃日志
	 */
	public static boolean isDebug = false;
}
