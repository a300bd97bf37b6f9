/*
 * Thin wrappers over android.util.Log at the debug, info and verbose levels.
 */
package com.android.splus.sdk.apiinterface;

import android.util.Log;

/**
 * SDK 日志
 */
public class SDKLog {

	public static void d(String tag, String msg) {
		// String.valueOf turns a null tag or message into "null" instead of passing null to Log.
		Log.d(String.valueOf(tag), String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(String.valueOf(tag), String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		Log.v(String.valueOf(tag), String.valueOf(msg));
	}
}
