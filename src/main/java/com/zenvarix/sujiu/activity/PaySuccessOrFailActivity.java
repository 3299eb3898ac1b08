/*
 * Shows the result of a payment. The boolean extra "pay_result" picks the icon, texts and button
 * tags in initData, and initView applies them, so initData must run first. Taps are routed by each
 * button's ButtonTag. After a success the user can return to the tab host or fetch the order
 * detail; that POST request is built here and its JSON answer arrives in handle. After a failure
 * the left button reopens the order confirmation screen with the original extras.
 */
package com.zenvarix.sujiu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.utils.StrUtil;
import com.zenvarix.sujiu.view.TopTitleView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/****
 * 支付结果Activity
 * 
 */
public class PaySuccessOrFailActivity extends BaseActivity {
	private static final String TAG = "Pay_Success_Or_Fail_Activity";
	private Intent mIntent;
	// 判断是支付成功还是支付失败------flag
	private boolean mSuccessOrFailFlag;
	private ImageView mPaySuccessOrFailIconIV;
	private TextView mPaySuccessOrFailTV;
	private TextView mPauSuccessOrFailAlertTV;
	// 江苏地区赠送提示语
	private TextView mOrderSucJiangSuTV;
	private Button mPayLeftBtn;
	private Button mPayRightBtn;
	/**
	 * Decoded once in initData and wrapped in mBDSOrF, which becomes the icon's background.
	 */
	private Bitmap mBitMapSOrF;
	private Drawable mBDSOrF;
	private String mLeftBtnTextStr;
	private String mRightBtnTextStr;
	// 支付成功或者失败的提示语------str
	private String mPaySucOrFailStr;
	// 支付成功或者失败的提示语------alert
	private String mPaySucOrFailAletStr;
	// 获取订单的订单号
	private String orderNumber;
	private Intent goIntent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prohibitHorizontalScreen();
		setContentView(R.layout.pay_success_or_fail_activity);
		MyApplication.getInstance().addActivity(this);
		initData();
		initView();
	}

	private void initData() {
		mIntent = getIntent();
		// A missing extra defaults to false, so an intent without "pay_result" shows the failure
		// screen.
		mSuccessOrFailFlag = mIntent.getBooleanExtra("pay_result", false);
		// Used only to build the order-detail request and its signature.
		orderNumber = mIntent.getStringExtra("order_number");
		if (mSuccessOrFailFlag) {
			mBitMapSOrF = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.icon_pay_success);
			mTitleText = this.getResources().getString(
					R.string.zenvarix_order_success_title_text);
			mPaySucOrFailStr = this.getResources().getString(
					R.string.zenvarix_order_success_text);
			mPaySucOrFailAletStr = this.getResources().getString(
					R.string.zenvarix_pay_success_alert_text);
			mLeftBtnTextStr = this.getResources().getString(
					R.string.zenvarix_continue_shopping);
			mRightBtnTextStr = this.getResources().getString(
					R.string.zenvarix_to_view_order);
		} else {
			mBitMapSOrF = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.icon_fail);
			mTitleText = this.getResources().getString(
					R.string.zenvarix_order_fail_title_text);
			mPaySucOrFailStr = this.getResources().getString(
					R.string.zenvarix_order_fail_text);
			mPaySucOrFailAletStr = this.getResources().getString(
					R.string.zenvarix_pay_fail_alert_text);
			// The failure branch sets no right-button text, so mRightBtnTextStr stays null;
			// initView hides that button in this case.
			mLeftBtnTextStr = this.getResources().getString(
					R.string.zenvarix_reorder);
		}
		mBDSOrF = new BitmapDrawable(mBitMapSOrF);
	}

	private void initView() {
		mTitleView = (TopTitleView) findViewById(R.id.top_title);
		mTitleView.setText(mTitleText);
		mTitleView.setTitleBackButtonVisibility(View.VISIBLE);
		mTitleView.setObserver(this);
		mPaySuccessOrFailIconIV = (ImageView) this
				.findViewById(R.id.pay_success_or_fail_iv);
		mPaySuccessOrFailIconIV.setBackgroundDrawable(mBDSOrF);
		mPaySuccessOrFailTV = (TextView) this
				.findViewById(R.id.pay_success_or_fail_tv);
		mPaySuccessOrFailTV.setText(mPaySucOrFailStr);
		mPauSuccessOrFailAlertTV = (TextView) this
				.findViewById(R.id.pay_success_or_fail_alert_tv);
		mPauSuccessOrFailAlertTV.setText(mPaySucOrFailAletStr);
		mOrderSucJiangSuTV = (TextView) this
				.findViewById(R.id.pay_success_or_fail_jiangsu_alert_tv);
		mPayLeftBtn = (Button) this.findViewById(R.id.pay_success_or_fail_left_btn);
		mPayLeftBtn.setText(mLeftBtnTextStr);
		mPayRightBtn = (Button) this.findViewById(R.id.pay_success_or_fail_right_btn);
		mPayRightBtn.setText(mRightBtnTextStr);
		// These tags are the only values the click listener switches on, so the tags and the cases
		// must stay in step.
		if(mSuccessOrFailFlag) {
			mPayLeftBtn.setTag(ButtonTag.PaySuccessLeftBtn);
			mPayRightBtn.setTag(ButtonTag.PaySuccessRightBtn);
			mOrderSucJiangSuTV.setVisibility(View.VISIBLE);
		} else {
			mPayLeftBtn.setTag(ButtonTag.PayFailLeftBtn);
			mPayRightBtn.setTag(ButtonTag.PayFailRightBtn);
			// Set to GONE rather than INVISIBLE, so the hidden button takes no space in the
			// layout.
			mPayRightBtn.setVisibility(View.GONE);
			mOrderSucJiangSuTV.setVisibility(View.GONE);
		}
		mPayLeftBtn.setOnClickListener(mBtnClickedListener);
		mPayRightBtn.setOnClickListener(mBtnClickedListener);
	}
	
	
	 /**********************************************************************
	  *    button点击事件正对不同button作出的不同操作
	 */
	View.OnClickListener mBtnClickedListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cast relies on initView having tagged both buttons with ButtonTag values.
				ButtonTag tag = (ButtonTag)v.getTag();
				switch (tag) {
				case PaySuccessLeftBtn:
					showToast("继续购物");
					goTabHostActivity();
					finish();
					break;
				case PaySuccessRightBtn:
					// 跳转到查看订单
					showToast("查看订单");
					// Sends the order-detail request; its response is handled asynchronously in
					// handle.
					requestInfo(R.id.orders_api_order_detail);
					loginTransfer();
					finish();
					break;
				case PayFailLeftBtn:
					showToast("重新下单");
					// 跳转到订单确认页面
					reSelectPayMethod();
					break;
				case PayFailRightBtn:
					showToast("支付失败右侧按钮");
					break;
				default:
					break;
				}
			}
		};

	protected void reSelectPayMethod() {
		goIntent = new Intent(this, ConfirmOrderStep2Activity.class);
		// Copies every extra from the incoming intent, such as pay_result and order_number, into
		// the new intent; "SOrE" set to 1 is then added to them.
		goIntent.putExtras(mIntent);
		goIntent.putExtra("SOrE", 1);
		startActivity(goIntent);
		finish();
	}
	
	private void requestInfo(int msgId){
		switch(msgId){
		case R.id.orders_api_order_detail:
			// requestMsg is a field not declared in this class. Only the order-detail id fills it,
			// with what set to R.id.post, the endpoint path as obj and the signed parameters as
			// data. Any other id reaches super.request without a new message being built.
			requestMsg = new Message();
			Bundle data = getOrderDetailData();
			requestMsg.what = R.id.post;
			requestMsg.obj = "orders_api/order";
			requestMsg.setData(data);
			break;	
		}
		super.request(msgId);
	}
	
	private Bundle getOrderDetailData(){
		Bundle data = new Bundle();
		data.putString("osn", orderNumber);
		data.putString("phone", Preferences.getPhone());
		data.putString("token", Preferences.getToken());
		data.putString("sign", getOrderDetailSignKey());
		return data;
	}
	private String getOrderDetailSignKey(){
		// tempMap is likewise not declared here. The entry "t" goes only into the signed map, so
		// the signature is computed over four entries while the sent Bundle carries the three
		// plain values plus "sign".
		tempMap = new HashMap<String, String>();
		tempMap.put("osn", orderNumber);
		tempMap.put("phone", Preferences.getPhone());
		tempMap.put("token", Preferences.getToken());
		tempMap.put("t", "api/orders_api/order");
		String res = StrUtil.generateSignKey(tempMap);
		return res;
	}
	
	@Override
	public void handle(int msgId,String data) throws JSONException{
		// The base handling runs before this class's own case. getBoolean throws JSONException
		// when "status" is missing or not a boolean, and the exception propagates to the caller.
		super.handle(msgId,data);
		switch (msgId) {
		case R.id.orders_api_order_detail:
			JSONObject jsonObject = new JSONObject(data);
			// A false status leaves the activity open with no further action.
			if(jsonObject.getBoolean("status")) {
				goLogin();
				finish();
			}
			break;
		}	
	}
}
