/*
 * Screen where the user either gives points to a friend or asks a friend for points, chosen with
 * two option rows that set one flag. A send tap checks the friend's phone and the score, then
 * opens an SMS composer with a prepared text. Only in give mode does it also post a signed gift
 * request through the base class's request mechanism. The reply comes back in handle, which toasts
 * the outcome and, on success, stores the returned score. onActivityResult fills the phone field
 * from an OK result that carries a phone extra.
 */
package com.zenvarix.sujiu.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.model.MyLog;
import com.zenvarix.sujiu.utils.HttpUtils;
import com.zenvarix.sujiu.utils.StrUtil;
import com.zenvarix.sujiu.view.TopTitleView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 积分赠送和索要界面
 */
public class GiveRequestScoreActivity extends BaseActivity {
    private static final String TAG = "Give_Request_Score_Activity";

    /**
     * Read by changeGiveOrReqScoreState for the icons, by sendMessage to pick the SMS wording and
     * whether to post the gift, and by validate to decide whether the balance check applies. It
     * starts true, so the screen opens in give mode.
     */
    private boolean mGiveReqFlag = true; //true 赠送积分,false索要积分

    private RelativeLayout mGiveScoreLayout;

    private RelativeLayout mReqScoreLayout;

    private ImageView mFriendConteatsIV;

    private Button mSendMessageBtn;

    private EditText mFriendPhoneET;

    private EditText mScoreET;

    private EditText mMessageET;

    private ImageView mGiveScoreIV;

    private ImageView mRequestScoreIV;

    /**
     * mFriendPhoneStr and mScoreStr are filled only by validate and then reused by sendSMS,
     * getSendPointData and getSendPointSignKey. validate must run before any of those.
     */
    private String mFriendPhoneStr;

    private String mMessageStr;

    private String mScoreStr;
    
