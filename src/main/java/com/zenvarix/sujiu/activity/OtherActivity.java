/*
 * Test screen that sends one signed API request per button press, or moves on to the points
 * screen. Each button carries a ButtonTag, and one shared listener maps that tag to a resource id.
 * requestInfo turns the id into a Message holding a get/post id, an endpoint path and a parameter
 * Bundle, then hands the id to the base class's request method. Every Bundle carries a sign value
 * made by StrUtil.generateSignKey from the same parameters plus a t entry naming the endpoint. The
 * tempMap field is rebuilt by each signing call, so it only ever holds the most recent map.
 */
package com.zenvarix.sujiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.utils.StrUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 其它请求的测试一览页
 */
public class OtherActivity extends BaseActivity {
	/**
	 * Written once in onCreate, where it is used as both the log tag and the message.
	 */
	public static String TAG = "ZenvaRixTest --- OtherActivity";
	
	/**
	 * These are only read in initView, which sets each button's tag and listener.
	 */
	private Button mLoginBtn,mActiveListBtn, mActiveDetailBtn, mHotCommodityBtn,
	mCheckUpdateBtn,mRecommendToFriendBtn, mBulkSMSBtn, mFinishOtherBtn;
	
	// 临时集合，用来保存数据，最后生成的一次性SignKey
	HashMap<String, String> tempMap;
	
