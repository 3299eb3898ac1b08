/*
 * Second step of phone registration or password reset. onCreate reads the phone number and a mode
 * flag from the launching Intent, then asks the user for the SMS code and a new password typed
 * twice. It submits either a register or a reset-password request. Each request fills the
 * inherited requestMsg: `what` holds R.id.post or R.id.get, `obj` holds the API path, and a Bundle
 * carries parameters signed by StrUtil.generateSignKey. super.request then sends it. Replies
 * arrive in handle under the same resource id, and success leads to finishNext. A 60-second
 * countdown keeps the resend button disabled.
 */
package com.zenvarix.sujiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.constents.ConstantsZenvaRix;
import com.zenvarix.sujiu.constents.ConstantsZenvaRixUI;
import com.zenvarix.sujiu.model.MyLog;
import com.zenvarix.sujiu.model.user.UserInfo;
import com.zenvarix.sujiu.utils.ParseDataUtils;
import com.zenvarix.sujiu.utils.StrUtil;
import com.zenvarix.sujiu.view.TopTitleView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterAndResetPwdStep2Activity extends BaseActivity {

    private static final String TAG = "RegisterAndResetPwdStep2Activity";

    private EditText mSMSCodeET;
    private EditText mNewPassword;
    private EditText input_sure_password_et;
    private Button mFinishSecond;
    private Button mReSendSMS;
    private Intent mIntent;
    private String mPhoneNumber;
    private String mUuid;
    private String mUserName;
    private String mSMSCode;
    private String mNewPwd;
    private String mSMSSignKey;
    private String mAfterResendSMSCode;
    /**
     * Built in onCreate with a 60000 ms total and 1000 ms tick, and started again on each resend
     * click.
     */
    GetSMSCodeTime mGetSMSCodeTime;

    private String sure_password;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prohibitHorizontalScreen();
        setContentView(R.layout.register_or_forget_pwd_step2);
        MyApplication.getInstance().addActivity(this);
        mGetSMSCodeTime = new GetSMSCodeTime(60000, 1000);
        // initData must run before initView, because showPageContentView reads mShowPageIntFlag to
        // choose the title.
        initData();
        initView();
        // 开始重新获取验证码的倒计时
        mGetSMSCodeTime.start();
    }


    private void initView() {
        mTitleView = (TopTitleView) findViewById(R.id.top_title);
        mTitleView.setTitleBackButtonVisibility(View.VISIBLE);
        mTitleView.setObserver(this);

        mSMSCodeET = (EditText) findViewById(R.id.input_cmc_code_et);//验证码
        mNewPassword = (EditText) findViewById(R.id.input_new_password_et);//自己设置密码
        input_sure_password_et = (EditText) findViewById(R.id.input_sure_password_et);//确认密码

        mFinishSecond = (Button) findViewById(R.id.second_step_finish_btn);
        mFinishSecond.setTag(ButtonTag.FinishSecondStep);
        mFinishSecond.setOnClickListener(mSecondStepBtnClicked);

        mReSendSMS = (Button) findViewById(R.id.second_step_resend_sms_btn);
        mReSendSMS.setTag(ButtonTag.ReSendSMSCode);
        mReSendSMS.setOnClickListener(mSecondStepBtnClicked);

        // Inherited field; showPageContentView hides it in reset-password mode.
        mFinishRegisteAlert = (TextView) findViewById(R.id.finish_register_give_gift);

        showPageContentView();
    }

    private void initData() {
        mIntent = getIntent();
        mPhoneNumber = mIntent.getStringExtra("Phone_Number");//电话号
        mUuid = mIntent.getStringExtra("Uuid");
        mUserName = mIntent.getStringExtra("User_Name");
        // A missing extra yields 0. Unless a mode constant equals 0, neither the title switch nor
        // the finish button's request switch then matches anything.
        mShowPageIntFlag = mIntent.getIntExtra("Register_Or_Forget", 0);
        mSMSSignKey = mIntent.getStringExtra("get_sms_sign_key");
        mAfterResendSMSCode = getResources().getString(R.string.zenvarix_after_resend_sms_code);
    }

    /**
     * The resource id both picks the parameter builder here and is passed to super.request, so
     * handle later sees the same id. An id with no case leaves requestMsg as it was and still
     * calls super.request.
     */
    private void requestInfo(int msg) {
        Bundle data = null;
        switch (msg) {
            case R.id.users_api_login:
                requestMsg = new Message();
                // Uses mNewPwd, so that field must already be set from the password box.
                data = getData();//获取请求的数据
                requestMsg.what = R.id.post;
                requestMsg.obj = "users_api/login";
                requestMsg.setData(data);
                break;
            case R.id.users_api_resister:
                requestMsg = new Message();
                data = getRegisterData();
                requestMsg.what = R.id.post;
                requestMsg.setData(data);
                requestMsg.obj = "users_api/resister";
                break;
            case R.id.smscodes_api_smscode:
                //重新获取验证码
                requestMsg = new Message();
                data = reGetSMSData();
                requestMsg.what = R.id.get;
                requestMsg.obj = "smscodes_api/smscode";
                requestMsg.setData(data);
                break;
            case R.id.users_api_reset_password://重新设置密码
                requestMsg = new Message();
                data = getResetPwdData();
                requestMsg.what = R.id.post;
                requestMsg.obj = "users_api/reset_password";
                requestMsg.setData(data);

                break;

            default:
                break;
        }
        super.request(msg);
    }

    /**
     * Login parameters: phone and password, plus a sign computed over those same two values.
     */
    private Bundle getData() {
        Bundle bundle = new Bundle();
        bundle.putString("phone", mPhoneNumber);
        bundle.putString("password", mNewPwd);
        bundle.putString("sign", getSignKey());
        return bundle;
    }

    /**
     * Signs the request fields plus a "t" entry of "api/" followed by the request path. Here the
     * map holds phone, password and t=api/users_api/login. The inherited tempMap is replaced on
     * every call.
     */
    private String getSignKey() {
        String res;
        tempMap = new HashMap<String, String>();
        tempMap.put("phone", mPhoneNumber);
        tempMap.put("password", mNewPwd);
        tempMap.put("t", "api/users_api/login");
        res = StrUtil.generateSignKey(tempMap);
        return res;
    }

    /**
     * Register parameters read the uuid from Preferences, not mUuid from the Intent, and include
     * the SMS code.
     */
    private Bundle getRegisterData() {
        Bundle bundle = new Bundle();
        bundle.putString("uuid", Preferences.getUUID());
        bundle.putString("phone", mPhoneNumber);
        bundle.putString("sms_code", mSMSCode);
        bundle.putString("password", mNewPwd);
        bundle.putString("sign", getRegisterSignCode());
        return bundle;
    }

    /**
     * Same fields as getRegisterData plus t=api/users_api/resister; the spelling must match the
     * path in requestInfo.
     */
    private String getRegisterSignCode() {
        String res;
        tempMap = new HashMap<String, String>();
        tempMap.put("uuid", Preferences.getUUID());
        tempMap.put("phone", mPhoneNumber);
        tempMap.put("sms_code", mSMSCode);
        tempMap.put("password", mNewPwd);
        tempMap.put("t", "api/users_api/resister");
        res = StrUtil.generateSignKey(tempMap);
        return res;
    }

    /**
     * Same field set as registration; only the path and signature route differ.
     */
    private Bundle getResetPwdData() {
        Bundle bundle = new Bundle();
        bundle.putString("uuid", Preferences.getUUID());
        bundle.putString("phone", mPhoneNumber);
        bundle.putString("sms_code", mSMSCode);
        bundle.putString("password", mNewPwd);
        bundle.putString("sign", getResetPwdKey());
        return bundle;
    }

    /**
     * Identical to getRegisterSignCode apart from t=api/users_api/reset_password.
     */
    private String getResetPwdKey() {
        String res;
        tempMap = new HashMap<String, String>();
        tempMap.put("uuid", Preferences.getUUID());
        tempMap.put("phone", mPhoneNumber);
        tempMap.put("sms_code", mSMSCode);
        tempMap.put("password", mNewPwd);
        tempMap.put("t", "api/users_api/reset_password");
        res = StrUtil.generateSignKey(tempMap);
        return res;
    }

    /**
     * The phone number is sent as both "phone" and "name"; mUserName from the Intent is not used
     * here.
     */
    private Bundle reGetSMSData() {
        Bundle bundle = new Bundle();
        bundle.putString("uuid", Preferences.getUUID());
        bundle.putString("phone", mPhoneNumber);
        bundle.putString("name", mPhoneNumber);
        bundle.putString("sign", reGetSMSSignkey());
        return bundle;

    }

    /**
     * Signs uuid, phone, name and t=api/smscodes_api/smscode. It is sent with R.id.get rather than
     * post.
     */
    private String reGetSMSSignkey() {
        String res;
        tempMap = new HashMap<String, String>();
        tempMap.put("uuid", Preferences.getUUID());
        tempMap.put("phone", mPhoneNumber);
        tempMap.put("name", mPhoneNumber);
        tempMap.put("t", "api/smscodes_api/smscode");
        res = StrUtil.generateSignKey(tempMap);
        return res;
    }

    private View.OnClickListener mSecondStepBtnClicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Tags are set in initView; a view without a ButtonTag would fail this cast.
            ButtonTag tag = (ButtonTag) v.getTag();
            switch (tag) {
                case FinishSecondStep:
                    // All three inputs are trimmed before checking, so "abc " and "abc" count as
                    // equal passwords.
                    sure_password = input_sure_password_et.getText().toString().trim();//确认密码
                    mSMSCode = mSMSCodeET.getText().toString().trim();//验证码
                    mNewPwd = mNewPassword.getText().toString().trim();//自己设置密码
                    // The passwords are compared first, then the code length. For example, code
                    // "12345" with matching passwords fails the second check, and two empty
                    // passwords pass the first.
                    if (!sure_password.equals(mNewPwd)) {
                        Toast.makeText(RegisterAndResetPwdStep2Activity.this, "密码不一致", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (mSMSCode.length() != 4) {
                        showToast("请重新输入信息" + sure_password);
                        return;
                    }
                    // validateRes is fixed at true, so the mode switch runs whenever both checks
                    // above pass.
                    boolean validateRes = true;
                    MyLog.e("输入信息验证结果：" + validateRes);
                    if (validateRes) {
                        switch (mShowPageIntFlag) {
                            case ConstantsZenvaRixUI.REISTERUSER:
                                requestInfo(R.id.users_api_resister);//注册
                                break;
                            case ConstantsZenvaRixUI.FORGETPWD:
                                requestInfo(R.id.users_api_reset_password);//忘记密码。
                                break;

                            default:
                                break;
                        }
                    }
                    break;
                case ReSendSMSCode:
                    showToast("重新获取验证码");
                    // Restarting the countdown disables the resend button again while the new code
                    // request is sent.
                    mGetSMSCodeTime.start();
                    requestInfo(R.id.smscodes_api_smscode);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Register mode opens FinishMyInfoActivity. Reset mode calls goLogin instead. Both paths end
     * by finishing this screen.
     */
    private void finishNext() {
        Intent nextIntent = new Intent();
        switch (mShowPageIntFlag) {
            case ConstantsZenvaRixUI.REISTERUSER:
                nextIntent.setClass(RegisterAndResetPwdStep2Activity.this, FinishMyInfoActivity.class);
                startActivity(nextIntent);
                break;
            case ConstantsZenvaRixUI.FORGETPWD:
                mTitleView.setText(R.string.zenvarix_forget_pwd);
                goLogin();
                finish();
                break;

            default:
                break;
        }
        finish();
    }

    private boolean validateInputnull() {
        if (!StrUtil.isNull(sure_password) && (sure_password.length() == 4) && validatePwd(mNewPwd)) {
            return true;
        }
        return false;
    }


    /**
     * Sets the title for the mode and, for a password reset, hides the registration gift notice.
     */
    private void showPageContentView() {
        switch (mShowPageIntFlag) {
            case ConstantsZenvaRixUI.REISTERUSER:
                mTitleView.setText(R.string.zenvarix_new_user_register);
                break;
            case ConstantsZenvaRixUI.FORGETPWD:
                mTitleView.setText(R.string.zenvarix_forget_pwd);
                mFinishRegisteAlert.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    @Override
    public void handle(int id, String result) throws JSONException {
        super.handle(id, result);
        JSONObject obj = new JSONObject(result);
        switch (id) {
            case R.id.users_api_login:
                // Copies the parsed user's id, name, phone, token, SMS flag and score into
                // Preferences, plus the password typed here. The raw reply is stored under "user".
                UserInfo user = ParseDataUtils.parseUser(result);
                Preferences.saveUserId(user.getId());
                Preferences.saveUserName(user.getName());
                Preferences.savePhone(user.getPhone());
                Preferences.saveToken(user.getToken());
                Preferences.savePassword(mNewPwd);
                Preferences.saveSendSMS(user.getSendSMS().toString());
                Preferences.saveUserScore(String.valueOf(user.getScores()));

                Preferences.put("user", result);
                break;
            case R.id.users_api_resister:
                try {
                    JSONObject object = new JSONObject(result);
                    // optBoolean returns false when "status" is missing, so a reply without it is
                    // treated as a failure.
                    boolean status = obj.optBoolean("status");
                    if (status) {
                        showToast(getString(R.string.zenvarix_toast_regist_success));
                        // finish only marks this activity for closing, so finishNext can still
                        // start the next screen after it.
                        finish();
                        finishNext();//完成
                    } else {
                        // getInt throws if "error_code" is absent. The catch below then prints the
                        // trace and no failure toast is shown.
                        if (object.getInt("error_code") == ConstantsZenvaRix.ERROR_121) {
                            showToast(getString(R.string.error_121));
                        } else {
                            showToast(getString(R.string.zenvarix_toast_regist_failed));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.smscodes_api_smscode:
                // A false or missing status shows no toast.
                boolean phoneCode = obj.optBoolean("status");
                MyLog.e(TAG, "phoneCode is " + phoneCode);
                if (phoneCode) {
                    showToast(getString(R.string.zenvarix_toast_phone_code_sended));
                }
                break;
            case R.id.users_api_reset_password:
                boolean resetStatus = obj.optBoolean("status");
                // On success, the login screen (via finishNext) and the tab host are both started.
                // A failed reset produces no message.
                if (resetStatus) {
                    showToast(getString(R.string.toast_reset_password_success));
                    finishNext();
                    goTabHostActivity();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Inner class so it can reach mReSendSMS and mAfterResendSMSCode. Each tick disables the
     * button and shows the seconds left; onFinish restores it.
     */
    class GetSMSCodeTime extends CountDownTimer {

        public GetSMSCodeTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /* (non-Javadoc)
         * @see android.os.CountDownTimer#onFinish()
         */
        @Override
        public void onFinish() {
            // Runs when the countdown ends and re-enables the button so the user can ask for a new
            // code.
            mReSendSMS.setClickable(true);
            mReSendSMS.setBackgroundResource(R.drawable.button_black_short_selector);
            mReSendSMS.setText(R.string.zenvarix_resend_sms_code);
        }

        /* (non-Javadoc)
         * @see android.os.CountDownTimer#onTick(long)
         */
        @Override
        public void onTick(long millisUntilFinished) {
            mReSendSMS.setClickable(false);
            mReSendSMS.setBackgroundResource(R.drawable.btn_disable);
            // Integer division gives whole seconds; with 45300 ms left, the label becomes "45"
            // followed by the text from mAfterResendSMSCode.
            mReSendSMS.setText(millisUntilFinished / 1000 + mAfterResendSMSCode);
        }
    }

}
