/*
 * Shows one order passed in through the launching Intent as a serialized OrderForm under the key
 * order_detail_info. onCreate binds the views, copies the order's fields into string fields, then
 * fills the views and the product list. The status flag read in initData decides the tag colour,
 * whether the title cancel-order icon shows, and which action the bottom button carries through
 * its ButtonTag. The reorder action builds a JSON order from the stored fields and products, signs
 * it, and posts it through the inherited request machinery. handle then opens the result page with
 * the new order number and closes this page.
 */
package com.zenvarix.sujiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.adapter.OrderDetailAdapter;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.constents.ConstantsZenvaRixUI;
import com.zenvarix.sujiu.model.MyLog;
import com.zenvarix.sujiu.model.order.OrderForm;
import com.zenvarix.sujiu.model.product.OrderProduct;
import com.zenvarix.sujiu.utils.HotPlaceUtil;
import com.zenvarix.sujiu.utils.StrUtil;
import com.zenvarix.sujiu.view.TopTitleView;

import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情页面。
 * <p>本页面显示订单的收货人信息，金额，以及各订单商品中详情信息。同时可以发起订单的相关操作请求。</p>
 */
public class OrderDetailActivity extends BaseActivity {

	/** 页面Log标记 */
	private static final String TAG = "order_detail_activity";
	
	/** TextView:数据 */
	private TextView mNameTV, mPhoneTV, mAddressTV, mTotalMoneyTV, mScoreTV,
					 mDisplayNumTV, mTimeTV, mBillTV;
	
	/** ListView */
	private ListView mOrderProductsLV;
	
	/** ImageView */
	private ImageView mOrderStateIV;
	
	/** Button */
	private Button mOrderOptionBtn;
	
	/** OrderProductsList */
	private ArrayList<OrderProduct> mOrderProductsList;
	/**
	 * Created on the first notifyDataAdapter call over mOrderProductsList; later calls only
	 * refresh it, so the list object must stay the same instance.
	 */
	private OrderDetailAdapter mAdapter;
	
	/** 订单数据 */
	private Intent mIntent;
	private OrderForm mOrderFrom;
	private String mNameStr, mPhoneStr, mAddressStr, mTotalMoneyStr, 
				   mScroeStr, mDisplayNum, mTime, mBill;
	
	/** 订单状态标识 */
	private int mOrderStateFlag;
	/**
	 * Starts empty, so states that set no action (confirmed or finished) leave the button's layout
	 * text untouched in setOptionBtnText.
	 */
	private String mOrderOptionBtnStr = "";
	
	/**
	 * 生命周期：创建
	 * <p>设置此页面为不可横屏，设置显示的layout，初始化控件，设置显示数据</p>
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prohibitHorizontalScreen();
		setContentView(R.layout.order_detail_activity);
		MyApplication.getInstance().addActivity(this);
		
		// Order matters: views must be bound before setViewData writes to them, and initData must
		// fill the string fields and the status flag first.
		initView();
		initData();
		setViewData();
	}
	
	/**
	 * 初始化展示数据
	 */
	private void initData() {
		mIntent = getIntent();
		// No null check here, so launching without this extra makes the next line throw.
		mOrderFrom = (OrderForm) mIntent.getSerializableExtra("order_detail_info");
		mOrderStateFlag = mOrderFrom.getOrderStatusText(OrderDetailActivity.this);
		mOrderProductsList = (ArrayList<OrderProduct>) mOrderFrom.getmOrderProductsList();
		MyLog.e("Alex", "订单编号"+mOrderFrom.getOsn_display());
		MyLog.e("Alex", "订单中总商品数" + mOrderProductsList.size());
		mNameStr = mOrderFrom.getReceiver();
		mPhoneStr = mOrderFrom.getReceiver_phone();
		mAddressStr = mOrderFrom.getReceiver_address();
		mTotalMoneyStr = mOrderFrom.getTotal_price();
		mDisplayNum = mOrderFrom.getOsn_display();
		mTime = mOrderFrom.getCreated_at();
		mBill = mOrderFrom.getRise();
		mScroeStr = getResources().getString(R.string.order_detail_get_score_text);
		// The total string must parse as a number, or Double.valueOf throws and creation fails;
		// MessageFormat then renders the value in the default locale's number format, so 1234.5
		// shows as 1,234.5 in an English locale.
		mScroeStr = MessageFormat.format(mScroeStr, Double.valueOf(mTotalMoneyStr));
	}

