/*
 * Thin wrappers over android.util.Log that tag every message "Bramelio", at info or error level.
 */
package com.bramelio.plugin.log;

import android.util.Log;

public final class LogUtils {
	private static final String TAG = "Bramelio";

	public static void info(String message) {
		Log.i(TAG, message);
	}

	public static void error(String message) {
		Log.e(TAG, message);
	}
}
