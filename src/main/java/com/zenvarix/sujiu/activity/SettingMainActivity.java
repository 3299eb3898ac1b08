/*
 * Runs a settings screen that shows the app's version code, a cache size label, a service phone
 * number and a website address. Taps on every row go through one shared click listener, which
 * picks the action from an enum tag set on the tapped view. The version row builds a signed
 * request message for the base class's request mechanism, and the reply arrives in handle, which
 * compares the server's version with the installed package's versionCode. Other rows open
 * activities, fire call or browser intents through an inherited helper, clear the cache directory,
 * or log the user out.
 */
package com.zenvarix.sujiu.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.model.MyLog;
import com.zenvarix.sujiu.model.VersionResult;
import com.zenvarix.sujiu.network.image.Utils;
import com.zenvarix.sujiu.utils.ParseDataUtils;
import com.zenvarix.sujiu.utils.StrUtil;
import com.zenvarix.sujiu.view.TopTitleView;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;

/**
 * Relies on the inherited fields mTitleText, mTitleView, requestMsg and tempMap, and on the base
 * class calling handle with the reply for each request id.
 */
public class SettingMainActivity extends BaseActivity {
	private static final String TAG = "Setting_Main_Activity";

	private Intent mIntent;
	private Intent goIntent;

	private RelativeLayout mSettingUpdatePwdLayout;
	private RelativeLayout mSettingVersionCodeLayout;
	private RelativeLayout mSettingCleanCacheLayout;
	private RelativeLayout mSettingServicePhoneNnumberLayout;
	private RelativeLayout mSettingWebAddressLayout;
	private RelativeLayout mSettingAboutZenvaRixLayout;
	private Button mSettingCancellationAccountBtn;

	private TextView mSettinigVersionCodeTV;
	private TextView mSettingCleanCacheTV;
	private TextView mSettingPhoneNumberTV;
	private TextView mSettingWebAddressTV;

	private String mSettingVersionStr;
	private String mCleanCacheUnitStr;
	private String mCustomerServicePhoneNumberStr;
	private String mSettingWebAddressStr;

