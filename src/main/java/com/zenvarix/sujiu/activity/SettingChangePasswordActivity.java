/*
 * Lets the user change their account password. The password passed in with the starting intent is
 * checked against the old-password field before any request is made. Once both fields validate,
 * the code builds a signed request bundle and hands it to the base activity's request mechanism.
 * When the base activity calls handle with the change_password reply, the code shows the reply's
 * info text, stores the new password locally and closes.
 */
package com.zenvarix.sujiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.model.MyLog;
import com.zenvarix.sujiu.utils.StrUtil;
import com.zenvarix.sujiu.view.TopTitleView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingChangePasswordActivity extends BaseActivity{
	
	private static final String TAG = "Setting_Change_Password_Activity";
	private Intent mIntent;
	
	private EditText mChangePwdOldET;
	private EditText mChangePwdNewET;
	/**
	 * mOldPwd is the password received from the intent, while the two Str fields hold the text
	 * typed into the fields at the moment confirm is pressed.
	 */
	private String mOldPwd, mOldPwdStr, mNewPwdStr;
	private Button mConfirmChangePwdBtn;
	
	
	private boolean mValidOldResult;
	private boolean mValidNewResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prohibitHorizontalScreen();
		setContentView(R.layout.setting_change_password_activity);
		MyApplication.getInstance().addActivity(SettingChangePasswordActivity.this);
		initData();
		initView();	
	}
	
	
	private void initData(){
		mTitleText = getResources().getString(R.string.zenvarix_setting_user_change_pwd_title_text);
		mIntent = getIntent();
		// Stays null if the starting intent carries no user_password extra, and then validOldPwd
		// can never succeed.
		mOldPwd = mIntent.getStringExtra("user_password");
	}
	
	private void initView(){
		mTitleView = (TopTitleView) findViewById(R.id.top_title);
		mTitleView.setTitleText(mTitleText);
		mTitleView.setTitleBackButtonVisibility(View.VISIBLE);
		mTitleView.setObserver(this);
		
		mChangePwdOldET = (EditText)findViewById(R.id.setting_change_pwd_old_et);
		mChangePwdNewET = (EditText)findViewById(R.id.setting_change_pwd_new_et);
		mConfirmChangePwdBtn = (Button)findViewById(R.id.setting_confirm_pwd_btn);
		// The click listener switches on this tag, so the button must have it set before any click
		// arrives.
		mConfirmChangePwdBtn.setTag(ButtonTag.ConfirmChangePwd);
		mConfirmChangePwdBtn.setOnClickListener(mClickedListener);
	}
	
	private void confirmChangePwd(){
		mOldPwdStr = mChangePwdOldET.getText().toString();
		mNewPwdStr = mChangePwdNewET.getText().toString();
		MyLog.e("Oliver", "mOldPwdStr length is " + mOldPwdStr.length());
		MyLog.e("Oliver", "mNewPwdStr length is " + mNewPwdStr.length());
		// Both checks always run, because the && below comes after the two calls.
		mValidOldResult = validOldPwd();
		mValidNewResult = validNewPwd();
		if(mValidOldResult && mValidNewResult){
			requestInfo(R.id.change_password);
		}
	}
	
	private boolean validNewPwd(){
		return validatePwd(mNewPwdStr);
	}
	
	private boolean validOldPwd(){
		// validatePwd comes from the base activity; the check short-circuits, so equals only runs
		// on input that passed it.
		return validatePwd(mOldPwdStr) && mOldPwdStr.equals(mOldPwd);
	}
	
	private void requestInfo(int msg){
		switch (msg) {
		case R.id.change_password:
			requestMsg = new Message();
			Bundle data = getChangePwdData();
			requestMsg.what = R.id.post;
			requestMsg.obj = "users_api/change_password";
			requestMsg.setData(data);
			break;

		default:
			break;
		}
		// This also runs for ids other than change_password, which leave requestMsg as it was.
		super.request(msg);
	}
	
	private Bundle getChangePwdData(){
		Bundle data = new Bundle();
		data.putString("uuid", Preferences.getUUID());
		data.putString("phone", Preferences.getPhone());
		data.putString("token", Preferences.getToken());
		// Sending mOldPwd rather than the typed text is equivalent, because validOldPwd already
		// required the two to be equal.
		data.putString("old_password", mOldPwd);
		data.putString("new_password", mNewPwdStr);
		data.putString("sign", getChangePWDSignCode());
		return data;
	}
	
	private String getChangePWDSignCode(){
		// The signed map holds the same five fields as the request bundle plus the signed path, so
		// any change to one must be mirrored in the other.
		tempMap = new HashMap<String, String>();
		tempMap.put("uuid", Preferences.getUUID());
		tempMap.put("phone", Preferences.getPhone());
		tempMap.put("token", Preferences.getToken());
		tempMap.put("old_password", mOldPwd);
		tempMap.put("new_password", mNewPwdStr);
		// the signed path carries the "api/" prefix
		tempMap.put("t", "api/users_api/change_password");
		String res = StrUtil.generateSignKey(tempMap);
		return  res;
	}
	@Override
	public void handle(int msgId, String data) throws JSONException {
		super.handle(msgId, data);
		switch (msgId) {
		case R.id.change_password:
			String sms = new JSONObject(data).optString("info");
			showToast(sms);
			MyLog.e("Oliver", "sms is " + sms);
			MyLog.e("Oliver", "data is" + data);
			// Keeps the locally stored password in step with the one just submitted.
			Preferences.savePassword(mNewPwdStr);
			finish();
			break;

		default:
			break;
		}
	}
	
	View.OnClickListener mClickedListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Throws ClassCastException for a view whose tag is not a ButtonTag, and
			// NullPointerException in the switch if the tag is null.
			ButtonTag tag = (ButtonTag) v.getTag();
			switch (tag) {
			case ConfirmChangePwd:
				confirmChangePwd();
				
				break;

			default:
				break;
			}
		}
	};
}
