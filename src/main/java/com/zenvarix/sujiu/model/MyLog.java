/*
 * Wraps android.util.Log so that debug, error and info output appears only when BuildConfig.DEBUG
 * is true. The one-argument forms use the shared default tag.
 */
package com.zenvarix.sujiu.model;

import android.util.Log;

import com.zenvarix.sujiu.BuildConfig;

/**
 * 日志工具, 只在 DEBUG 版本输出.
 */
public class MyLog {

	private static final String TAG = "zenvarix";

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, msg);
		}
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag, msg);
		}
	}
}
