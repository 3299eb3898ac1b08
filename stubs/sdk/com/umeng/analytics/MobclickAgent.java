// Stand-in for com.umeng.analytics.MobclickAgent of the Umeng analytics SDK (not available here):
// no analytics are collected, every call does nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onError(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
