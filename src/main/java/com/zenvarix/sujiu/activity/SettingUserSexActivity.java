/*
 * Lets the user pick one of two sex values, highlights the chosen row, and hands the choice back
 * when the title back button is pressed. The current value arrives in the launching intent, both
 * rows share one click listener, and each click rewrites mUserSex and then redraws both rows
 * through showSelected. On title back, selectedGoBack stores the value in Preferences and sets the
 * result intent, and only then does finish close the screen.
 */
package com.zenvarix.sujiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.constents.ConstantsZenvaRixUI;
import com.zenvarix.sujiu.model.MyLog;
import com.zenvarix.sujiu.view.TopTitleView;

public class SettingUserSexActivity extends BaseActivity {
	
	private static final String TAG = "Setting_User_Sex_Activity";
	
	private Intent mIntent;
	
	private String mUserSex;
	
	private RelativeLayout mUserMaleLayout;
	private RelativeLayout mUserFemaleLayout;
	private ImageView mUserMaleIV;
	private ImageView mUserFemaleIV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prohibitHorizontalScreen();
		setContentView(R.layout.setting_user_sex_activity);
		MyApplication.getInstance().addActivity(this);
		// initData must run before initView, because initView reads mTitleText and showSelected
		// reads mUserSex.
		initData();
		initView();
	}

	private void initData() {
		mIntent = getIntent();
		
		// Without a "user_sex" extra this is null, and showSelected then highlights the female
		// row.
		mUserSex = mIntent.getStringExtra("user_sex");
		
		mTitleText = getResources().getString(R.string.zenvarix_setting_user_sex_title_text);
	}
	
	private void initView() {
		mTitleView = (TopTitleView)findViewById(R.id.top_title);
		mTitleView.setTitleText(mTitleText);
		mTitleView.setTitleBackButtonVisibility(View.VISIBLE);
		mTitleView.setObserver(this);
		
		mUserMaleLayout = (RelativeLayout) findViewById(R.id.setting_user_sex_male_layout);
		// The tag is what onClick switches on to tell the two rows apart.
		mUserMaleLayout.setTag(ButtonTag.UserInfoMale);
		mUserMaleLayout.setOnClickListener(mClickedListener);
		
		mUserFemaleLayout = (RelativeLayout) findViewById(R.id.setting_user_sex_female_layout);
		mUserFemaleLayout.setTag(ButtonTag.UserInfoFemale);
		mUserFemaleLayout.setOnClickListener(mClickedListener);
		
		mUserMaleIV = (ImageView) findViewById(R.id.setting_user_sex_male_iv);
		mUserFemaleIV = (ImageView) findViewById(R.id.setting_user_sex_female_iv);
		
		showSelected();
	}
	
	View.OnClickListener mClickedListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			ButtonTag tag = (ButtonTag) view.getTag();
			
			switch (tag) {
			case UserInfoMale://男
				mUserSex = "\u7537";//男
				showSelected();
				break;
			case UserInfoFemale://女
				mUserSex = "\u5973";//女
				showSelected();
				break;
				
			default:
				break;
			}
			
		}
	}; 

	private void showSelected() {		
		// Any value other than the male string, including null or empty, takes the else branch, so
		// exactly one row is always highlighted.
		if ("\u7537".equalsIgnoreCase(mUserSex)) {//男
			mUserMaleLayout.setBackgroundResource(R.drawable.list_item_background_checked);
			mUserFemaleLayout.setBackgroundResource(R.drawable.list_item_bg_selector);
			
			mUserMaleIV.setVisibility(View.VISIBLE);
			mUserFemaleIV.setVisibility(View.GONE);
		} else {//女
			mUserMaleLayout.setBackgroundResource(R.drawable.list_item_bg_selector);
			mUserFemaleLayout.setBackgroundResource(R.drawable.list_item_background_checked);
			
			mUserFemaleIV.setVisibility(View.VISIBLE);
			mUserMaleIV.setVisibility(View.GONE);
		}
	}
	

	@Override
	public void onTitleBackBtnClicked(ButtonTag type) {
		switch (type) {
		case TitleBack:
			// The result has to be set before finish, or the caller does not receive it.
			selectedGoBack();
			finish();
			break;

		default:
			break;
		}
	}

	private void selectedGoBack() {
		MyLog.e(" mUserSex is " + mUserSex);
		Preferences.saveusersex(mUserSex);
		
		Intent backIntent = new Intent();
		// "user_info_tag" tells the caller which user field this result belongs to.
		backIntent.putExtra("user_info_tag", ConstantsZenvaRixUI.USER_SEX_TAG);
		backIntent.putExtra("user_sex", mUserSex);
		setResult(ConstantsZenvaRixUI.ACTIVITY_RESULT_CODE, backIntent);
	}
}
