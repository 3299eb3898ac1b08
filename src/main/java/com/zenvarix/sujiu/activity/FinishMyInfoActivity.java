/*
 * Collects a user's profile: nickname, gender, avatar, province, city, area and detailed address.
 * Once every required field is filled, it stores the profile in Preferences and sends it to the
 * server. onCreate builds the views, seeds the address pickers with defaults and runs the
 * completeness check. If the profile is incomplete it shows an informational dialog; if complete
 * it moves to the tab host, sends the update and finishes. The title finish button saves the
 * address first, then re-runs the same check, which shows a two-button dialog on failure. Avatars
 * go from the gallery or camera through cropping to display and a background upload, while the
 * server reply is saved under the "user" key that later requests read back.
 */
package com.zenvarix.sujiu.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.constents.ConstantsZenvaRix;
import com.zenvarix.sujiu.constents.ConstantsZenvaRixUI;
import com.zenvarix.sujiu.dialog.UserInfoDialog;
import com.zenvarix.sujiu.dialog.ZenvaRixDialog;
import com.zenvarix.sujiu.manager.AddressManager;
import com.zenvarix.sujiu.model.MyLog;
import com.zenvarix.sujiu.model.user.UserInfo;
import com.zenvarix.sujiu.utils.HttpPostUtil;
import com.zenvarix.sujiu.utils.ParseDataUtils;
import com.zenvarix.sujiu.utils.StrUtil;
import com.zenvarix.sujiu.view.TopTitleView;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;

public class FinishMyInfoActivity extends BaseActivity {
	private static final String TAG = "Finish_User_Info_Activity";
	/**
	 * Title 右边完成编辑按钮
	 */
	private static final int TITLE_FINISH_BTN = 0X01;
	/**
	 * OnCreate
	 */
	private static final int ON_CREATE = 0X02;

	private String mTitleText;
	/**
	 * 头像区域布局
	 */
	private RelativeLayout mUserInfoPhotoLayout;
	/**
	 * 完善用户个人资料中的个人头像
	 */
	private ImageView mUserInfoPhoto;

	private UserInfoDialog mUserInfoDialog;
	private Intent goIntent;

	private LinearLayout mUserMaleLayout;
	private ImageView mUserMaleIV;
	private LinearLayout mUserFemaleLayout;
	private ImageView mUserFemaleIV;

	private EditText mUserInfoNickNameET;
	private EditText mUserInfoDetailAddressET;
	/**
	 * 用户昵称 字符串
	 */
	private String mNickNameStr;
	private String mUserProvinceStr;
	private String mUserCityStr;
	private String mUserAreaStr;
	/**
	 * 用户详细地址字符串
	 */
	private String mUserDetailAddressStr;

	private RelativeLayout mProvinceLl;
	private TextView mProvinceTv;

	private RelativeLayout mCityLl;
	private TextView mCityTv;

	private RelativeLayout mAreaLl;
	private TextView mAreaTv;
	private AddressManager mAddressManager;
	