	/**
	 * 初始化页面的view
	 */
	private void initView() {
		mTitleView = (TopTitleView) findViewById(R.id.top_title);
		mTitleView.setTitleBackButtonVisibility(View.VISIBLE);
		mTitleView.setTitleText(getString(R.string.order_detail_title_text));
		mTitleView.setObserver(this);
		
		mNameTV = (TextView) findViewById(R.id.consignee_name_tv);
		mPhoneTV = (TextView) findViewById(R.id.consignee_phone_tv);
		mAddressTV = (TextView) findViewById(R.id.consignee_address_tv);
		mTotalMoneyTV = (TextView) findViewById(R.id.order_total_money_tv);
		mScoreTV = (TextView) findViewById(R.id.order_detail_get_score_tv);
		mDisplayNumTV = (TextView) findViewById(R.id.order_display_number_TX);
		mTimeTV = (TextView) findViewById(R.id.order_time_TX);
		mBillTV = (TextView) findViewById(R.id.order_bill_TX);
		mOrderStateIV = (ImageView) findViewById(R.id.order_detail_state_iv);
		mOrderOptionBtn = (Button) findViewById(R.id.order_detail_bottom_btn);
		mOrderProductsLV = (ListView) findViewById(R.id.order_detail_products_lv);
	}

	/**
	 * 设置页面显示信息
	 */
	private void setViewData() {
		setTitleViewContent();
		mNameTV.setText(mNameStr);
		mPhoneTV.setText(mPhoneStr);
		mAddressTV.setText(mAddressStr);
		// The yuan sign is prefixed to the raw total string, so 58.00 shows as ￥58.00.
		mTotalMoneyTV.setText("￥" + mTotalMoneyStr);
		mScoreTV.setText(mScroeStr);
		mDisplayNumTV.setText(mDisplayNum);
		mTimeTV.setText(mTime);
		mBillTV.setText(mBill);
		notifyDataAdapter();
	}
	
