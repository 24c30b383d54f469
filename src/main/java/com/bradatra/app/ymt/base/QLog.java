/*
 * Logging wrapper that writes to Logcat only when BaseConfig.DEBUG is true. info uses the fixed
 * tag ymt; debug uses the caller's tag.
 */
package com.bradatra.app.ymt.base;

import android.util.Log;

/**
 * 日志，只在 BaseConfig.DEBUG 时输出
 */
public class QLog {
	private static final String TAG = "ymt";

	public static void info(String msg) {
		if (BaseConfig.DEBUG) {
			Log.i(TAG, msg);
		}
	}

	public static void debug(String tag, String msg) {
		if (BaseConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}
}
