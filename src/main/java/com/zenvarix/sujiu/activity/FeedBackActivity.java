/*
 * Collects a feedback message from the user and posts it, with the stored phone, token and a
 * signature, to the feedback endpoint through the base activity's request mechanism. Tapping
 * submit validates the text, builds a Message in the inherited requestMsg field and calls
 * super.request. The reply comes back through handle, which reads the status and, on success,
 * shows the returned info and closes the screen.
 */
package com.zenvarix.sujiu.activity;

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

public class FeedBackActivity extends BaseActivity{
	private static final String TAG = "Feed_Back_Activity";

	private EditText mUserFeedBackContentET;
	private Button mUserSubmitBtn;
	private String mUserFeedBackContentStr;

	View.OnClickListener mClickedListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the submit button uses this listener, and initView gives it the FeedBackBtn
			// tag.
			ButtonTag tag = (ButtonTag) v.getTag();
			switch (tag) {
			case FeedBackBtn:
				sendFeedBack();
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prohibitHorizontalScreen();
		setContentView(R.layout.feed_back_activity);
		MyApplication.getInstance().addActivity(this);
		// initData must run before initView, because initView reads the title text that initData
		// loads.
		initData();
		initView();
	}

	private void initData() {
		mTitleText = getResources().getString(R.string.zenvarix_feed_back_title_text);
	}

	private void initView() {
		mTitleView = (TopTitleView)findViewById(R.id.top_title);
		mTitleView.setTitleBackButtonVisibility(View.VISIBLE);
		mTitleView.setTitleText(mTitleText);
		mTitleView.setObserver(this);
		mUserFeedBackContentET = (EditText)findViewById(R.id.feed_back_content_et);

		mUserSubmitBtn = (Button)findViewById(R.id.feed_back_submit_btn);
		mUserSubmitBtn.setTag(ButtonTag.FeedBackBtn);
		mUserSubmitBtn.setOnClickListener(mClickedListener);
	}


	protected void sendFeedBack() {
		if(checkedFeedBackContent()){
			requestInfo(R.id.feed_back);
		}
	}


	private boolean checkedFeedBackContent() {
		boolean result = true;
		// Caches the text for getFeedBackAddressData and the signature, so this check must run
		// before requestInfo.
		mUserFeedBackContentStr = mUserFeedBackContentET.getText().toString();
		if(mUserFeedBackContentStr != null && !"".equals(mUserFeedBackContentStr)){
			result = true;
			showToast("反馈信息不为空");
		}else{
			result = false;
			showToast("反馈信息为空");
		}
		return result;
	}


	private void requestInfo(int msg) {
		switch (msg) {
		case R.id.feed_back:
			requestMsg = new Message();
			Bundle data= getFeedBackAddressData();
			// what holds the generic post id and obj holds the relative path. The msg passed to
			// super.request stays feed_back, which is the case that handle matches.
			requestMsg.what = R.id.post;
			requestMsg.obj = "app_feedbacks_api/feedback";
			requestMsg.setData(data);
			break;
		}
		super.request(msg);
	}
	private Bundle getFeedBackAddressData() {
		Bundle bundle = new Bundle();
		bundle.putString("phone", Preferences.getPhone());
		bundle.putString("token", Preferences.getToken());
		bundle.putString("comment", mUserFeedBackContentStr);
		bundle.putString("sign", getFeedBackAddressSignCode());
		return bundle;
	}

	private String getFeedBackAddressSignCode() {
		String result = "";
		// Replaces the inherited tempMap on each call. The signature covers the same three fields
		// that are sent, plus the API path.
		tempMap = new HashMap<String, String>();
		tempMap.put("phone", Preferences.getPhone());
		tempMap.put("token", Preferences.getToken());
		tempMap.put("comment", mUserFeedBackContentStr);

		// the signed parameters also include the API path
		tempMap.put("t", "api/app_feedbacks_api/feedback");
		
		result = StrUtil.generateSignKey(tempMap);
		return result;
	}
	
	public void handle(int msgId, String data) throws JSONException {
		super.handle(msgId, data);
		switch (msgId) {
		case R.id.feed_back:
			MyLog.e(TAG, "Feed_Back_Activitydata is " + data);
			JSONObject json = new JSONObject(data);
			// getBoolean throws JSONException when status is missing, and handle passes that on to
			// its caller. A false status shows nothing and leaves the screen open.
			boolean resultTemp = json.getBoolean("status");
			MyLog.e(TAG, "Feed_Back_Activity status is " + resultTemp);
			if (resultTemp) {
				String resultData = json.getString("info");
				showToast(resultData);
				finish();
			}
			break;
		}
	}
}