	/**
	 * 判断用户个人资料是否未完善 true 为未完善
	 */
	private boolean infoValidResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prohibitHorizontalScreen();
		setContentView(R.layout.finish_user_info);
		MyApplication.getInstance().addActivity(this);
		initView();
		initData();
		// Runs after initView and initData because validation reads the text of the views those
		// methods create and fill.
		checkUserInfoData(ON_CREATE);
	}

	/**
	 * 初始化显示默认城市
	 */
	private void initData() {
		// The literals are non-empty, so these ternaries just show fixed province and city
		// defaults; the area label is cleared and left for the user to choose.
		mProvinceTv.setText(!StrUtil.isNull("江苏") ? "江苏" : "");
		mCityTv.setText(!StrUtil.isNull("南京") ? "南京" : "");
		mAreaTv.setText("");

		// AddressManager receives the three picker layouts and the detail-address field; its
		// defaults are set to match the labels above before loadData runs.
		mAddressManager = new AddressManager(true, mProvinceLl, mCityLl, mAreaLl, mUserInfoDetailAddressET, this);
		mAddressManager.setDefaultAddress("江苏", "南京", "");
		mAddressManager.loadData();
	}

	/**
	 * 初始化页面布局
	 */
	private void initView() {
		mTitleText = getResources().getString(R.string.zenvarix_user_info_finish_user_info);
		mTitleView = (TopTitleView) findViewById(R.id.top_title);
		mTitleView.setTitleText(mTitleText);
		mTitleView.setTitleBackButtonVisibility(View.VISIBLE);
		mTitleView.setTitleFinishUserInfoIconVisibal(View.VISIBLE);
		mTitleView.setObserver(this);

		mUserInfoPhotoLayout = (RelativeLayout) findViewById(R.id.user_info_photo_layout);
		// Each clickable view carries a ButtonTag so the single listener mUserInfoClicked can
		// dispatch on it; a layout and its inner image share the same tag, so tapping either does
		// the same thing.
		mUserInfoPhotoLayout.setTag(ButtonTag.UserInfoPhoto);
		mUserInfoPhotoLayout.setOnClickListener(mUserInfoClicked);

		mUserInfoPhoto = (ImageView) findViewById(R.id.user_info_photo_iv);
		mUserInfoPhoto.setTag(ButtonTag.UserInfoPhoto);
		mUserInfoPhoto.setOnClickListener(mUserInfoClicked);

		mUserMaleLayout = (LinearLayout) findViewById(R.id.zenvarix_male_layout);
		mUserMaleLayout.setTag(ButtonTag.UserInfoMale);
		mUserMaleLayout.setOnClickListener(mUserInfoClicked);
		mUserMaleIV = (ImageView) findViewById(R.id.zenvarix_sex_male_btn);
		mUserMaleIV.setTag(ButtonTag.UserInfoMale);
		mUserMaleIV.setOnClickListener(mUserInfoClicked);

		mUserFemaleLayout = (LinearLayout) findViewById(R.id.zenvarix_female_layout);
		mUserFemaleLayout.setTag(ButtonTag.UserInfoFemale);
		mUserFemaleLayout.setOnClickListener(mUserInfoClicked);
		mUserFemaleIV = (ImageView) findViewById(R.id.zenvarix_sex_female_btn);
		mUserFemaleIV.setTag(ButtonTag.UserInfoFemale);
		mUserFemaleIV.setOnClickListener(mUserInfoClicked);

		mUserInfoNickNameET = (EditText) findViewById(R.id.user_info_nick_name);
		mProvinceLl = (RelativeLayout) findViewById(R.id.personal_address_province_rl);
		mCityLl = (RelativeLayout) findViewById(R.id.personal_address_city_ll);
		mAreaLl = (RelativeLayout) findViewById(R.id.personal_address_area_ll);
		mProvinceTv = (TextView) findViewById(R.id.personal_address_province_textview);
		mCityTv = (TextView) findViewById(R.id.personal_address_city_textview);
		mAreaTv = (TextView) findViewById(R.id.personal_address_area_textview);
		mUserInfoDetailAddressET = (EditText) findViewById(R.id.user_info_input_detail_address);
	}

	/**
	 * 头像及性别点击监听器
	 */
	View.OnClickListener mUserInfoClicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only views tagged with a ButtonTag may use this listener, since a missing tag would
			// make the switch receive null.
			ButtonTag tag = (ButtonTag) v.getTag();
			switch (tag) {
			// 更改用户头像
			case UserInfoPhoto:
				updateUserPhoto();
				break;
			// 选择男
			case UserInfoMale:
				selectMaleChangeBG();
				break;
			// 选择女
			case UserInfoFemale:
				selectFemaleChangeBG();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		/** 取消时不处理 */
		if (resultCode == RESULT_CANCELED)
			return;
		// The three request codes form a pipeline: a gallery pick and a camera shot both feed
		// startPhotoZoom, and its cropped result comes back as RESULT_REQUEST_CODE.
		switch (requestCode) {
		case ConstantsZenvaRixUI.IMAGE_REQUEST_CODE:
			MyLog.e(TAG, TAG + "intent.getData() is " + intent.getData().toString());
			startPhotoZoom(intent.getData());
			break;
		// 调用相机拍照时
		case ConstantsZenvaRixUI.CAMERA_REQUEST_CODE:
			// The camera result is read from the fixed file faceImage.jpg in the external storage
			// root rather than from the intent; the upload below reads the same path.
			if (hasSdcard()) {
				// 设置文件保存路径这里放在跟目录下
				File picture = new File(Environment.getExternalStorageDirectory() + "/faceImage.jpg");
				MyLog.e(TAG, TAG + "  Uri.fromFile(tempFile) is " + Uri.fromFile(picture).toString());
				startPhotoZoom(Uri.fromFile(picture));
			} else {
				Toast.makeText(this, "设置头像失败", Toast.LENGTH_LONG).show();
			}
			break;
		// 取得裁剪后的图片
		case ConstantsZenvaRixUI.RESULT_REQUEST_CODE:
			if (intent != null) {
				// Without an intent the drawable field is not reassigned, and setPhoto falls back
				// to the default photo when that field is null.
				mPhotoDrawable = getImageToView(intent);
			}
			// 显示裁剪后的头像
			setPhoto();
			/*
			 * 上传头像
			 */
			File sdpath = Environment.getExternalStorageDirectory();
			// The upload sends the file at this path, which is the same file the camera branch
			// crops from.
			String srcpath = sdpath + "/faceImage.jpg";
			String url = getString(R.string.server_url) + ConstantsZenvaRix._API + "app_avatars_api/upload_avatar";

			// The upload runs on its own thread so the network call stays off the UI thread;
			// HttpPostUtil is given this activity as its context.
			Thread PostThread = new Thread(new HttpPostUtil(FinishMyInfoActivity.this, srcpath, url));
			PostThread.start();
			break;
		default:
			break;
		}

	}

	private void setPhoto() {
		if (mPhotoDrawable != null) {
			mUserInfoPhoto.setImageDrawable(mPhotoDrawable);
		} else {
			mUserInfoPhoto.setBackgroundResource(R.drawable.user_info_default_photo);
		}
	}

	@Override
	public void onTitleFinishInfoBtnClicked(ButtonTag type) {
		switch (type) {
		case TitleFinishInfo:
			MyLog.e("Henry", "用户 选择的省是 ：" + mUserProvinceStr);
			// Suffixes are appended before saving, for example "江苏" becomes "江苏省" and "南京" becomes
			// "南京市". These writes happen before checkUserInfoData, so stored address values change
			// even when the form is then rejected.
			Preferences.saveSheng(mProvinceTv.getText().toString().trim() + "省");
			Preferences.saveShi(mCityTv.getText().toString().trim() + "市");
			Preferences.saveQu(mAreaTv.getText().toString().trim() + "区");
			Preferences.saveXiangxidizhi(mUserInfoDetailAddressET.getText().toString().trim());
			checkUserInfoData(TITLE_FINISH_BTN);
			break;
		default:
			break;
		}
	}

	private void requestInfo(int msg) {
		
		switch (msg) {
		case R.id.users_api_user:
			// The Message has what set to R.id.post, obj set to the endpoint path, and the form
			// bundle as data. It is left in the inherited requestMsg field before super.request is
			// called with the original id.
			requestMsg=new Message();
			Bundle data = getUpdateUserInfoData();
			requestMsg.what=R.id.post;
			requestMsg.obj="users_api/user";
			requestMsg.setData(data);
			break;
		default:
			break;
		}
		super.request(msg);
	}

	private Bundle getUpdateUserInfoData() {
		Bundle data = new Bundle();
		// The bundle mixes values from Preferences with birthday, email and QQ taken from the JSON
		// that handle stores under "user". The name field reads the nickname that validateUserInfo
		// just saved.
		UserInfo stored = new UserInfo(Preferences.get("user"));
		data.putString("avatar", Preferences.getHeadImage());
		data.putString("uuid", Preferences.getUUID());
		data.putString("phone", Preferences.getPhone());
		data.putString("name",Preferences.getname());
	
		data.putString("province",Preferences.getSheng());
		data.putString("city", Preferences.getShi());
		data.putString("token", Preferences.getToken());
		data.putString("county", Preferences.getQu());
		data.putString("address",Preferences.getXiangxidizhi());// 详细地址配送地址投递地址
		data.putString("gender", Preferences.getusersex());// 性别
	
		data.putString("birthday", stored.getBirthday());// 出生年月日
		data.putString("email", stored.getEmail());
		data.putString("qq", stored.getQQ());
		// The sign is built by re-reading the same sources in getUpdateUserInfoSignKey, so adding
		// a field here needs the same key added there.
		data.putString("sign", getUpdateUserInfoSignKey());
		return data;
	}

	private String getUpdateUserInfoSignKey() {
		// The map holds the same keys as the request bundle plus "t", the API path, and
		// StrUtil.generateSignKey derives the signature from all of them.
		tempMap = new HashMap<String, String>();
		UserInfo stored = new UserInfo(Preferences.get("user"));
		tempMap.put("avatar", Preferences.getHeadImage());
		tempMap.put("uuid", Preferences.getUUID());
		tempMap.put("phone", Preferences.getPhone());
		tempMap.put("name",Preferences.getname());
		tempMap.put("province",Preferences.getSheng());
		tempMap.put("city", Preferences.getShi());
		tempMap.put("token", Preferences.getToken());
		tempMap.put("county", Preferences.getQu());
		tempMap.put("address",Preferences.getXiangxidizhi()); // 配送地址投递地址
		tempMap.put("gender", Preferences.getusersex());
		tempMap.put("birthday", stored.getBirthday());
		tempMap.put("email", stored.getEmail());
		tempMap.put("qq", stored.getQQ());
		tempMap.put("t", "api/users_api/user");
		return StrUtil.generateSignKey(tempMap);
	}

	@Override
	public void handle(int msgId, String data) throws JSONException {
		// The reply is parsed for the id and name, and the raw JSON is saved under "user", which
		// getUpdateUserInfoData and the sign method later wrap in UserInfo.
		super.handle(msgId, data);
		switch (msgId) {
		case R.id.users_api_user:
			System.out.println("完善资料--data--" + data);
			UserInfo user = ParseDataUtils.parseUser(data);
			Preferences.saveUserId(user.getId());
			Preferences.saveUserName(user.getName());
			Preferences.put("user", data);
			break;
		default:
			break;
		}
	}

	private void checkUserInfoData(int flag) {
		// validateUserInfo returns true when the profile is incomplete. When it is complete, the
		// order is navigation, then the update request, then finish.
		infoValidResult = validateUserInfo();
		if (!infoValidResult) {
			MyLog.e("Henry", "user input finish ");
			goPersonagePage();
			requestInfo(R.id.users_api_user);
			finish();
		} else {
			MyLog.e("Henry", "user input no finish");
			showDiffDialog(flag);

		}
	}

	public void showDiffDialog(int flag) {
		switch (flag) {
		case TITLE_FINISH_BTN:
			// The first button cancels and leaves for the tab host, and the second dismisses the
			// dialog so the user keeps editing.
			_DialogMessage = getResources().getString(R.string.improve_user_info_can_get_points);
			_Dialog1btnText = getResources().getString(R.string.cancel_improve);
			_Dialog2btnText = getResources().getString(R.string.contiue_improve);
			twoBtnDialog(this, ConstantsZenvaRixUI.DIALOG_TWO_BTN);
			break;
		case ON_CREATE:
			// Only the first button text is set here, because showUserInfoDialog shows a single
			// button.
			_Dialog1btnText = getResources().getString(R.string.finish_info_dialog_btn_text);
			showUserInfoDialog();
			break;
		default:
			break;
		}
	}

	private void twoBtnDialog(Context conext, int btnCount) {
		mYHDialog = new ZenvaRixDialog(conext, 0, btnCount);
		mYHDialog.setTitleTxt(_DialogTitleText);
		mYHDialog.setCustomMessage(_DialogMessage).setPositiveButton(_Dialog1btnText, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves for the tab host without sending the update request.
				goTabHostActivity();
			}
		}).setNegativeButton(_Dialog2btnText, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mYHDialog.dismiss();
			}
		});
		mYHDialog.show();
	}

	private void goPersonagePage() {
		// Delegates straight to goTabHostActivity.
		goTabHostActivity();
	}

	private void checkInitData() {

	}

	/**
	 * 校验用户输入，未完善时提示并返回 true
	 */
	private boolean validateUserInfo() {
		// The result starts as true, and only the final else clears it. Fields are checked in the
		// order nickname, province, city, area, detail address, and only the first missing one is
		// reported. For example, an empty nickname shows only the nickname toast and returns true,
		// even if the address is also empty.
		boolean incomplete = true;
		mNickNameStr = mUserInfoNickNameET.getText().toString().trim();
		// The nickname is saved before any check, so it persists even when the form is rejected;
		// getUpdateUserInfoData later sends it as "name".
		Preferences.savename(mNickNameStr);
		mUserProvinceStr = mProvinceTv.getText().toString().trim();
		mUserCityStr = mCityTv.getText().toString().trim();
		mUserAreaStr = mAreaTv.getText().toString().trim();
		mUserDetailAddressStr = mUserInfoDetailAddressET.getText().toString().trim();

		if (StrUtil.isNull(mNickNameStr))
			showToast("请设置用户昵称");
		else if (StrUtil.isNull(mUserProvinceStr))
			showToast("请选择省份");
		else if (StrUtil.isNull(mUserCityStr))
			showToast("请选择城市");
		else if (StrUtil.isNull(mUserAreaStr))
			showToast("请选择区县");
		else if (StrUtil.isNull(mUserDetailAddressStr))
			showToast("请输入详细地址");
		else
			incomplete = false;
		return incomplete;
	}

	/**
	 * 选择 男
	 */
	private void selectMaleChangeBG() {
		// The two backgrounds act as a radio pair. The choice is saved at once and sent later as
		// "gender".
		mUserMaleIV.setBackgroundResource(R.drawable.optionbutton_selected);
		mUserFemaleIV.setBackgroundResource(R.drawable.optionbutton_unselected);
		Preferences.saveusersex("男");
	}

	/**
	 * 选择 女
	 */
	private void selectFemaleChangeBG() {
		// The mirror of selectMaleChangeBG: it highlights female, clears male and saves "女".
		mUserFemaleIV.setBackgroundResource(R.drawable.optionbutton_selected);
		mUserMaleIV.setBackgroundResource(R.drawable.optionbutton_unselected);
		Preferences.saveusersex("女");
	}

	private void showUserInfoDialog() {
		// Shown on open when the profile is incomplete; its button only dismisses the dialog,
		// leaving the form in place to fill in.
		mUserInfoDialog = new UserInfoDialog(FinishMyInfoActivity.this, 0);
		mUserInfoDialog.setProductName("海之蓝");
		mUserInfoDialog.setProductML("(65ml)");
		mUserInfoDialog.setPositiveButton(_Dialog1btnText, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mUserInfoDialog.dismiss();
			}
		});
		mUserInfoDialog.show();
	}
}