	private String mAction;
	/**
	 * Read once in initData for the version label; handle reads versionCode again from
	 * PackageManager rather than using this field.
	 */
	int curAppVersionCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prohibitHorizontalScreen();
		setContentView(R.layout.setting_main_activity);
		MyApplication.getInstance().addActivity(this);
		// initData must run before initView, because initView writes the strings and
		// curAppVersionCode that initData fills into the text views; in the other order the labels
		// would read null and 0.
		initData();
		initView();
	}

	/**
	 * initial data
	 */
	private void initData() {
		mTitleText = getResources().getString(
				R.string.zenvarix_main_setting_title_text);
		mSettingVersionStr = getResources().getString(
				R.string.zenvarix_main_setting_version_text);
		mCleanCacheUnitStr = getResources().getString(
				R.string.zenvarix_main_setting_cache_unit);
		// Shown as the phone label and, with a tel: prefix, also used as the dial target in
		// callServicePhone.
		mCustomerServicePhoneNumberStr = "55501";
		mSettingWebAddressStr = getResources()
				.getString(
						R.string.zenvarix_main_setting_official_website_address);

		curAppVersionCode = Utils.getVersionCode(this);

		mIntent = getIntent();
	}

	/**
	 * initial view
	 */
	private void initView() {
		mTitleView = (TopTitleView) findViewById(R.id.top_title);
		mTitleView.setTitleText(mTitleText);
		mTitleView.setTitleBackButtonVisibility(View.VISIBLE);
		mTitleView.setObserver(this);

		mSettingUpdatePwdLayout = (RelativeLayout) findViewById(R.id.setting_update_pwd_layout);
		mSettingVersionCodeLayout = (RelativeLayout) findViewById(R.id.setting_update_version_layout);
		mSettingCleanCacheLayout = (RelativeLayout) findViewById(R.id.setting_clean_cache_layout);
		mSettingServicePhoneNnumberLayout = (RelativeLayout) findViewById(R.id.setting_service_phone_number_layout);
		mSettingWebAddressLayout = (RelativeLayout) findViewById(R.id.setting_web_address_layout);
		mSettingAboutZenvaRixLayout = (RelativeLayout) findViewById(R.id.setting_about_zenvarix_layout);
		mSettingCancellationAccountBtn = (Button) findViewById(R.id.setting_main_cancellation_account_btn);

		mSettinigVersionCodeTV = (TextView) findViewById(R.id.setting_main_version_code_tv);
		mSettinigVersionCodeTV.setText(mSettingVersionStr + curAppVersionCode);
		mSettingCleanCacheTV = (TextView) findViewById(R.id.setting_main_clean_cache_tv);
		mSettingCleanCacheTV.setText("1.3" + mCleanCacheUnitStr);
		mSettingPhoneNumberTV = (TextView) findViewById(R.id.setting_main_customer_service_phone_number_tv);
		mSettingPhoneNumberTV.setText(mCustomerServicePhoneNumberStr);
		mSettingWebAddressTV = (TextView) findViewById(R.id.setting_main_web_address_tv);
		mSettingWebAddressTV.setText(mSettingWebAddressStr);
		// Runs last so every view it touches has already been found above.
		setViewTagAndClick();
	}

	/**
	 * set view tag & click obServer
	 */
	private void setViewTagAndClick() {
		// Each tag is cast back to ButtonTag in onClick, so every view given mClickedListener
		// needs one of these tags.
		mSettingUpdatePwdLayout.setTag(ButtonTag.ChangePwd);
		mSettingUpdatePwdLayout.setOnClickListener(mClickedListener);

		mSettingVersionCodeLayout.setTag(ButtonTag.VersionCode);
		mSettingVersionCodeLayout.setOnClickListener(mClickedListener);

		mSettingCleanCacheLayout.setTag(ButtonTag.CleanCache);
		mSettingCleanCacheLayout.setOnClickListener(mClickedListener);

		mSettingServicePhoneNnumberLayout.setTag(ButtonTag.ServicePhoneNumber);
		mSettingServicePhoneNnumberLayout.setOnClickListener(mClickedListener);

		mSettingWebAddressLayout.setTag(ButtonTag.WebAddress);
		mSettingWebAddressLayout.setOnClickListener(mClickedListener);

		mSettingAboutZenvaRixLayout.setTag(ButtonTag.AboutZenvarix);
		mSettingAboutZenvaRixLayout.setOnClickListener(mClickedListener);

		mSettingCancellationAccountBtn.setTag(ButtonTag.CancellationAccount);
		mSettingCancellationAccountBtn.setOnClickListener(mClickedListener);
	}

	/**
	 * click obServer
	 */
	View.OnClickListener mClickedListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// A view with no tag would give null here, and a switch on a null enum throws
			// NullPointerException.
			ButtonTag mTag = (ButtonTag) v.getTag();
			switch (mTag) {
			case ChangePwd:
				goUpdatePwd();
				break;
			case VersionCode:
				// The same resource id builds the message in requestInfo and is later passed back
				// to handle to identify the reply.
				requestInfo(R.id.versions_api_update);
				break;
			case CleanCache:
				deleteFilesByDirectory(SettingMainActivity.this
						.getApplicationContext().getCacheDir());
				break;
			case ServicePhoneNumber:
				callServicePhone();
				break;
			case WebAddress:
				goWebAddress();
				break;
			case AboutZenvarix:
				goAboutZenvarix();
				break;
			case CancellationAccount:
				logoutUser();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Fills the inherited requestMsg for the version id and then calls super.request(msgID) for
	 * every id; any other id leaves requestMsg as it was.
	 */
	private void requestInfo(int msgID) {
		switch (msgID) {
		case R.id.versions_api_update:
			requestMsg = new Message();
			Bundle data = getVersionCodeData();
			requestMsg.what = R.id.post;
			// The endpoint path travels as the message obj, while what carries R.id.post to select
			// the request kind.
			requestMsg.obj = "versions_api/update";
			requestMsg.setData(data);
			break;
		default:
			break;
		}
		super.request(msgID);
	}

	/**
	 * The body sends uuid and version_code, plus a sign built from those same two values and the
	 * route name.
	 */
	private Bundle getVersionCodeData() {
		Bundle data = new Bundle();
		data.putString("uuid", Preferences.getUUID());
		data.putString("version_code", Utils.getVersionCode(this) + "");
		data.putString("sign", getVersionCodeSignKey());
		return data;
	}

	private String getVersionCodeSignKey() {
		// tempMap is an inherited field and is replaced on each call; the "t" entry puts the route
		// into the sign even though the bundle does not send it.
		tempMap = new HashMap<String, String>();
		tempMap.put("uuid", Preferences.getUUID());
		tempMap.put("version_code", Utils.getVersionCode(this) + "");
		tempMap.put("t", "api/versions_api/update");

		String res = StrUtil.generateSignKey(tempMap);

		return res;
	}

	/**
	 * go update pwd
	 */
	private void goUpdatePwd() {
		goIntent = new Intent(this, SettingChangePasswordActivity.class);
		// The password screen gets the stored password through the user_password extra.
		goIntent.putExtra("user_password", Preferences.getPassword());
		startActivity(goIntent);
	}

	/**
	 * go to about zenvarix
	 */
	protected void goAboutZenvarix() {
		goIntent = new Intent(this, AboutZenvaRixActivity.class);
		startActivity(goIntent);
	}

	/**
	 * call telephone
	 */
	protected void callServicePhone() {

		// With the number above, this gives "tel:55501".
		String phoneNumber = "tel:" + mCustomerServicePhoneNumberStr;
		// mAction is kept in a field, but here it is used only as the argument on the next line.
		mAction = Intent.ACTION_CALL;
		callServicePhoneWeb(mAction, phoneNumber);
	}

	/**
	 * open Browsered
	 */
	protected void goWebAddress() {

		String uri = mSettingWebAddressStr;
		mAction = Intent.ACTION_VIEW;
		callServicePhoneWeb(mAction, uri);
	}

	/**
	 * delete file
	 * 
	 * @param directory
	 */
	private void deleteFilesByDirectory(File directory) {
		// A null, missing or non-directory argument skips everything, so the cache label keeps its
		// old text.
		if (directory != null && directory.exists() && directory.isDirectory()) {
			// Only direct children are deleted. File.delete returns false for a non-empty
			// subdirectory, and that result is ignored here.
			for (File item : directory.listFiles()) {
				item.delete();
			}
			// The label depends on whether the directory is still readable after deletion:
			// readable shows "0M", otherwise "20M".
			boolean deleteDirectory = directory.canRead();
			if (deleteDirectory) {
				mSettingCleanCacheTV.setText("0M");
			} else {
				mSettingCleanCacheTV.setText("20M");
			}
		}
	}

	/**
	 * User logout
	 * 
	 */

	private void logoutUser() {
		logout();
		// finish closes this screen once logout has run.
		finish();
	}

	@Override
	public void handle(int msgId, String data) throws JSONException {
		// The base class handles every reply first; this class then reacts only to the version id.
		super.handle(msgId, data);
		switch (msgId) {
		case R.id.versions_api_update:// 获取版本
			MyLog.e("Jordan", "data is " + data);
			VersionResult version = ParseDataUtils.parseVersionResult(data);
			PackageManager pm = getPackageManager();
			PackageInfo pi;
			try {
				pi = pm.getPackageInfo(getPackageName(), 0);
				// Prompts only when the server's version is strictly newer: server 12 against
				// installed 11 shows the update dialog, while 12 against 12 does nothing.
				if (version.getVersion() > pi.versionCode) {
					version.handle(this, version.getContent(), true);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

}
