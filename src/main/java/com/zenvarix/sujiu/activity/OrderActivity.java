/*
 * Builds signed API requests for login and several order operations and hands them to the base
 * activity. Each button carries a ButtonTag, and the shared click listener maps that tag to a
 * resource id and calls requestInfo. requestInfo fills the inherited requestMsg with R.id.post or
 * R.id.get in what, an endpoint path in obj and a parameter Bundle. Each Bundle builder pairs with
 * a sign method that puts the same parameters plus a "t" entry into tempMap and passes them to
 * StrUtil.generateSignKey, so both sides must list identical values. The builders dereference the
 * inherited user, so it must be set before any button is clicked.
 */
package com.zenvarix.sujiu.activity;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.model.ShopCartEntity;
import com.zenvarix.sujiu.utils.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderActivity extends BaseActivity {
	public static String TAG = "ZenvaRix - OrderActivity";
	private Button mLoginBtn;
	private Button mOrderBtn;
	private Button mSubmitOrderBtn;
	private Button mConfirmOrderBtn;
	private Button mGetOrderDetailBtn;
	/**
	 * Shared scratch Bundle that some builders assign; getConfirmOrderData, getOrderListData and
	 * requestInfo declare locals of the same name that shadow it.
	 */
	Bundle data;
	/**
	 * Recreated by every sign method, so it only holds the parameters of the most recent
	 * signature.
	 */
	HashMap<String, String> tempMap;
	private List<ShopCartEntity> submitProductList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.order_layout);
		Log.e("Henry", TAG);
		// Views must be bound and tagged before the listener can receive clicks.
		this.initView();
		MyApplication.getInstance().addActivity(this);
	}

	private void initView() {
		mLoginBtn = (Button) findViewById(R.id.login_btn);
		mLoginBtn.setTag(ButtonTag.Login);
		mLoginBtn.setOnClickListener(mBtnOnClick);

		mOrderBtn = (Button) findViewById(R.id.order_btn);
		mOrderBtn.setTag(ButtonTag.OrderList);
		mOrderBtn.setOnClickListener(mBtnOnClick);
		
		mSubmitOrderBtn = (Button) findViewById(R.id.submit_order_btn);
		mSubmitOrderBtn.setTag(ButtonTag.SubmitOrder);
		mSubmitOrderBtn.setOnClickListener(mBtnOnClick);
		
		mConfirmOrderBtn = (Button) findViewById(R.id.confirm_order_btn);
		mConfirmOrderBtn.setTag(ButtonTag.ConfirmOrder);
		mConfirmOrderBtn.setOnClickListener(mBtnOnClick);
		
		mGetOrderDetailBtn = (Button) findViewById(R.id.get_order_detail_btn);
		mGetOrderDetailBtn.setTag(ButtonTag.GetOrderDetail);
		mGetOrderDetailBtn.setOnClickListener(mBtnOnClick);
	}

	/**
	 * Casts the view tag to ButtonTag; a view without a tag gives null, and switching on a null
	 * enum throws NullPointerException.
	 */
	View.OnClickListener mBtnOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ButtonTag tag = (ButtonTag) v.getTag();
			switch (tag) {
			case Login:
				requestInfo(R.id.users_api_login, null);
				break;
			case OrderList:
				Toast.makeText(getApplicationContext(), "\ufffd\ufffd\ufffd\ufffd\ufffd\u0431\ufffd", Toast.LENGTH_SHORT).show();
				requestInfo(R.id.orders_api_orders, null);
				break;
			case SubmitOrder:
				Toast.makeText(getApplicationContext(), "提交订单", Toast.LENGTH_SHORT).show();
				// Passes null as the phone code, so the buy request is built without one.
				submitOrder(null);
				break;
			case ConfirmOrder:
				Toast.makeText(getApplicationContext(), "\u0237\ufffd\u03f6\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
				requestInfo(R.id.orders_api_confirm_order, null);
				break;
			case GetOrderDetail:
				Toast.makeText(getApplicationContext(), "\ufffd\ufffd\u0221\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
				requestInfo(R.id.orders_api_order_detail, null);
				break;
			}

		}
	};
	
	private void submitOrder(String phoneCode){
		requestInfo(R.id.orders_api_buy,phoneCode);
	}

	/**
	 * Translates an action id into a request Message and then delegates to the base class with the
	 * same id.
	 */
	private void requestInfo(int msg, final String smsCode) {
		// Cleared first so an id that hits the default branch leaves requestMsg null instead of
		// reusing the previous message.
		requestMsg = null;
		Bundle data;
		switch (msg) {
		case R.id.users_api_login:
			requestMsg = new Message();
			data = getLoginData();
			requestMsg.what = R.id.post;
			requestMsg.obj = "users_api/login";
			requestMsg.setData(data);
			break;
		case R.id.orders_api_orders:
			requestMsg = new Message();
			data = getOrderListData();
			requestMsg.what = R.id.get;
			requestMsg.obj = "orders_api/orders";
			requestMsg.setData(data);
			break;
		case R.id.orders_api_buy:
			requestMsg = new Message();
			data = getSubmitOrderData(smsCode);
			requestMsg.what = R.id.post;
			requestMsg.obj = "orders_api/buy";
			requestMsg.setData(data);
			break;
		case R.id.orders_api_confirm_order:
			requestMsg = new Message();
			data = getConfirmOrderData();
			requestMsg.what = R.id.post;
			// Confirm and detail share the "orders_api/order" path and differ only by R.id.post
			// here versus R.id.get below.
			requestMsg.obj = "orders_api/order";
			requestMsg.setData(data);
			break;
		case R.id.orders_api_order_detail:
			requestMsg = new Message();
			data = getOrderDetailData();
			requestMsg.what = R.id.get;
			requestMsg.obj = "orders_api/order";
			requestMsg.setData(data);
			break;
		default:
			break;
		}
		// Called even for unmatched ids, receiving the original action id rather than the Message.
		super.request(msg);
	}

	private Bundle getOrderDetailData() {
		// Writes the shared field, not a local, so data keeps this Bundle after the call.
		data = new Bundle();
		data.putString("osn", "2363");
		data.putString("phone", user.getPhone());
		data.putString("token", user.getToken());
		data.putString("sign", getOrderDetailSignKey());
		return data;
	}

	private String getOrderDetailSignKey() {
		tempMap = new HashMap<String, String>();
		tempMap.put("osn", "2363");
		tempMap.put("phone", user.getPhone());
		tempMap.put("token", user.getToken());
		// The "t" entry takes part in the signature only and is never put into the request Bundle;
		// its value is the endpoint path prefixed with "api/".
		tempMap.put("t","api/orders_api/order");
		String res = StrUtil.generateSignKey(tempMap);
		return res;
	}

	private Bundle getConfirmOrderData() {
		Bundle data = new Bundle();
		data.putString("uuid", user.getUuid());
		data.putString("osn", "2363");
		data.putString("phone", user.getPhone());
		data.putString("token", user.getToken());
		data.putString("delivery_speed", "123");
		data.putString("wine_quality", "123");
		data.putString("service_attitude", "1");
		data.putString("comment", "qita");
		// The sign method must repeat every key and value above exactly, since it rebuilds the map
		// independently rather than reading this Bundle.
		data.putString("sign", getConfirmOrderSignKey());
		return data;
	}

	private String getConfirmOrderSignKey() {
		tempMap = new HashMap<String, String>();
		tempMap.put("uuid", user.getUuid());
		tempMap.put("osn", "2363");
		tempMap.put("phone", user.getPhone());
		tempMap.put("token", user.getToken());
		tempMap.put("delivery_speed", "123");
		tempMap.put("wine_quality", "123");
		tempMap.put("service_attitude", "1");
		tempMap.put("comment", "qita");
		// Shares the "t" value with getOrderDetailSignKey because both target the same endpoint
		// path.
		tempMap.put("t","api/orders_api/order");
		String res = StrUtil.generateSignKey(tempMap);
		return res;
	}

	private Bundle getOrderListData() {
		Bundle data = new Bundle();
		data.putString("uuid", user.getUuid());
		data.putString("user_phone", user.getPhone());
		data.putString("token", user.getToken());
		data.putString("status", "1");
		data.putString("page", "0");
		data.putString("size", "1");
		data.putString("sign", getOrderListSignKey());
		return data;
	}

	/**
	 * Mirrors getOrderListData key for key; changing page, size or status in one place only makes
	 * the signature disagree with the sent values.
	 */
	private String getOrderListSignKey() {
		tempMap = new HashMap<String, String>();
		tempMap.put("uuid", user.getUuid());
		tempMap.put("user_phone", user.getPhone());
		tempMap.put("token", user.getToken());
		tempMap.put("status", "1");
		tempMap.put("page", "0");
		tempMap.put("size", "1");
		tempMap.put("t","api/orders_api/orders");
		String res = StrUtil.generateSignKey(tempMap);
		return res;
	}

	/**
	 * Any exception from put is caught and printed, so the returned object may lack the keys after
	 * the failing one instead of the call failing.
	 */
	private JSONObject getSubmitOrderJsonObject() {
		JSONObject jsobj = new JSONObject();
		try {
			jsobj.put("city", "bjs");
			jsobj.put("uuid",user.getUuid());
			jsobj.put("total_price", "730");
			jsobj.put("wtime", "half");
			jsobj.put("province", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			jsobj.put("receiver_phone", "13000000000");
			jsobj.put("town", "");
			jsobj.put("address", "");
			jsobj.put("remark", "liuyan");
			jsobj.put("county", "dongchengqu");
			jsobj.put("user_name", user.getName());
			jsobj.put("user_phone", user.getPhone());
			jsobj.put("receiver", "lisi");
			// Wraps the list of maps through the JSONArray collection constructor, giving an array
			// with one object per item map.
			jsobj.put("items", new JSONArray(getItems()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsobj;
	}

	private Bundle getSubmitOrderData(String smsCode) {
		data = new Bundle();
		// obj is inherited; it is overwritten again when getSubmitOrderSignKey runs on the next
		// line.
		obj = getSubmitOrderJsonObject();
		// The whole order travels as one JSON string under "order", and the signature covers that
		// string plus "t".
		this.data.putString("order",obj.toString());
		this.data.putString("sign", getSubmitOrderSignKey());
		Log.e("Juno", "submit    data is "+data.toString());
		return data;
	}

	private String getSubmitOrderSignKey() {
		obj = null;
		// Rebuilds the order object independently of getSubmitOrderData, so both builds must
		// produce the same string for the signature to cover the sent "order" value.
		obj = getSubmitOrderJsonObject();
		tempMap = new HashMap<String, String>();
		tempMap.put("order", obj.toString());
		tempMap.put("t","api/orders_api/buy");
		String res = StrUtil.generateSignKey(tempMap);
		return res;
	}
	
	/**
	 * Returns a list with exactly one item map.
	 */
	private List<Map<String, String>> getItems(){
		List<Map<String, String>> items = new ArrayList<Map<String,String>>();
		Map<String, String> item = new HashMap<String,String>();
		try {
			item.put("sku", "sku");
			item.put("activity_id", "1");
			item.put("sap_id", "33");
			item.put("price", "500");
			item.put("quantity", "quantity");
			item.put("total", "500");
			items.add(item);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("Juno", "items to string is "+items.toString());
		return items;
	}

	private Bundle getLoginData() {
		data = new Bundle();
		data.putString("phone",user.getPhone());
		data.putString("password", user.getPhone());
		// getLoginSignKey repeats the phone and password values, adding only "t".
		data.putString("sign", getLoginSignKey());
		return data;
	}

	private String getLoginSignKey() {
		tempMap = new HashMap<String, String>();
		tempMap.put("phone",user.getPhone());
		tempMap.put("password", user.getPhone());
		tempMap.put("t","api/users_api/login");
		String res = StrUtil.generateSignKey(tempMap);
		return res;
	}

}
