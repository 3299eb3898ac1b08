/*
 * Builds signed API requests for a points screen. Each button carries a ButtonTag, and one shared
 * click listener maps that tag to a request id. requestInfo then fills the inherited requestMsg
 * with a method code, a relative path and a Bundle of parameters, and passes the id to the base
 * class's request. Each parameter Bundle has a matching sign-key helper that loads the same fields
 * plus a "t" path entry into the shared tempMap and hands it to StrUtil.generateSignKey. The
 * layout must be set before the buttons are looked up. The inherited user must be set before any
 * action other than the two list fetches.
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
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.utils.StrUtil;

import java.util.HashMap;

public class PointsActivity extends BaseActivity {
	public static String TAG = "ZenvaRixTest -- PointsActivity";

	private Button mLoginBtn;
	private Button mGetPointsLotteryCommodityBtn;
	private Button mUsePointsLotteryBtn;
	private Button mGetExchangeCommodityBtn;
	private Button mUsePointsExchangeCommodityBtn;
	private Button mGiftPointsBtn;
	private Button mBackToFirstBtn;
	Intent mIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated here, before initView, or every findViewById in initView
		// would return null.
		setContentView(R.layout.points_layout);
		MyApplication.getInstance().addActivity(this);
		Log.e("Robin", TAG);
		initView();
	}

	/**
	 * Each button is tagged with its own ButtonTag and given the single listener mBtnOnClick,
	 * which tells the buttons apart only by that tag.
	 */
	private void initView() {
		mLoginBtn = (Button) findViewById(R.id.login_btn);
		mLoginBtn.setTag(ButtonTag.Login);
		mLoginBtn.setOnClickListener(mBtnOnClick);

		mGetPointsLotteryCommodityBtn = (Button) findViewById(R.id.get_points_lottery_commodity_btn);
		mGetPointsLotteryCommodityBtn.setTag(ButtonTag.GetPointsLotteryCommodity);
		mGetPointsLotteryCommodityBtn.setOnClickListener(mBtnOnClick);

		mUsePointsLotteryBtn = (Button) findViewById(R.id.use_points_lottery_btn);
		mUsePointsLotteryBtn.setTag(ButtonTag.UsePointsLottery);
		mUsePointsLotteryBtn.setOnClickListener(mBtnOnClick);

		mGetExchangeCommodityBtn = (Button)findViewById(R.id.get_exchange_commodity_btn);
		mGetExchangeCommodityBtn.setTag(ButtonTag.GetExchangeCommodity);
		mGetExchangeCommodityBtn.setOnClickListener(mBtnOnClick);

		mUsePointsExchangeCommodityBtn = (Button) findViewById(R.id.use_points_exchange_commodity_btn);
		mUsePointsExchangeCommodityBtn.setTag(ButtonTag.UsePointsExchangeCommodity);
		mUsePointsExchangeCommodityBtn.setOnClickListener(mBtnOnClick);

		mGiftPointsBtn = (Button) findViewById(R.id.gift_points_btn);
		mGiftPointsBtn.setTag(ButtonTag.GiftPoints);
		mGiftPointsBtn.setOnClickListener(mBtnOnClick);

		mBackToFirstBtn = (Button) findViewById(R.id.back_to_first_btn);
		mBackToFirstBtn.setTag(ButtonTag.BackToFirst);
		mBackToFirstBtn.setOnClickListener(mBtnOnClick);
	}
	
	/**
	 * The tag cast relies on initView having tagged every button that uses this listener with a
	 * ButtonTag.
	 */
	View.OnClickListener mBtnOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ButtonTag tag = (ButtonTag) v.getTag();
			switch (tag) {
			case Login:
				requestInfo(R.id.users_api_login);
				break;
			case GetPointsLotteryCommodity:
				Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
				requestInfo(R.id.sliders_api_lottery_list);
				break;
			case UsePointsLottery:
				Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
				requestInfo(R.id.sliders_api_lottery);
				break;
			case GetExchangeCommodity:
				Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
				requestInfo(R.id.sliders_api_exchange);
				break;
			case UsePointsExchangeCommodity:
				Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
				requestInfo(R.id.sliders_api_use_points_exchange);
				break;
			case GiftPoints:
				Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT).show();
				requestInfo(R.id.sliders_api_gift);
				break;
			// Starting TabHostActivity and then finishing this activity removes this screen from
			// the back stack, so pressing back will not return here.
			case BackToFirst:
				Toast.makeText(getApplicationContext(), "finish", Toast.LENGTH_SHORT).show();
				Intent mIntent = new Intent(PointsActivity.this, TabHostActivity.class);
				startActivity(mIntent);
				PointsActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * msg is a request id, not a Message. The same path can be sent with different method codes:
	 * "sliders_api/lottery" is a GET when it lists commodities and a POST when it uses points.
	 */
	private void requestInfo(int msg) {
		switch (msg) {
		case R.id.users_api_login:
			requestMsg = new Message();
			Bundle loginData = getLoginData();
			requestMsg.what = R.id.post;
			requestMsg.obj = "users_api/login";
			requestMsg.setData(loginData);
			break;
		case R.id.sliders_api_lottery_list:
			requestMsg = new Message();
			Bundle pointsLotteryCommodityData = getPointsLottertyCommodityData();
			requestMsg.what = R.id.get;
			requestMsg.obj = "sliders_api/lottery";
			requestMsg.setData(pointsLotteryCommodityData);
			break;
		case R.id.sliders_api_lottery:
			requestMsg = new Message();
			Bundle usePointsLotteryData = getUsePointsLottertyData();
			requestMsg.what = R.id.post;
			requestMsg.obj = "sliders_api/lottery";
			requestMsg.setData(usePointsLotteryData);
			break;
		case R.id.sliders_api_exchange:
			requestMsg = new Message();
			Bundle exchangeCommditiyData = getExchangeCommodityData();
			requestMsg.what = R.id.get;
			requestMsg.obj = "sliders_api/exchange";
			requestMsg.setData(exchangeCommditiyData);
			break;
		case R.id.sliders_api_use_points_exchange:
			requestMsg = new Message();
			Bundle usePointsExchangeData = getUsePointsExchangeData();
			requestMsg.what = R.id.post;
			requestMsg.obj = "sliders_api/exchange";
			requestMsg.setData(usePointsExchangeData);
			break;
		case R.id.sliders_api_gift:
			requestMsg = new Message();
			Bundle giftPointData = getGiftPointData();
			requestMsg.what = R.id.post;
			requestMsg.obj = "sliders_api/gift";
			requestMsg.setData(giftPointData);
			break;
		// For an id that matches no case, requestMsg keeps whatever the previous call left in it,
		// and super.request still runs with that id.
		default:
			break;
		}
		super.request(msg);
	}

	/**
	 * Carries only the sign, because this list fetch needs no user fields.
	 */
	private Bundle getPointsLottertyCommodityData() {
		Bundle data = new Bundle();
		data.putString("sign", getPointsLottertyCommoditySignKey());
		return data;
	}

	/**
	 * tempMap is a shared field that each sign helper replaces with a new map. The "t" entry holds
	 * the API path and goes into the sign input only, never into the request Bundle.
	 */
	private String getPointsLottertyCommoditySignKey() {
		tempMap = new HashMap<String, String>();
		tempMap.put("t", "api/sliders_api/lottery");
		String res = StrUtil.generateSignKey(tempMap);
		return res;
	}
	
	/**
	 * The Bundle values must equal the entries in getUsePointsLottertySignKey, apart from "t". If
	 * a field changes in one method and not the other, the sign no longer matches what is sent.
	 */
	private Bundle getUsePointsLottertyData() {
		Bundle data = new Bundle();
		data.putString("activity_id", "1");
		data.putString("phone", user.getPhone());
		data.putString("token", user.getToken());
		data.putString("sign", getUsePointsLottertySignKey());
		return data;
	}

	private String getUsePointsLottertySignKey() {
		tempMap = new HashMap<String, String>();
		tempMap.put("activity_id", "1");
		tempMap.put("phone", user.getPhone());
		tempMap.put("token", user.getToken());
		tempMap.put("t", "api/sliders_api/lottery");
		String res = StrUtil.generateSignKey(tempMap);
		return res;
	}
	
	/**
	 * Like the lottery list fetch, this sends only the sign, computed over the "t" path entry
	 * alone.
	 */
	private Bundle getExchangeCommodityData() {
		Bundle data = new Bundle();
		data.putString("sign", getExchangeCommoditySignKey());
		return data;
	}

	private String getExchangeCommoditySignKey() {
		tempMap = new HashMap<String, String>();
		tempMap.put("t", "api/sliders_api/exchange");
		String res = StrUtil.generateSignKey(tempMap);
		return res;
	}
	
	/**
	 * This mirrors the lottery-use request, with activity_id "8" instead of "1". The fields must
	 * stay in step with getUsePointsExchangeSignKey.
	 */
	private Bundle getUsePointsExchangeData() {
		Bundle data = new Bundle();
		data.putString("activity_id", "8");
		data.putString("phone", user.getPhone());
		data.putString("token", user.getToken());
		data.putString("sign", getUsePointsExchangeSignKey());
		return data;
	}

	private String getUsePointsExchangeSignKey() {
		tempMap = new HashMap<String, String>();
		tempMap.put("activity_id", "8");
		tempMap.put("phone", user.getPhone());
		tempMap.put("token", user.getToken());
		tempMap.put("t", "api/sliders_api/exchange");
		String res = StrUtil.generateSignKey(tempMap);
		return res;
	}

	/**
	 * Sends the current user's phone as user_from, an empty user_to and a fixed gift_score of "2".
	 * getGiftPointSignKey must hold the same four values.
	 */
	private Bundle getGiftPointData() {
		Bundle data = new Bundle();
		data.putString("user_from", user.getPhone());
		data.putString("user_to", "");
		data.putString("token", user.getToken());
		data.putString("gift_score", "2");
		data.putString("sign", getGiftPointSignKey());
		return data;
	}

	private String getGiftPointSignKey() {
		tempMap = new HashMap<String, String>();
		tempMap.put("user_from", user.getPhone());
		tempMap.put("user_to", "");
		tempMap.put("token", user.getToken());
		tempMap.put("gift_score", "2");
		tempMap.put("t", "api/sliders_api/gift");
		String res = StrUtil.generateSignKey(tempMap);
		return res;
	}

	/**
	 * The login parameters are only the phone and a sign, so user must already hold a phone before
	 * login is pressed.
	 */
	private Bundle getLoginData() {
		Bundle data = new Bundle();
		data.putString("phone", user.getPhone());
		data.putString("sign", getLoginSignKey());
		return data;
	}

	private String getLoginSignKey() {
		tempMap = new HashMap<String, String>();
		tempMap.put("phone", user.getPhone());
		tempMap.put("t", "api/users_api/login");
		String res = StrUtil.generateSignKey(tempMap);
		return res;
	}
	
	/**
	 * Holds only the most recent sign input. Every sign helper overwrites it, so its contents are
	 * only meaningful right after one helper has built it.
	 */
	HashMap<String, String> tempMap;
}
