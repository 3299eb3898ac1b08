/*
 * First step of both new-user registration and password reset, chosen by the "Register_Or_Forget"
 * intent extra. onCreate resolves that mode, then builds the screen around it; one click listener
 * serves both the Next button and the clear icon. A valid phone number on Next sends either a
 * signed POST to the register endpoint or a signed GET for an SMS code. handle() reacts to the
 * reply: a successful registration goes to login, and a sent SMS code opens step two with the mode
 * and phone number.
 */
package com.zenvarix.sujiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.constents.ConstantsZenvaRixUI;
import com.zenvarix.sujiu.model.MyLog;
import com.zenvarix.sujiu.utils.StrUtil;
import com.zenvarix.sujiu.view.TopTitleView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新用户注册/忘记密码第一步Activity
 */
public class RegisterAndResetPwdStep1Activity extends BaseActivity {

	private static String TAG = "UserRegisterActivity";
	private static final int PHONTLEHGTH = 11;

	private ImageView mPhoneCleanTV;
	private EditText mPhoneNumberET;
	private Button mNextStepBtn;
	/**
	 * mIntent keeps the launching intent; goIntent is built only when step two is started after an
	 * SMS code is sent.
	 */
	private Intent mIntent, goIntent;
	private String mUrl;
	/**
	 * Set on each Next click and read later by the request builders and by handle, so replies use
	 * the number that was submitted.
	 */
	private String mPhoneNumber;
	private boolean mShowAlertFlag = false;


	


	/**
	 * initData must run before initView, because showPageContentView switches on the mode flag
	 * that initData resolves.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prohibitHorizontalScreen();
		setContentView(R.layout.register_or_forget_pwd_step1);
		MyApplication.getInstance().addActivity(this);
		initData();
		initView();
	}

	/**
	 * Turns the string extra into the inherited integer flag through getPageFlag; every later
	 * switch in this class reads that integer.
	 */
	private void initData() {
		mIntent = getIntent();
		mShowPageFlag = mIntent.getStringExtra("Register_Or_Forget");
		mShowPageIntFlag = getPageFlag(mShowPageFlag);
		Log.e(TAG, "mShowPageIntFlag is " + mShowPageIntFlag);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mTitleView = (TopTitleView) findViewById(R.id.top_title);
		mTitleView.setTitleBackButtonVisibility(View.VISIBLE);
		mTitleView.setObserver(this);
		mPhoneNumberET = (EditText) findViewById(R.id.user_input_phone_number);
		// 注册向导赠礼提示
		mFinishRegisteAlert = (TextView) findViewById(R.id.finish_register_give_gift);
		// Visible by default; only password-reset mode hides it again in showPageContentView.
		mFinishRegisteAlert.setVisibility(View.VISIBLE);
		
		mNextStepBtn = (Button) findViewById(R.id.register_next_step_btn);
		// The tag, not the view id, selects the branch in mRegisterBtnClicked.
		mNextStepBtn.setTag(ButtonTag.NextStep);
		mNextStepBtn.setOnClickListener(mRegisterBtnClicked);
		mPhoneCleanTV = (ImageView) findViewById(R.id.phone_clean_IV);
		showPageContentView();
	}


	/**
	 * Register mode posts to the register endpoint; reset mode asks for an SMS code. Any other
	 * flag value sends nothing.
	 */
	private void goToNextStep() {
		switch (mShowPageIntFlag) {
		case ConstantsZenvaRixUI.REISTERUSER:
			requestInfo(R.id.users_api_resister);
			showToast(getString(R.string.zenvarix_phone_number_is_register));
			break;
		case ConstantsZenvaRixUI.FORGETPWD:
			// 发送验证码接口
			requestInfo(R.id.smscodes_api_smscode);
			break;

		}

	}

	/**
	 * Returns true only for a non-empty number that passes StrUtil.isPhoneNum. An empty field
	 * shows a toast, and a malformed number shows a one-button dialog; both return false.
	 */
	private boolean validate(String phoneNumber) {
		boolean valid = false;
		if (StrUtil.isNull(phoneNumber)) {
			showToast(getString(R.string.zenvarix_phone_number_cannot_is_null));
		} else if (StrUtil.isPhoneNum(phoneNumber) == false) {
			showAlertDialog();
		} else {
			valid = true;
		}
		
		return valid;
	}

	private void showAlertDialog() {
		_DialogMessage = getResources().getString(
				R.string.input_phone_number_is_wrong);
		_Dialog1btnText = getResources().getString(R.string.dialog_btn_text_yes);
		showZenvaRixDialog(this, 1);
	}

	protected void cleanInputBox() {
		if (mPhoneNumberET != null) {
			mPhoneNumberET.getText().clear();
		}
		
	}

	/**
	 * 发起请求
	 * 
	 * @param netAPISymbol 接口标识
	 */
	private void requestInfo(int netAPISymbol) {
		// Fills the inherited requestMsg, with the HTTP verb id in what, the API path in obj and
		// the parameters in data, before passing the API id to super.request. The same id comes
		// back as msgId in handle.
		Bundle data;
		switch (netAPISymbol) {
		case R.id.users_api_resister:
			requestMsg = new Message();
			data = getData();
			requestMsg.what = R.id.post;
			requestMsg.obj = "users_api/resister";
			requestMsg.setData(data);
			break;
		case R.id.smscodes_api_smscode:
			requestMsg = new Message();
			data = getSmsData();
			requestMsg.what = R.id.get;
			requestMsg.obj = "smscodes_api/smscode";
			requestMsg.setData(data);
			break;
		}
		super.request(netAPISymbol);
	}

