package com.bramelio.plugin.conf;

import android.util.Log;

import com.bramelio.plugin.log.LogUtils;

/**
 * Records an exception that ended a task, with its stack trace, in the log.
 */
public final class CrashReporter {

	/**
	 * Logs the full stack trace rather than only the message, so the failing frame is visible.
	 */
	public static void report(Throwable e) {
		LogUtils.error("任务异常: " + Log.getStackTraceString(e));
	}
}