    /**
     * Holds the latest validate result and is read only right after it is set in sendMessage.
     */
    private boolean mCheckMessageInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prohibitHorizontalScreen();
        setContentView(R.layout.give_request_score_activity);
        MyApplication.getInstance().addActivity(this);
        // initView must run before initData, because initData sets the title and the icons on
        // views found in initView.
        initView();
        initData();
    }

    private void initData() {
        mTitleText = getResources().getString(
                R.string.zenvarix_give_request_score_title_text);
        mTitleView.setText(mTitleText);
        changeGiveOrReqScoreState();
    }

    private void initView() {
        mTitleView = (TopTitleView) findViewById(R.id.top_title);
        mTitleView.setTitleBackButtonVisibility(View.VISIBLE);
        mTitleView.setObserver(this);
        
        mGiveScoreLayout = (RelativeLayout) findViewById(R.id.give_score_layout);
        // Every clickable view gets a ButtonTag because the shared listener routes clicks by
        // switching on that tag.
        mGiveScoreLayout.setTag(ButtonTag.GiveFriendScore);
        mGiveScoreLayout.setOnClickListener(mCliekedListener);

        mReqScoreLayout = (RelativeLayout) findViewById(R.id.request_score_layout);
        mReqScoreLayout.setTag(ButtonTag.ReqFriendScore);
        mReqScoreLayout.setOnClickListener(mCliekedListener);

        mFriendConteatsIV = (ImageView) findViewById(R.id.give_reques_score_contacts_iv);
        mFriendConteatsIV.setTag(ButtonTag.ContactsTag);
        mFriendConteatsIV.setOnClickListener(mCliekedListener);

        mSendMessageBtn = (Button) findViewById(R.id.give_or_request_send_message_btn);
        mSendMessageBtn.setTag(ButtonTag.SendMessage);
        mSendMessageBtn.setOnClickListener(mCliekedListener);

        mFriendPhoneET = (EditText) findViewById(R.id.give_request_score_friend_phone_et);
        mScoreET = (EditText) findViewById(R.id.score_edit_text);
        mMessageET = (EditText) findViewById(R.id.give_or_request_score_message_et);

        mGiveScoreIV = (ImageView) findViewById(R.id.give_score_icon_iv);
        mRequestScoreIV = (ImageView) findViewById(R.id.request_score_icon_iv);
    }

    View.OnClickListener mCliekedListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The cast assumes each view bound to this listener was tagged with a ButtonTag in
            // initView.
            ButtonTag tag = (ButtonTag) v.getTag();
            switch (tag) {
            case GiveFriendScore:
            case ReqFriendScore:
                // Both option rows share one handler, which maps the tag to the give/request flag.
                giveOrRwqScoreState(tag);
                break;
            case SendMessage:
                // 发送短信事件
                showToast("发送短信");
                sendMessage();
                break;
            case ContactsTag:
                // 好友通讯录事件
                showToast("进入通讯录");
                staratContactsActivity(false);
                break;
            default:
                break;
            }
        }
    };

    private void giveOrRwqScoreState(ButtonTag tag) {
        switch (tag) {
        case GiveFriendScore:
            mGiveReqFlag = true;
            break;
        case ReqFriendScore:
            mGiveReqFlag = false;
            break;
        default:
            break;
        }
        // Redraws after the flag may have changed. A tag other than the two options leaves the
        // flag as it was but still redraws.
        changeGiveOrReqScoreState();
    }

    /**
     * Exactly one of the two icons shows the selected drawable, matching mGiveReqFlag.
     */
    private void changeGiveOrReqScoreState() {
        if (mGiveReqFlag) {
            mGiveScoreIV.setBackgroundResource(R.drawable.optionbutton_selected);
            mRequestScoreIV
                    .setBackgroundResource(R.drawable.optionbutton_unselected);
        } else {
            mGiveScoreIV
                    .setBackgroundResource(R.drawable.optionbutton_unselected);
            mRequestScoreIV
                    .setBackgroundResource(R.drawable.optionbutton_selected);
        }
    }

    /**
     * 发送短信
     */
    protected void sendMessage() {
        String userPhone = Preferences.getPhone();
        // Only the note is read here; the phone and score fields are read inside validate.
        mMessageStr = mMessageET.getText().toString().trim();
        // 先要对输入框信息进行检验
        mCheckMessageInfo = validate();
        
        if (mCheckMessageInfo) {
            if (mMessageStr == null || "".equals(mMessageStr)) {
                mMessageStr = "";
            }
            // In give mode the composer is opened first and the gift is posted right after,
            // without waiting for the SMS. Request mode only opens the composer and posts nothing.
            if (mGiveReqFlag) {
                // 赠送积分
                sendSMS(userPhone, "赠送");
                //向服务器发送给好友赠送积分请求
                requestInfo(R.id.sliders_api_gift);
            } else {
                // 索要积分
                sendSMS(userPhone, "索要");
            }
        }
    }

    private void sendSMS(String userPhone, String type) {
        // An smsto: URI with ACTION_SENDTO opens a messaging app addressed to the friend, and the
        // prepared text goes in the sms_body extra. The text joins the user's own phone, the
        // friend's phone, the word for give or request, the score and the note.
        Uri smsToUri = Uri.parse("smsto:" + mFriendPhoneStr);
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", "用户" + userPhone + "向" + mFriendPhoneStr + ","
                + type + mScoreStr + "积分，" + mMessageStr + "来自洋河一号用户。");
        MyLog.e("用户手机号" + userPhone + "好友手机号" + mFriendPhoneStr + "," + type
                + mScoreStr + "积分," + mMessageStr + "留言");
        startActivity(intent);
    }

    //对于输入框信息进行校验检验,不能为空
    private boolean validate() {
        boolean flag = false;
        mFriendPhoneStr = mFriendPhoneET.getText().toString().trim();
        mScoreStr = mScoreET.getText().toString().trim();
        // Checks run in order (empty phone, empty score, phone format, score above zero), and only
        // the first failing check shows a toast. A score that is not up to 18 digits counts as not
        // above zero, so parseLong only ever sees one that fits.
        if (StrUtil.isNull(mFriendPhoneStr)) {
            showToast("请输入手机号码");
        } else if (StrUtil.isNull(mScoreStr)) {
            showToast("请输入积分");
        } else if (!StrUtil.isPhoneNum(mFriendPhoneStr)) {
            showToast("请输入正确的手机号码");
        } else if (!mScoreStr.matches("\\d{1,18}") || Long.parseLong(mScoreStr) <= 0) {
            showToast("请输入大于0的积分");
        } else {
            // parseLong needs the stored score to be plain decimal digits. For example, with 120
            // stored and 150 typed, 150 > 120, so a gift is refused while a request still passes.
            long myScore = Long.parseLong(Preferences.getUserScore());
            long mScore = Long.parseLong(mScoreStr);
            // Only a gift is checked against the balance; a request for any positive amount
            // passes. A gift above the stored points is refused with a toast.
            if (!mGiveReqFlag || mScore <= myScore) {
                flag = true;
            } else {
                // 赠送给好友的积分大于本身持有的积分，提示用户
                showToast("您当前没有那么多的积分赠送给好友");
            }
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result is ignored. An OK result with an empty phone shows an error toast and
        // leaves the field untouched.
        if (resultCode == RESULT_OK) {
            String phone = data.getStringExtra("phone");
            if (!StrUtil.isNull(phone)) {
                // The picked number is normalized by StrUtil.handlePhone before it fills the
                // field; the name is only logged.
                phone = StrUtil.handlePhone(phone);
                String name = data.getStringExtra("name");
                mFriendPhoneET.setText(phone);
                MyLog.e("DevUser", name);
            } else {
                showToast(getString(R.string.toast_contacts_info_error));
            }
        }
    }

    private void requestInfo(int msgID) {
        switch (msgID) {
        case R.id.sliders_api_gift:
            // The inherited requestMsg is built here, with what set to R.id.post, the bundle as
            // payload and the endpoint path in obj, and then the base request is called with the
            // same id that handle later switches on. Any other msgID leaves requestMsg as it was
            // before.
            requestMsg = new Message();
            Bundle data = getSendPointData();
            requestMsg.what = R.id.post;
            requestMsg.setData(data);
            requestMsg.obj = "sliders_api/gift";
            break;
        }
        super.request(msgID);
    }

    private Bundle getSendPointData() {
        Bundle data = new Bundle();
        // The bundle keys and values match the entries in the sign map below, so the two must
        // change together.
        data.putString("user_from", Preferences.getPhone());//当前用户，赠送积分者手机号
        data.putString("user_to", mFriendPhoneStr);//用户获赠积分者手机号
        data.putString("token", Preferences.getToken());//令牌
        data.putString("gift_score", mScoreStr);//赠送积分
        data.putString("sign", getSendPointSignKey());
        return data;
    }

    //请求签名字符串
    private String getSendPointSignKey() {
        // The sign covers the same four values sent in the bundle plus a "t" entry holding the API
        // path, which is not itself sent. Changing a sent value without updating this map makes
        // the sign disagree with the data.
        tempMap = new HashMap<String, String>();
        tempMap.put("user_from", Preferences.getPhone());
        tempMap.put("user_to", mFriendPhoneStr);
        tempMap.put("token", Preferences.getToken());
        tempMap.put("gift_score", mScoreStr);
        tempMap.put("t", "api/sliders_api/gift");
        String res = StrUtil.generateSignKey(tempMap);
        return res;
    }

    @Override
    public void handle(int msgId, String data) throws JSONException {
        // Base handling runs first for every reply, before the gift-specific branch.
        super.handle(msgId, data);
        switch (msgId) {
        case R.id.sliders_api_gift:
            //向好朋友赠送积分
            try {
                JSONObject object = new JSONObject(data);
                // optBoolean gives false when status is missing, so such a reply takes the error
                // branch. There, getInt throws if error_code is absent, and the catch below only
                // prints the stack trace.
                boolean status = object.optBoolean("status");
                MyLog.e("DevUser","status is " + status);
                if(status){
                  //积分赠送成功
                    showToast(getString(R.string.zenvarix_toast_send_success));
                    // The new balance comes from data.scores. If that key is missing, the current
                    // stored score is saved back unchanged, which keeps later gift checks in
                    // validate in step with what was last stored. A missing data object throws and
                    // lands in the catch.
                    Preferences.saveUserScore(object.getJSONObject("data").optString("scores", Preferences.getUserScore()));
                }else{
                    int errorCode = object.getInt("error_code");
                    MyLog.e("DevUser", "errorCode is  " + errorCode);
                    // Code 1711 shows the server's error text after a fixed string resource. Any
                    // other code goes to HttpUtils.showErrorInfo with the optional error text,
                    // which is empty if that key is missing.
                    if(errorCode == 1711){
                      String error = object.getString("error");
                      showToast(getString(R.string.zenvarix_dialog_send_score_message) + error);
                    }else{
                    String errorMsg = object.optString("error");
                    MyLog.e("DevUser", "errorMsg is  " + errorMsg);
                    HttpUtils.showErrorInfo(errorCode, errorMsg, this);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
        default:
            break;
        }
    }

}
