/*
 * Installs one shared instance as the process-wide uncaught exception handler. It logs each crash
 * with the package, thread and stack trace, then passes the exception to the handler that was
 * installed before it.
 */
package com.android.splus.sdk.apiinterface.log;

import android.content.Context;
import android.util.Log;

import com.android.splus.sdk.apiinterface.SDKLog;

/**
 * 记录未捕获的异常，再交给原来的处理者
 */
public class SplusCrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "SplusCrashHandler";
	private static SplusCrashHandler crashHandler;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	public static synchronized SplusCrashHandler getInstance() {
		if (crashHandler == null) {
			crashHandler = new SplusCrashHandler();
		}
		return crashHandler;
	}

	public void init(Context context) {
		this.context = context;
		// Skips registering again when it is already installed. Otherwise defaultHandler would
		// point back at this instance and delegation would loop.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// context must have been set by init. The crash is logged before delegation, so the log is
		// written even if the previous handler ends the process.
		SDKLog.d(TAG, context.getPackageName() + " crash in " + thread.getName() + ": " + Log.getStackTraceString(ex));
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
