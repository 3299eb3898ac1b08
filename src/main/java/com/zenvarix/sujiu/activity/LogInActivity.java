/*
 * Drives the login screen: the three tagged views set up in initView feed one click listener,
 * which either validates the typed phone number and password and posts a signed login request, or
 * opens the register/reset-password screen with a mode extra. When the login reply reaches handle,
 * the parsed user is written to Preferences, the my-center tab is switched to PersonageActivity
 * and cart items cached in the local database for that phone are merged into the in-memory shop
 * cart. onCreate must call initView before any click can arrive, since every handler reads the
 * views it looks up.
 */
package com.zenvarix.sujiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zenvarix.sujiu.MainApp;
import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.constents.ConstantsZenvaRixUI;
import com.zenvarix.sujiu.dao.CartProductDao;
import com.zenvarix.sujiu.model.MyLog;
import com.zenvarix.sujiu.model.product.CartProduct;
import com.zenvarix.sujiu.model.product.ShopCart;
import com.zenvarix.sujiu.model.user.UserInfo;
import com.zenvarix.sujiu.utils.ParseDataUtils;
import com.zenvarix.sujiu.utils.StrUtil;
import com.zenvarix.sujiu.view.TopTitleView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

@SuppressWarnings("unchecked")
public class LogInActivity extends BaseActivity {

	private static final String TAG = "LogInActivity";
	/**
	 * Reused on each call to goToRegisterOrForgetPwd, which replaces it with a new Intent.
	 */
	private Intent mIntent;
	// 调注册、忘记密码Activity时传的参数标识
	private static final int REGISTERFLAG = 1;
	private static final int FORGETPASSWORDFLAG = 2;
	
	private EditText mPhoneNumberET;// 输入电话号码的输入栏
	private EditText mPasswordET;// 输入密码的输入栏

	private Button mLoginBtn;// 登录按钮
	private TextView mForgetPassword;// 忘记密码按钮
	private Button mFastRegisterBtn;// 快速注册按钮

	private String mPhoneNumber;// 保存 输入电话号码的输入框里的内容
	private String mPassword;// 保存 输入密码的输入栏里的内容

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		prohibitHorizontalScreen();
		setContentView(R.layout.login_activity);

		MyApplication.getInstance().addActivity(this);