	/**
	 * 设置ListView数据
	 */
	private void notifyDataAdapter() {
		if(mAdapter == null) {
			mAdapter = new OrderDetailAdapter(this,mOrderProductsList);
			mOrderProductsLV.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置Title部分的信息
	 */
	private void setTitleViewContent() {
		// Only the first case keeps the title cancel-order icon visible; a flag matching none of
		// the five cases changes no view and leaves the layout defaults.
		switch(mOrderStateFlag) {
		case ConstantsZenvaRixUI.ORDER_STATUS_YES:
			mTitleView.setTitleIconCancelOrderVisibal(View.VISIBLE);
			mOrderStateIV.setBackgroundResource(R.drawable.tag_green);
			mOrderOptionBtn.setVisibility(View.GONE);
			break;
		case ConstantsZenvaRixUI.ORDER_STATUS_ING:
			mTitleView.setTitleIconCancelOrderVisibal(View.GONE);
			mOrderStateIV.setBackgroundResource(R.drawable.tag_blue);
			mOrderOptionBtnStr = getResources().getString(R.string.order_state_receive);
			mOrderOptionBtn.setVisibility(View.VISIBLE);
			// mClickedListener switches on this tag, so each case that shows the button must also
			// set one.
			mOrderOptionBtn.setTag(ButtonTag.ConfirmReceived);
			mOrderOptionBtn.setOnClickListener(mClickedListener);
			break;
		case ConstantsZenvaRixUI.ORDER_STATUS_SENDED:
			mTitleView.setTitleIconCancelOrderVisibal(View.GONE);
			mOrderStateIV.setBackgroundResource(R.drawable.tag_pink);
			mOrderOptionBtnStr = getResources().getString(R.string.order_state_comment_order);
			mOrderOptionBtn.setVisibility(View.VISIBLE);
			mOrderOptionBtn.setTag(ButtonTag.CommentsOrder);
			mOrderOptionBtn.setOnClickListener(mClickedListener);
			break;
		case ConstantsZenvaRixUI.ORDER_STATUS_FINISH:
			mTitleView.setTitleIconCancelOrderVisibal(View.GONE);
			mOrderStateIV.setBackgroundResource(R.drawable.tag_black);
			mOrderOptionBtn.setVisibility(View.GONE);
			break;
		case ConstantsZenvaRixUI.ORDER_STATUS_CLOSE:
			mTitleView.setTitleIconCancelOrderVisibal(View.GONE);
			mOrderStateIV.setBackgroundResource(R.drawable.tag_grey);
			mOrderOptionBtnStr = getResources().getString(R.string.order_state_reorder);
			mOrderOptionBtn.setVisibility(View.VISIBLE);
			mOrderOptionBtn.setTag(ButtonTag.ReOrder);
			mOrderOptionBtn.setOnClickListener(mClickedListener);
			break;
		}
		setOptionBtnText(mOrderOptionBtnStr);
	}
	
	/**
	 * 设置底部按钮的内容 
	 */
	private void setOptionBtnText(String option) {
		// Null or empty text is skipped rather than clearing the button.
		if (!StrUtil.isNull(option)) {
			mOrderOptionBtn.setText(option);
		}
	}
	
	/**
	 * 标题按钮部分点击监听
	 */
	@Override
	public void onTitleCancelOrderIconClicked(ButtonTag type) {
		super.onTitleCancelOrderIconClicked(type);
		switch(type) {
		case TitleCancelOrder:
			// Only the order's osn is passed to the cancel-reason page.
			Intent tempIntent = new Intent(this,OrderBackReasonActivity.class);
			tempIntent.putExtra("osn", mOrderFrom.getOsn());
			startActivity(tempIntent);
			break;
		}
	}
	
	/**
	 * 底部按钮监听(选择)
	 */
	View.OnClickListener mClickedListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Relies on setTitleViewContent having stored a ButtonTag; a view without one would
			// give a null tag, and switching on a null enum throws.
			ButtonTag tag = (ButtonTag) v.getTag();
			switch (tag) {
			case CommentsOrder:
				showToast("评价订单");
				goCommentOrder();
				break;
			case ConfirmReceived:
				showToast("确认订单");
				break;
			case ReOrder:
				requestInfo(R.id.orders_api_buy);
				break;
			}
		}
	};

	/**
	 * 跳转到评价界面
	 */
	private void goCommentOrder() {
		Intent goIntent = new Intent(OrderDetailActivity.this,
				OrderCommentActivity.class);
		goIntent.putExtra("comment_order", mOrderFrom);
		startActivity(goIntent);
	}

	/**
	 * 发起请求：请求信息
	 */
	private void requestInfo(int msgId) {
		switch (msgId) {
		case R.id.orders_api_buy:
			// requestMsg is an inherited field, filled here with the POST kind, the endpoint path
			// and the form data before super.request(msgId) is called.
			requestMsg = new Message();
			Bundle data = getSubmitOrderData();
			requestMsg.what = R.id.post;
			requestMsg.obj = "orders_api/buy";
			requestMsg.setData(data);
			break;
		}
		super.request(msgId);
	}
	
