/*
 * Lazily created singleton that keeps each Activity passed to addActivity, in insertion order, so
 * exit can finish them together.
 */
package com.zenvarix.sujiu;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开过的 Activity, 退出程序时统一关闭.
 */
public class MyApplication {

	private static MyApplication instance;

	private List<Activity> activityList = new LinkedList<Activity>();

	private MyApplication() {
	}

	public static synchronized MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 关闭所有记录的 Activity
	 */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Emptying the list lets activities opened later be tracked afresh.
		activityList.clear();
	}
}