	/**
	 * Shared by all eight buttons, it depends on initView having set a ButtonTag on each one. A
	 * view with no tag would give a null enum, and switching on null throws a
	 * NullPointerException.
	 */
	View.OnClickListener mBtnOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// 标记查询
			ButtonTag tag = (ButtonTag) v.getTag();
			switch (tag) {
				case ActiveList:
					Toast.makeText(getApplicationContext(), "活动列表",
							Toast.LENGTH_SHORT).show();
					requestInfo(R.id.sliders_api_activities);
					break;
				case ActiveDetail:
					Toast.makeText(getApplicationContext(), "活动详情",
							Toast.LENGTH_SHORT).show();
					requestInfo(R.id.sliders_api_activity);
					break;
				case HotCommodity:
					Toast.makeText(getApplicationContext(), "热销商品",
							Toast.LENGTH_SHORT).show();
					requestInfo(R.id.sliders_api_hot);
					break;					
				case CheckUpdateBtn:
					Toast.makeText(getApplicationContext(), "检查更新",
							Toast.LENGTH_SHORT).show();
					requestInfo(R.id.versions_api_update);
					break;
				case RecommendToFriend:
					Toast.makeText(getApplicationContext(), "推荐给好友",
							Toast.LENGTH_SHORT).show();
					requestInfo(R.id.versions_api_share_app_message);
					break;
				case BulkSMS:
					Toast.makeText(getApplicationContext(), "群发短信",
							Toast.LENGTH_SHORT).show();
					requestInfo(R.id.versions_api_share_check);
					break;
				case FinishOther:
					Toast.makeText(getApplicationContext(), "结束",
							Toast.LENGTH_SHORT).show();
					
					Intent mIntent = new Intent(OtherActivity.this , PointsActivity.class);
					startActivity(mIntent);
					// Finishing here drops this screen from the back stack, so pressing back on
					// the points screen does not return to it.
					finish();
					break;	
				// Unlike the other request cases, login shows no toast before the request goes
				// out.
				case Login:
					requestInfo(R.id.users_api_login);
					break;	
				default:
					break;
			}
		
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_layout);

		// The activity is registered with the application singleton before any view is bound.
		MyApplication.getInstance().addActivity(this);

		Log.e(TAG, TAG);
		
		// 绑定界面控件
		initView();
	}
	
	/**
	 * This must run after setContentView. findViewById searches the inflated layout, and without
	 * it each lookup returns null and setTag throws.
	 */
	private void initView() {
		mLoginBtn = (Button) findViewById(R.id.login_btn);
		mLoginBtn.setTag(ButtonTag.Login);
		mLoginBtn.setOnClickListener(mBtnOnClick);
		
		mActiveListBtn = (Button) findViewById(R.id.active_list_btn);
		mActiveListBtn.setTag(ButtonTag.ActiveList);
		mActiveListBtn.setOnClickListener(mBtnOnClick);
		
		mActiveDetailBtn = (Button) findViewById(R.id.active_detail_btn);
		mActiveDetailBtn.setTag(ButtonTag.ActiveDetail);
		mActiveDetailBtn.setOnClickListener(mBtnOnClick);
		
		mHotCommodityBtn = (Button) findViewById(R.id.hot_commodity_btn);
		mHotCommodityBtn.setTag(ButtonTag.HotCommodity);
		mHotCommodityBtn.setOnClickListener(mBtnOnClick);
		
		mCheckUpdateBtn = (Button) findViewById(R.id.check_update_btn);
		mCheckUpdateBtn.setTag(ButtonTag.CheckUpdateBtn);
		mCheckUpdateBtn.setOnClickListener(mBtnOnClick);
		
		mRecommendToFriendBtn = (Button) findViewById(R.id.recommend_to_friend_btn);
		mRecommendToFriendBtn.setTag(ButtonTag.RecommendToFriend);
		mRecommendToFriendBtn.setOnClickListener(mBtnOnClick);
		
		mBulkSMSBtn = (Button) findViewById(R.id.bulk_SMS_btn);
		mBulkSMSBtn.setTag(ButtonTag.BulkSMS);
		mBulkSMSBtn.setOnClickListener(mBtnOnClick);
		
		mFinishOtherBtn = (Button) findViewById(R.id.finish_other_btn);
		mFinishOtherBtn.setTag(ButtonTag.FinishOther);
		mFinishOtherBtn.setOnClickListener(mBtnOnClick);
		
	}
	
	/**
	 * 发送网络请求
	 * 
	 * @param msg
	 */
	private void requestInfo(int msg) {
		switch (msg) {
			case R.id.users_api_login:
				requestMsg = new Message();
				Bundle loginData = getLoginData();
				// The verb is chosen per endpoint: login, update, share_app and share_check are
				// sent as post, and the three sliders endpoints are sent as get.
				requestMsg.what = R.id.post;
				// The path here has no "api/" prefix, but the matching sign map uses it in its t
				// value, e.g. "users_api/login" here against "api/users_api/login" there.
				requestMsg.obj = "users_api/login";
				requestMsg.setData(loginData);
				break;
			case R.id.sliders_api_activities:
				requestMsg = new Message();
				Bundle aciveListData = getActiveListData();
				requestMsg.what = R.id.get;
				requestMsg.obj = "sliders_api/activities";
				requestMsg.setData(aciveListData);
				break;
			case R.id.sliders_api_activity:
				requestMsg = new Message();
				Bundle activeDetailData = getActiveDetailData();
				requestMsg.what = R.id.get;
				requestMsg.obj = "sliders_api/activity";
				requestMsg.setData(activeDetailData);
				break;
				
			case R.id.sliders_api_hot:
				requestMsg = new Message();
				Bundle hotCommodityData = getHotCommodityData();
				requestMsg.what = R.id.get;
				requestMsg.obj = "app_sliders_api/sliders";
				requestMsg.setData(hotCommodityData);
				break;
				
			case R.id.versions_api_update:
				requestMsg = new Message();
				Bundle versionCodeData = getVersionCodeData();
				requestMsg.what = R.id.post;
				requestMsg.obj = "versions_api/update";
				requestMsg.setData(versionCodeData);
				break;
				
			case R.id.versions_api_share_app_message:
				requestMsg = new Message();
				Bundle recommendToFriendData = get_RecommendToFriendData();
				requestMsg.what = R.id.post;
				requestMsg.obj = "versions_api/share_app";
				requestMsg.setData(recommendToFriendData);
				break;
				
			case R.id.versions_api_share_check:
				requestMsg = new Message();
				Bundle bulkSMSData = getBulkSMSData();
				requestMsg.what = R.id.post;
				requestMsg.obj = "versions_api/share_check";
				requestMsg.setData(bulkSMSData);
				break;

		
			// For an id not listed above, requestMsg keeps whatever it held before, and
			// super.request still runs with that id.
			default:
				break;
		}

		// Only the id is passed on, while the built Message travels through the inherited
		// requestMsg field. That is why every case assigns requestMsg before this call.
		super.request(msg);
	}
	
	/**
	 * 获取登录信息
	 * @return
	 */
	private Bundle getLoginData() {
		Bundle data = new Bundle();
		data.putString("phone", user.getPhone());
		data.putString("password", Preferences.getPassword());
		// The sign is computed from the same phone and password reads that fill this Bundle, so
		// both sides carry matching values.
		data.putString("sign", getLoginSignKey());

		return data;
	}
	
	
	/**
	 *  获取一次性登录签名验证
	 * 
	 * @return
	 */
	private String getLoginSignKey() {
		tempMap = new HashMap<String, String>();
		tempMap.put("phone", user.getPhone());
		tempMap.put("password", Preferences.getPassword());
		// The t entry is signed but never sent as a parameter; it ties the sign to one endpoint.
		tempMap.put("t", "api/users_api/login");

		String res = StrUtil.generateSignKey(tempMap);

		return res;
	}
	
	/**
	 * 获取活动列表数据
	 * 
	 * @return
	 */
	protected Bundle getActiveListData() {
		Bundle data = new Bundle();
		// This endpoint has no parameters, so the sign covers only the t entry.
		data.putString("sign", getActiveListSignKey());

		return data;
	}
	
	/**
	 * 获取一次性活动列表签名验证
	 * 
	 * @return
	 */
	private String getActiveListSignKey() {
		tempMap = new HashMap<String, String>();
		tempMap.put("t", "api/sliders_api/activities");

		String res = StrUtil.generateSignKey(tempMap);

		return res;
	}

	/**
	 * 获取活动详情数据
	 * 
	 * @return
	 */
	protected Bundle getActiveDetailData() {
		Bundle data = new Bundle();
		// The hard-coded id "1" must equal the value put into the sign map in
		// getActiveDetailSignKey, or the sign covers a different parameter set.
		data.putString("activity_id", "1");
		data.putString("sign", getActiveDetailSignKey());

		return data;
	}

	/**
	 * 获取一次性活动详情签名验证
	 * 
	 * @return
	 */
	private String getActiveDetailSignKey() {
		tempMap = new HashMap<String, String>();
		tempMap.put("activity_id", "1");
		tempMap.put("t", "api/sliders_api/activity");

		String res = StrUtil.generateSignKey(tempMap);

		return res;
	}
	
	/**
	 * 获取热点商品列表数据
	 * 
	 * @return
	 */
	protected Bundle getHotCommodityData() {
		Bundle data = new Bundle();
		data.putString("sign", getHotCommoditySignKey());

		return data;
	}
	
	/**
	 * 获取一次性热点商品列表签名验证
	 * 
	 * @return
	 */
	private String getHotCommoditySignKey() {
		tempMap = new HashMap<String, String>();
		// The t value names app_sliders_api/sliders, which is the same path requestInfo sends for
		// the sliders_api_hot id.
		tempMap.put("t", "api/app_sliders_api/sliders");

		String res = StrUtil.generateSignKey(tempMap);

		return res;
	}
	
	/**
	 * 获取检查版本数据
	 * 
	 * @return
	 */
	protected Bundle getVersionCodeData() {
		Bundle data = new Bundle();
		data.putString("uuid", user.getUuid());
		// Like activity_id, version_code "1" appears both here and in the sign map, so a change
		// must be made in both places.
		data.putString("version_code", "1");
		data.putString("sign", getVersionCodeSignKey());

		return data;
	}
	
	/**
	 *  获取一次性签名验证 -- versions_api/update
	 * @return
	 */
	private String getVersionCodeSignKey() {
		tempMap = new HashMap<String, String>();
		tempMap.put("uuid", user.getUuid());
		tempMap.put("version_code", "1");
		tempMap.put("t", "api/versions_api/update");

		String res = StrUtil.generateSignKey(tempMap);

		return res;
	}
	
	/**
	 * 获取推荐给好友短信数据
	 * 
	 * @return
	 */
	protected Bundle get_RecommendToFriendData() {
		Bundle data = new Bundle();
		data.putString("token", user.getToken());
		data.putString("from_phone", user.getPhone());
		// The recipient number is a fixed literal repeated in getRecommendToFriendSignKey, and the
		// two copies must stay identical.
		data.putString("to_phone", "13800000001");
		data.putString("sign", getRecommendToFriendSignKey());

		return data;
	}
	
	/**
	 * 推荐给好友短信签名验证
	 * 
	 * @return
	 */
	private String getRecommendToFriendSignKey() {
		tempMap = new HashMap<String, String>();
		tempMap.put("token", user.getToken());
		tempMap.put("from_phone", user.getPhone());
		tempMap.put("to_phone", "13800000001");
		tempMap.put("t", "api/versions_api/share_app");

		String res = StrUtil.generateSignKey(tempMap);

		return res;
	}
	
	/**
	 * 群发短信的参数
	 * @return
	 */
	private Bundle getBulkSMSData() {
		Bundle data = new Bundle();
		data.putString("from_phone",user.getPhone());
		// The JSON array is rebuilt here and again during signing. Both builds insert the same
		// entries in the same order, so the sent text and the signed text match.
		data.putString("share_check_json", getBulkSMSJsonObject().toString());
		data.putString("token",user.getToken());
		data.putString("sign", getBulkSMSSignKey());

		return data;
		
	}
	/**
	 * 获取群发短信的手机列表
	 * @return
	 */
	private JSONArray getBulkSMSJsonObject() {
		JSONArray items = new JSONArray();
		
		// The array always gets two entries, each an object with to_name and to_phone holding the
		// same fixed values.
		for(int i = 0; i < 2; i++) {
			JSONObject jsobj = new JSONObject();
			try {
				jsobj.put("to_name", "testuser" );
				jsobj.put("to_phone", "13800000002");
				items.put(jsobj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	
		}
		
		return items;
	}
	
	/**
	 * 群发短信签名验证
	 * 
	 * @return
	 */
	private String getBulkSMSSignKey() {
		tempMap = new HashMap<String, String>();
		tempMap.put("from_phone", user.getPhone());
		// getBulkSMSJsonObject is called again here and once more on the next line, each time
		// producing a new array with the same content.
		tempMap.put("share_check_json", getBulkSMSJsonObject().toString());
		tempMap.put("token", user.getToken());
		tempMap.put("t", "api/versions_api/share_check");
		Log.e("Alex", getBulkSMSJsonObject().toString());
		String res = StrUtil.generateSignKey(tempMap);

		return res;
	}
	
}
