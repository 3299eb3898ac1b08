/*
 * Edits the user's nickname: the current value arrives as the "user_nick_name" intent extra and
 * fills an edit field, or a hint appears when none is given. A clear icon empties the field. The
 * title bar's finish button stores the text in preferences, returns it to the caller as a tagged
 * result and closes the screen.
 */
package com.zenvarix.sujiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.constents.ConstantsZenvaRixUI;
import com.zenvarix.sujiu.model.MyLog;
import com.zenvarix.sujiu.view.TopTitleView;

//设置用户的昵称
public class SettingNickNameActivity extends BaseActivity{
	private static final String TAG = "Setting_Nick_Name_Activity";
	private String mTitleText; 
	private Intent mIntent;
	private EditText mUserNickNameET;  
	private String mUserNickNameStr;
	private ImageView mCleanNickNameIV;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prohibitHorizontalScreen(); 
		setContentView(R.layout.setting_nick_nake_activity);
		// Registers this screen in the application's activity list.
		MyApplication.getInstance().addActivity(SettingNickNameActivity.this);
		// initView must run first, because initData writes to the title view and edit field that
		// it looks up.
		initView();
		initData();	
	}
	private void initView(){
		mTitleView = (TopTitleView)findViewById(R.id.top_title);
		mTitleView.setTitleBackButtonVisibility(View.VISIBLE);
		mTitleView.setTitleFinishUserInfoIconVisibal(View.VISIBLE);
		mTitleView.setObserver(this);
		
		mUserNickNameET = (EditText)findViewById(R.id.setting_user_nick_name_et);
		mCleanNickNameIV = (ImageView)findViewById(R.id.setting_user_nick_name_clean_iv);
		// The shared click listener reads this tag back to choose the action.
		mCleanNickNameIV.setTag(ButtonTag.CleanNickName);
		mCleanNickNameIV.setOnClickListener(mClickedListener);
		
	}
	private void initData(){
		mTitleText = getResources().getString(R.string.zenvarix_setting_user_nick_name_title_text);		
		mTitleView.setTitleText(mTitleText);
		
		mIntent = getIntent();
		mUserNickNameStr = mIntent.getStringExtra("user_nick_name");	
		// A null or empty extra leaves the field empty with a hint, so finishing right away saves
		// an empty name.
		if(mUserNickNameStr==null || "".equals(mUserNickNameStr)){
			mUserNickNameStr = getResources().getString(R.string.zenvarix_setting_input_nick_name);
			mUserNickNameET.setHint(mUserNickNameStr);		
		}else{
			mUserNickNameET.setText(mUserNickNameStr);			
		}
	}
	View.OnClickListener mClickedListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Every view using this listener needs a ButtonTag tag, since switching on a null tag
			// throws.
			ButtonTag type = (ButtonTag)v.getTag();
			switch(type){
			case CleanNickName:
				cleanNickName();
				break;
			default:
				break;
			}
		}
	};
	private void cleanNickName(){
		if(mUserNickNameET != null){
			mUserNickNameET.getText().clear();
		}
	}
	
	@Override
	public void onTitleFinishInfoBtnClicked(ButtonTag type) {
		switch(type){
		case TitleFinishInfo:
			// The result is set here, before finish(), so the caller gets it when this screen
			// closes.
			finishNickName();
			finish();
			break;
		default:
			break;
		}
	}

	private void finishNickName(){
		showToast("修改用户昵称");
		Preferences.saveUserName(mUserNickNameET.getText().toString());
		MyLog.e("Dev", mUserNickNameET.getText().toString());
		Intent intent = new Intent();
		// The tag lets the caller tell which user field changed.
		intent.putExtra("user_info_tag", ConstantsZenvaRixUI.USER_NICK_NAME_TAG);
		intent.putExtra("user_nick_name", mUserNickNameET.getText().toString());
		setResult(ConstantsZenvaRixUI.ACTIVITY_RESULT_CODE, intent);
	}
}