		initView();
	}
	
	/**
	 * 初始化View对象及添加监听
	 */
	private void initView() {
		mTitleView = (TopTitleView) findViewById(R.id.top_title);
		mTitleView.setText(R.string.zenvarix_login);
		mTitleView.setTitleBackButtonVisibility(View.GONE);
		mTitleView.setObserver(this);

		mLoginBtn = (Button) findViewById(R.id.login_btn);
		mLoginBtn.setTag(ButtonTag.Login);
		mLoginBtn.setOnClickListener(mLoginPageBtnClicked);

		mForgetPassword = (TextView) findViewById(R.id.forget_password_tv);
		mForgetPassword.setTag(ButtonTag.ForgetPassword);
		mForgetPassword.setOnClickListener(mLoginPageBtnClicked);

		mFastRegisterBtn = (Button) findViewById(R.id.new_user_register);
		mFastRegisterBtn.setTag(ButtonTag.Register);
		mFastRegisterBtn.setOnClickListener(mLoginPageBtnClicked);

		mPhoneNumberET = (EditText) findViewById(R.id.user_input_phone_number);
		mPasswordET = (EditText) findViewById(R.id.user_input_password);
	}

	private View.OnClickListener mLoginPageBtnClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The ButtonTag set on each view in initView picks the branch, so one listener serves
			// all three views.
			ButtonTag tag = (ButtonTag) v.getTag();
			switch (tag) {
			case Login:
				saveLogin(); // 点击登录时检查登录框内的信息，合法则发送登录请求
				break;
			case ForgetPassword: // 忘记密码的逻辑
				goToRegisterOrForgetPwd(FORGETPASSWORDFLAG);
				break;
			case Register: // 快速注册的逻辑
				goToRegisterOrForgetPwd(REGISTERFLAG);
				break;
			}
		}
	};

	/**
	 * 点击登录时检查登录框内的信息，合法则发送登录请求
	 */
	private void saveLogin() {
		mPhoneNumber = mPhoneNumberET.getText().toString();
		mPassword = mPasswordET.getText().toString();
		// 验证输入信息
		boolean validateResult = validate(mPhoneNumber, mPassword);
		// Logs the result of the check; a request is sent only when validate returns true.
		MyLog.e(TAG, "validateResult is  " + validateResult);
		if (validateResult) {
			sendLoginInfo();
		}
	}

	/*
	 * brief 点击注册或忘记密码后跳转到RegisterAndResetPwdStep1Activity根据传来标签信息执行相应操作
	 * 
	 * @param index
	 */
	protected void goToRegisterOrForgetPwd(int index) { 
		mIntent = new Intent(LogInActivity.this, RegisterAndResetPwdStep1Activity.class);
		
		// Any index other than the two flags starts the activity with no "Register_Or_Forget"
		// extra.
		switch (index) {
		case REGISTERFLAG:
			mIntent.putExtra("Register_Or_Forget", "Register_User");
			break;

		case FORGETPASSWORDFLAG:
			mIntent.putExtra("Register_Or_Forget", "Forget_PassWord");
			break;
		}
		startActivity(mIntent);
	}

	/**
	 * 验证输入框内容是否合法
	 * 
	 * @param phoneNumber
	 *            手机号码
	 * @param password
	 *            密码
	 * @return boolean
	 */
	private boolean validate(String phoneNumber, String password) {
		// Checks run in order and stop at the first failure, so only one toast is shown; the
		// result is true only when the number is non-empty and a valid phone number, and the
		// password is non-empty and passes StrUtil.validatePwd.
		boolean res = false;
		if (StrUtil.isNull(phoneNumber)) {// 检查输入的号码是否为空
			showToast(getString(R.string.zenvarix_phone_number_cannot_is_null));
		} else if (!StrUtil.isPhoneNum(phoneNumber)) {// 检查输入的号码是否为有效的号码
			showToast(getString(R.string.zenvarix_input_right_phone));
		} else if (StrUtil.isNull(password)) {// 检查输入的密码是否为空
			showToast(getString(R.string.zenvarix_password_cannot_is_null));
		} else if (StrUtil.validatePwd(password)) {// 检查输入的密码是否为有效密码
			res = true;
		}
		return res;
	}

	private void showAlertDialog(String msg) {
		_Dialog1btnText = getResources().getString(R.string.dialog_btn_text_yes);
		if (msg != null && !"".equalsIgnoreCase(msg)) { // 错误信息不为空时才弹出对话框
			showZenvaRixDialog(LogInActivity.this, ConstantsZenvaRixUI.DIALOG_ONE_BTN);
		}
	}

	/**
	 * brief 将登陆的帐号信息发送到Sever端进行判断
	 */
	protected void sendLoginInfo() {
		requestInfo(R.id.users_api_login);
	}

	/*
	 * brief: 通过消息 处理请求的数据
	 * 
	 * @param msg
	 */
	private void requestInfo(int msg) {
		// Only R.id.users_api_login builds a message: requestMsg carries R.id.post as what, the
		// path "users_api/login" as obj and the phone, password and sign bundle as data. The same
		// id is then passed to super.request, and handle acts on it.
		switch (msg) {
		case R.id.users_api_login:
			requestMsg = new Message();
			Bundle data = getData();
			requestMsg.what = R.id.post;
			requestMsg.obj = "users_api/login";
			requestMsg.setData(data);
			break;
		}
		super.request(msg);
	}

	/**
	 * brief: 登陆时填入的数据生成数据包
	 * 
	 * @return data
	 */
	private Bundle getData() {
		Bundle data = new Bundle();
		// Reads mPhoneNumber and mPassword, so saveLogin must have filled them before the request
		// is built.
		data.putString("phone", mPhoneNumber);
		data.putString("password", mPassword);
		data.putString("sign", getSignKey());
		return data;
	}

	/**
	 * brief: 登陆时填入的数据生成签名
	 * 
	 * @return 签名字符串
	 */
	private String getSignKey() {
		tempMap = new HashMap<String, String>();
		tempMap.put("phone", mPhoneNumber);
		tempMap.put("password", mPassword);
		// The sign covers phone, password and the route key "t", but "t" itself is not added to
		// the request bundle.
		tempMap.put("t", "api/users_api/login");
		String res = StrUtil.generateSignKey(tempMap);
		return res;
	}

	@Override
	public void handle(int msgId, String response) throws JSONException {
		// The superclass handle runs before the user is parsed and saved.
		super.handle(msgId, response);
		switch (msgId) {
		case R.id.users_api_login:
			UserInfo user = ParseDataUtils.parseUser(response);
			Preferences.saveUserId(user.getId());
			Preferences.saveUserName(user.getName());
			// The phone must be saved before reloadCacheData, which reads it back with
			// Preferences.getPhone as the cart key.
			Preferences.savePhone(user.getPhone());
			Preferences.saveToken(user.getToken());
			Preferences.savePassword(mPasswordET.getText().toString().trim());
			Preferences.saveSendSMS(user.getSendSMS().toString());
			Preferences.saveUserScore(String.valueOf(user.getScores()));
			// The raw reply is kept under "user" as well as the parsed fields stored above.
			Preferences.put("user", response);
			MyLog.e("Dev", "login data received");
			setMyInfoActivityView();
			reloadCacheData();
			break;

		}
	}

	/** 在登录完成后重新加载本地数据库内的缓存 */
	private void reloadCacheData() {
		// Cart rows in the local database are looked up by the saved phone number, not by the user
		// id.
		String userId = Preferences.getPhone();
		List<CartProduct> cartProductList = CartProductDao.getShopCart(this, userId);
		ShopCart shopCart = MainApp.mainApp.getShopCart();
		// Adds the cached products to the existing in-memory cart instead of replacing it.
		shopCart.addProduct(cartProductList);
	}

	private void setMyInfoActivityView() {
		// Does nothing when the my-center group is null; otherwise it starts PersonageActivity in
		// the group under the id "MyInfoActivity" with FLAG_ACTIVITY_CLEAR_TOP and shows that
		// window's decor view as the group's content.
		if (MyCenterInfoActivity.group != null) {
			Intent intent = new Intent(LogInActivity.this, PersonageActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Window w = MyCenterInfoActivity.group.getLocalActivityManager().startActivity("MyInfoActivity", intent);
			View view = w.getDecorView();
			MyCenterInfoActivity.group.setContentView(view);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause, so the analytics library sees when this
		// screen is in front.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
