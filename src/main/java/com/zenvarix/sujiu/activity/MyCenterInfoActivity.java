/*
 * Hosts either the profile screen or the login screen inside this activity group, chosen by
 * whether Preferences holds a user. The chosen child is started through the local activity
 * manager, and its window's decor view becomes this group's content. The static group field gives
 * access to the running instance, and back presses are forwarded to whichever child is current.
 * Resume and pause are reported to MobclickAgent for analytics.
 */
package com.zenvarix.sujiu.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;
import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.constents.ConstantsZenvaRix;

public class MyCenterInfoActivity extends ActivityGroup {
	private String defaultActivity = null;
	/**
	 * Set in onCreate and holds the most recently created instance.
	 */
	public static MyCenterInfoActivity group;
	private static final String TAG = "MyCenterInfoActivity";
	public static final int REQUEST_CODE_LOGIN = 1;
	public static final int REQUEST_CODE_INFOMATION = 2;
	private int state;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before the setContentView call below, which reaches the manager through this
		// static field.
		MyCenterInfoActivity.group = this;
		MyApplication.getInstance().addActivity(this);
		Intent intent;
		if (Preferences.hasUser()) {
			state = ConstantsZenvaRix.STATE_LOGINED;
			defaultActivity = "PersonageActivity";
			intent = new Intent(this, PersonageActivity.class);
		}else {
			Log.d(TAG, "ConstantsZenvaRix.STATE_UNLOGIN");
			state = ConstantsZenvaRix.STATE_UNLOGIN;
			defaultActivity = "LogInActivity";
			intent = new Intent(this, LogInActivity.class);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Log.d(TAG, "setContentView");
		this.setContentView(defaultActivity, intent);
	}

	/**
	 * The string is the id the local activity manager keys the child under, either
	 * "PersonageActivity" or "LogInActivity".
	 */
	private void setContentView(String defaultActivity, Intent intent) {
		Log.d(TAG, "defaultActivity="+defaultActivity);
		Window w = MyCenterInfoActivity.group.getLocalActivityManager()
				.startActivity(defaultActivity, intent);
		Log.d(TAG, "w.getDecorView()");
		View view = w.getDecorView();
		MyCenterInfoActivity.group.setContentView(view);
	}

	@Override
	public void onBackPressed() {
		MyCenterInfoActivity.group.getLocalActivityManager().
			getCurrentActivity().onBackPressed();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 reads the phone and password extras, which stay empty strings when no
		// data comes back. Code 2 reads the name extra only when data is present.
		switch (requestCode) {
		case REQUEST_CODE_LOGIN:
			String phone = "";
			String password = "";
			if (data != null) {
				phone = data.getStringExtra("phone");
				password = data.getStringExtra("password");
			}
			Activity activity = this.getCurrentActivity();
			boolean isLogInActivity = activity instanceof LogInActivity;
			break;
		case REQUEST_CODE_INFOMATION:
			if (data != null) {
				String userName = data.getStringExtra("name");
				Activity curactivity = this.getCurrentActivity();
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