	/**
	 * The phone number is sent as both phone and name, and the sign is computed over the same
	 * three fields.
	 */
	private Bundle getSmsData() {
		Bundle data = new Bundle();
		data.putString("uuid", Preferences.getUUID());
		data.putString("phone", mPhoneNumber);
		data.putString("name", mPhoneNumber);
		data.putString("sign", getSmsSMSSignKey());
		return data;
	}

	private String getSmsSMSSignKey() {
		tempMap = new HashMap<String, String>();
		tempMap.put("uuid", Preferences.getUUID());
		tempMap.put("phone", mPhoneNumber);
		tempMap.put("name", mPhoneNumber);
		// "t" goes only into the signature map, not the bundle, so the sign also covers the
		// endpoint path.
		tempMap.put("t", "api/smscodes_api/smscode");
		String res = StrUtil.generateSignKey(tempMap);
		return res;
	}

	/**
	 * The register request carries just uuid, phone and a sign computed over those plus the
	 * register path.
	 */
	private Bundle getData() {
		Bundle data = new Bundle();
		data.putString("uuid", Preferences.getUUID());
		data.putString("phone", mPhoneNumber);
		data.putString("sign", getSMSSignKey());
		return data;
	}
	

	private String getSMSSignKey() {
		tempMap = new HashMap<String, String>();
		tempMap.put("uuid", Preferences.getUUID());
		tempMap.put("phone", mPhoneNumber);
		tempMap.put("t", "api/users_api/resister");
		String res = StrUtil.generateSignKey(tempMap);
		return res;
	}


	/**
	 * A status counts as success only if its text parses as true under Boolean.parseBoolean; a
	 * missing status gives "" and is treated as failure. Non-JSON data throws JSONException to the
	 * caller.
	 */
	@Override
	public void handle(int msgId, String data) throws JSONException {
		super.handle(msgId, data);
		switch (msgId) {
		case R.id.users_api_resister:
			JSONObject obj = new JSONObject(data);
			if (Boolean.parseBoolean(obj.optString("status"))) {
				System.out.println("data-----" + data);
				System.out.println("dddddddddddddddddd----"
						+ obj.optString("data"));
				showToast("密码已发送至手机，请注意查收！");
				this.goLogin();
				// Finishing removes this step, so going back from the login screen does not return
				// here.
				this.finish();
			}
			break;

		case R.id.smscodes_api_smscode:
			JSONObject Smsobj = new JSONObject(data);
			String codeSended = getResources().getString(
					R.string.zenvarix_toast_phone_code_sended);
			boolean status = Boolean.parseBoolean(Smsobj.optString("status"));
			MyLog.e(TAG, "phoneCode is " + status);
			if (status) {
				showToast(codeSended);
				// 跳转界面
				goIntent = new Intent(RegisterAndResetPwdStep1Activity.this,
						RegisterAndResetPwdStep2Activity.class);
				// Step two receives the resolved integer flag, not the original string extra.
				goIntent.putExtra("Register_Or_Forget", mShowPageIntFlag);
				goIntent.putExtra("Phone_Number", mPhoneNumber);
				// The key is recomputed from the current mPhoneNumber with getSMSSignKey.
				goIntent.putExtra("get_sms_sign_key", getSMSSignKey());
				startActivity(goIntent);
				finish();
			} else {
				codeSended = getResources().getString(
						R.string.zenvarix_toast_reget_code);
				showToast(codeSended);
			}

			break;
		}
	}

	/**
	 * 根据当前显示界面的状态来处理界面显示
	 */

	protected void showPageContentView() {

		// Only register mode tags the clear icon and attaches the click listener. In reset mode
		// the icon is hidden, so it never reaches the CleanPhone branch.
		switch (mShowPageIntFlag) {
		case ConstantsZenvaRixUI.REISTERUSER:// 注册用户
			mTitleView.setText(R.string.zenvarix_new_user_register);
			mPhoneNumberET.setHint(getResources().getString(
					R.string.zenvarix_input_phone_number));
			mPhoneCleanTV.setTag(ButtonTag.CleanPhone);
			mPhoneCleanTV.setVisibility(View.VISIBLE);
			mPhoneCleanTV.setOnClickListener(mRegisterBtnClicked);
			break;

		case ConstantsZenvaRixUI.FORGETPWD:// 用户忘记密码
			mTitleView.setText(R.string.zenvarix_forget_pwd);
			mPhoneNumberET.setHint(getResources().getString(
					R.string.zenvarix_please_input_registered_phone_number));
			mPhoneCleanTV.setVisibility(View.GONE);
			// 注册向导赠礼提示
			mFinishRegisteAlert.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * EditText编辑之前/后/ 监听事件
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence cseq, int start, int before,
				int count) {

		}
		@Override
		public void beforeTextChanged(CharSequence cseq, int start, int count,
				int after) {

		}
		@Override
		public void afterTextChanged(Editable edit) {

		}
	};

	/**
	 * 按钮点击事件统一处理
	 */
	View.OnClickListener mRegisterBtnClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Depends on every view using this listener carrying a ButtonTag set in initView or
			// showPageContentView.
			ButtonTag tag = (ButtonTag) v.getTag();
			switch (tag) {
			case CleanPhone:// 清空输入框
				cleanInputBox();
				break;
			case NextStep:// 点击下一步
				// The number is read at click time, so edits made after a request do not change
				// the signed values already sent.
				mPhoneNumber = mPhoneNumberET.getText().toString();
				boolean validatePhone = validate(mPhoneNumber);
				MyLog.e("Robin", "validatePhone is " + validatePhone);
				if (validatePhone) {
					goToNextStep();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Leaves back-button handling unchanged and passes it to BaseActivity.
	 */
	@Override
	public void onTitleBackBtnClicked(ButtonTag type) {
		super.onTitleBackBtnClicked(type);
	}
}