	/**
	 * 获取提交订单信息
	 */
	private Bundle getSubmitOrderData() {
		Bundle data = new Bundle();
		obj = getSubmitOrderJsonObject();
		MyLog.e("Alex", "obj.toString() is " + obj.toString());
		// The single-argument URLEncoder.encode uses the platform default charset; the signature
		// map encodes the same string the same way, so the two must stay identical.
		data.putString("order", URLEncoder.encode(obj.toString()));
		data.putString("city_code", HotPlaceUtil.citycode + "");
		data.putString("sign", getSubmitOrderSignKey());
		Log.e("Alex", "submit    data is " + data.toString());
		return data;
	}

	private String getSubmitOrderSignKey() {
		// Signs the encoded order and the city code plus the interface path under t; the path is
		// part of the signature only, not of the submitted bundle.
		tempMap = new HashMap<String, String>();
		tempMap.put("order", URLEncoder.encode(obj.toString()));
		tempMap.put("city_code", HotPlaceUtil.citycode + "");

		// ------------ 接口名称 ------------
		String url = "api/orders_api/buy";
		tempMap.put("t", url);
		String res = StrUtil.generateSignKey(tempMap);
		return res;
	}
	
	/**
	 * 获取订单参数
	 */
	private JSONObject getSubmitOrderJsonObject() {
		JSONObject jsobj = new JSONObject();
		try {
			jsobj.put("uuid", Preferences.getUUID());
			jsobj.put("user_phone", Preferences.getPhone());
			jsobj.put("user_name", Preferences.getUserName());
			// The fixed wtime and the empty town and remark mean a reorder always sends these
			// values, whatever the old order held.
			jsobj.put("wtime", "half");
			jsobj.put("total_price", mTotalMoneyStr);
			jsobj.put("receiver", mNameStr);
			jsobj.put("receiver_phone", mPhoneStr);
			jsobj.put("address", mAddressStr);
			jsobj.put("town", "");
			jsobj.put("remark", "");
			jsobj.put("items", getItems());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsobj;
	}
	
	/**
	 * 获取请求的购物车数据json
	 */
	private JSONArray getItems() {
		JSONArray items = new JSONArray();
		for (int i = 0; i < mOrderProductsList.size(); i++) {
			JSONObject item = new JSONObject();
			try {
				// Products with a zero price are left out, so three products where one costs 0
				// give a two-item array; a product whose put fails is also dropped while the loop
				// continues.
				if(mOrderProductsList.get(i).getPrice() != 0){
					item.put("activity_id",
							mOrderProductsList.get(i).getActivityId());
					item.put("sap_id",
							mOrderProductsList.get(i).getSap_id());
					item.put("sku",
							mOrderProductsList.get(i).getSku());
					item.put("quantity",
							mOrderProductsList.get(i).getQuantity());
					item.put("price",
							mOrderProductsList.get(i).getPrice());
					item.put("total",
							mOrderProductsList.get(i).getTotal());
					items.put(item);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.e("Alex", "items to string is " + items.toString());
		return items;
	}

	@Override
	public void handle(int msgId, String data) throws JSONException {
		// The base handler runs first. After that, whatever msgId arrives, this page opens the
		// result page and finishes, with extras set only for the buy response.
		super.handle(msgId, data);
		Intent goIntent = new Intent(OrderDetailActivity.this,PaySuccessOrFailActivity.class);
		switch (msgId) {
		case R.id.orders_api_buy:
			// getJSONObject throws a JSONException out of handle when data is missing; optString
			// yields an empty string when osn is absent, which counts as failure below.
			String orderNumber = new JSONObject(data).getJSONObject("data").optString("osn");
			if(!StrUtil.isNull(orderNumber)) {
				goIntent.putExtra("order_number",orderNumber);
				goIntent.putExtra("pay_result",true);
			} else {
				// The failure path still passes the empty order number, alongside pay_result
				// false.
				goIntent.putExtra("order_number",orderNumber);
				goIntent.putExtra("pay_result", false);
			}
			break;
		}
		startActivity(goIntent);
		// Finishing removes this detail page, so Back from the result page does not return to it.
		finish();
	}
}
