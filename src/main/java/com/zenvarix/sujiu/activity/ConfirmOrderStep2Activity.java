/*
 * Final step of order confirmation: it reads the delivery address, cart items and total from the
 * launching intent, lets the user choose a payment method and an invoice option, and posts the
 * order to "orders_api/buy". Every selectable view shares one click listener that switches on the
 * ButtonTag stored on the view. The choices are kept in payMethod, isNeedIvoiceOr and
 * needInvoiceOrNo. On submit the order JSON is built from Preferences and the items, then decoded,
 * signed and handed to the base request. handle reads the reply, removes exchanged goods from the
 * local cart on success, opens PaySuccessOrFailActivity and finishes this screen.
 */
package com.zenvarix.sujiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.constents.ConstantsZenvaRixUI;
import com.zenvarix.sujiu.dao.Dao;
import com.zenvarix.sujiu.model.ConsigneeAddressEntity;
import com.zenvarix.sujiu.model.MyLog;
import com.zenvarix.sujiu.model.ShopCarProductsEntity;
import com.zenvarix.sujiu.utils.HotPlaceUtil;
import com.zenvarix.sujiu.utils.StrUtil;
import com.zenvarix.sujiu.view.TopTitleView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单确认
 * 
 * @ClassName: ConfirmOrderStep2Activity
 */
public class ConfirmOrderStep2Activity extends BaseActivity {
	private static final String TAG = "Confirm_OrderStep_2_Activity";

	/**
	 * Codes passed to changeNeedInvoiceState; the last two are also stored in needInvoiceOrNo to
	 * pick the "rise" payload.
	 */
	private static final int NO_NEED_INVOICE = 1;
	private static final int NEED_INVOICE_SHELF = 2;
	private static final int NEED_INVOICE_UNITS = 3;

	private RelativeLayout mPayMethodByCashOnDeliveryLayout;
	private ImageView mPayMethodByDeliverySelectedIV, mPayMethodByDeliveryIconIV,
			mPaymentMethodNoNeedInvoiceIV, mPaymentMethodNeedInvoiceShelfIV,
			mPaymentMethodNeedInvoiceUntisIV;
	private LinearLayout mPayMethodNoInvoiceLayout,
			mPayMethodInvoiceShelfLayout, mpayMethodInvoiceCompLayout;
	private EditText mNeedInvoiceNameET;
	private Button mPaymentMethodGoPayBtn;

	private ConsigneeAddressEntity mAddressEntity;
	private ArrayList<ShopCarProductsEntity> mItems;
	private double mProTotal;

	/**
	 * The launching intent is kept so that, when the order fails, its extras (address, items,
	 * total) can be forwarded to the result screen.
	 */
	private Intent mIntent;
	/**
	 * Only PAY_CASH_ON_DELIVERY is ever assigned here, and in this class the value appears only in
	 * toast text.
	 */
	private int payMethod;

	/**
	 * Meaningful only while isNeedIvoiceOr is true; noNeedInvoice leaves the previous value in
	 * place, and setRise checks the flag first.
	 */
	private int needInvoiceOrNo;
	private String mInvoiceShelfStr, mInvoiceUnitsNameStr;
	/**
	 * Holds the most recently created screen, assigned in onCreate through setInstance.
	 */
	public static ConfirmOrderStep2Activity instance;
	private boolean isNeedIvoiceOr;
	/**
	 * Relies on every registered view carrying a ButtonTag from setTagAndClickListener; casting
	 * and switching on a view with no tag would fail.
	 */
	View.OnClickListener mClickedListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			ButtonTag tag = (ButtonTag) view.getTag();
			switch (tag) {
			case PaymentByCashOnDelivery:
				selectPayMethod(ConstantsZenvaRixUI.PAY_CASH_ON_DELIVERY);
				break;
			case NoInvoice:
				changeNeedInvoiceState(NO_NEED_INVOICE);
				break;
			case NeedInvoiceShelf:
				changeNeedInvoiceState(NEED_INVOICE_SHELF);
				break;
			case NeedInvoiceComp:
				changeNeedInvoiceState(NEED_INVOICE_UNITS);
				break;
			case GoPay:
				goPayOrder();
			default:
				break;
			}
		}
	};

	public static ConfirmOrderStep2Activity getInstance() {
		return instance;
	}

	public static void setInstance(ConfirmOrderStep2Activity instance) {
		ConfirmOrderStep2Activity.instance = instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prohibitHorizontalScreen();
		setContentView(R.layout.confirm_order_info_step2_activity);
		// 添加界面到Activity的list
		MyApplication.getInstance().addActivity(this);
		ConfirmOrderStep2Activity.setInstance(this);
		// initData must run before initView, because initView shows mTitleText, which initData
		// reads from resources.
		initData();
		initView();
	}

	/**
	 * @Title: initData
	 */
	private void initData() {
		mTitleText = getResources().getString(
				R.string.zenvarix_confirm_order_info_title_text);
		mInvoiceShelfStr = getResources().getString(
				R.string.zenvarix_confirm_order_select_payment_method_need_invoice_shelf);
		mIntent = getIntent();
		mAddressEntity = (ConsigneeAddressEntity) mIntent.getSerializableExtra("confirm_order_delivery_address");
		// Unchecked cast of the serializable extra; getItems and handle iterate this list, so it
		// has to be present.
		mItems = (ArrayList<ShopCarProductsEntity>) mIntent.getSerializableExtra("confirm_order_pro");
		// A missing extra leaves the total at 0.0.
		mProTotal = mIntent.getDoubleExtra("confirm_order_totalmenoy", 0.0);
	}

	/**
	 * @Title: initView
	 */
	private void initView() {
		mTitleView = (TopTitleView) findViewById(R.id.top_title);
		mTitleView.setText(mTitleText);
		mTitleView.setTitleBackButtonVisibility(View.VISIBLE);
		mTitleView.setObserver(this);// 注册观察者

		// 选择支付方式
		mPayMethodByCashOnDeliveryLayout = (RelativeLayout) findViewById(R.id.payment_method_by_cash_on_delivery_layout);// 选择支付方式为货到付款
		mPayMethodByDeliverySelectedIV = (ImageView) findViewById(R.id.payment_method_by_cash_on_delivery_selected_iv);
		mPayMethodByDeliveryIconIV = (ImageView) findViewById(R.id.payment_method_by_cash_on_delivery_icon_iv);

		mPayMethodNoInvoiceLayout = (LinearLayout) findViewById(R.id.payment_method_no_need_invoice_layout);
		mPayMethodInvoiceShelfLayout = (LinearLayout) findViewById(R.id.payment_method_need_invoice_shelf_layout);
		mpayMethodInvoiceCompLayout = (LinearLayout) findViewById(R.id.payment_method_need_invoice_units_layout);
		mPaymentMethodNoNeedInvoiceIV = (ImageView) findViewById(R.id.payment_method_no_need_invoice_iv);
		mPaymentMethodNeedInvoiceShelfIV = (ImageView) findViewById(R.id.payment_method_need_invoice_shelf_iv);
		mPaymentMethodNeedInvoiceUntisIV = (ImageView) findViewById(R.id.payment_method_need_invoice_units_iv);
		mNeedInvoiceNameET = (EditText) findViewById(R.id.need_invoice_units_name);
		// 支付
		mPaymentMethodGoPayBtn = (Button) findViewById(R.id.paymet_method_go_pay_btn);

		setTagAndClickListener();

		// 初始化高亮显示
		payByCashOnDelivery();
		// Applied after every view lookup, since both calls change view backgrounds, so the screen
		// opens with cash on delivery and no invoice selected.
		noNeedInvoice();
	}

	/**
	 * @Title: setTagAndClickListener
	 */
	private void setTagAndClickListener() {
		mPayMethodByCashOnDeliveryLayout
				.setTag(ButtonTag.PaymentByCashOnDelivery);
		mPayMethodByCashOnDeliveryLayout.setOnClickListener(mClickedListener);

		mPayMethodNoInvoiceLayout.setTag(ButtonTag.NoInvoice);
		mPayMethodNoInvoiceLayout.setOnClickListener(mClickedListener);

		mPayMethodInvoiceShelfLayout.setTag(ButtonTag.NeedInvoiceShelf);
		mPayMethodInvoiceShelfLayout.setOnClickListener(mClickedListener);

		mpayMethodInvoiceCompLayout.setTag(ButtonTag.NeedInvoiceComp);
		mpayMethodInvoiceCompLayout.setOnClickListener(mClickedListener);

		mPaymentMethodGoPayBtn.setTag(ButtonTag.GoPay);
		mPaymentMethodGoPayBtn.setOnClickListener(mClickedListener);
	}

	/**
	 * Maps a pay-method code to its highlighting routine; unknown codes leave the selection
	 * unchanged.
	 */
	private void selectPayMethod(int tag) {
		switch (tag) {
		case ConstantsZenvaRixUI.PAY_CASH_ON_DELIVERY:
			payByCashOnDelivery();
			break;

		default:
			break;
		}
	}

	/**
	 * Dispatches one of the three invoice codes to the routine that redraws the three check marks
	 * and updates the invoice state.
	 */
	private void changeNeedInvoiceState(int tag) {
		switch (tag) {
		case NO_NEED_INVOICE:
			noNeedInvoice();
			break;
		case NEED_INVOICE_SHELF:
			needInvoiceShelf();
			break;
		case NEED_INVOICE_UNITS:
			needInvoiceUnits();
			break;
		default:
			break;
		}
	}

	/**
	 * @Title: payByCashOnDelivery
	 */
	public void payByCashOnDelivery() {
		mPayMethodByDeliverySelectedIV
				.setBackgroundResource(R.drawable.confirm_order_item_checked);
		mPayMethodByDeliveryIconIV
				.setBackgroundResource(R.drawable.icon_delivery);
		payMethod = ConstantsZenvaRixUI.PAY_CASH_ON_DELIVERY;
	}

	/**
	 * Hides the company-name field, so setRise does not read it while no invoice is wanted.
	 */
	private void noNeedInvoice() {
		isNeedIvoiceOr = false;
		mPaymentMethodNoNeedInvoiceIV
				.setBackgroundResource(R.drawable.zenvarix_sex_checked);
		mPaymentMethodNeedInvoiceShelfIV
				.setBackgroundResource(R.drawable.zenvarix_sex_uncheck);
		mPaymentMethodNeedInvoiceUntisIV
				.setBackgroundResource(R.drawable.zenvarix_sex_uncheck);
		mNeedInvoiceNameET.setVisibility(View.GONE);
	}

	private void needInvoiceShelf() {
		isNeedIvoiceOr = true;
		mPaymentMethodNoNeedInvoiceIV
				.setBackgroundResource(R.drawable.zenvarix_sex_uncheck);
		mPaymentMethodNeedInvoiceShelfIV
				.setBackgroundResource(R.drawable.zenvarix_sex_checked);
		mPaymentMethodNeedInvoiceUntisIV
				.setBackgroundResource(R.drawable.zenvarix_sex_uncheck);
		mNeedInvoiceNameET.setVisibility(View.GONE);
		needInvoiceOrNo = NEED_INVOICE_SHELF;
	}

	/**
	 * The company name is read from this field only at submit time in setRise, so anything typed
	 * before then is used, including an empty string.
	 */
	private void needInvoiceUnits() {
		isNeedIvoiceOr = true;
		mPaymentMethodNoNeedInvoiceIV
				.setBackgroundResource(R.drawable.zenvarix_sex_uncheck);
		mPaymentMethodNeedInvoiceShelfIV
				.setBackgroundResource(R.drawable.zenvarix_sex_uncheck);
		mPaymentMethodNeedInvoiceUntisIV
				.setBackgroundResource(R.drawable.zenvarix_sex_checked);
		mNeedInvoiceNameET.setVisibility(View.VISIBLE);
		needInvoiceOrNo = NEED_INVOICE_UNITS;
	}

	// go pay order
	/**
	 * @Title: goPayOrder
	 */
	private void goPayOrder() {
		requestInfo(R.id.orders_api_buy);
	}

	// request
	private void requestInfo(int msgId) {
		// Fills the inherited requestMsg (HTTP verb in what, API path in obj, form fields in data)
		// before passing msgId to the base request. The same id comes back to handle.
		switch (msgId) {
		case R.id.orders_api_buy:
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
	 * @Title: getSubmitOrderData
	 * @return Bundle
	 */
	private Bundle getSubmitOrderData() {
		Bundle data = new Bundle();
		// obj is an inherited field assigned here, and getSubmitOrderSignKey reads it, so the sign
		// has to be computed after this line.
		obj = getSubmitOrderJsonObject();
		MyLog.e("Henry", "obj.toString() is " + obj.toString());
		// The one-argument URLDecoder.decode uses the platform default charset and turns '+' into
		// a space, so the JSON text sent is the decoded form.
		data.putString("order", URLDecoder.decode(obj.toString()));
		data.putString("city_code", HotPlaceUtil.citycode + "");
		data.putString("sign", getSubmitOrderSignKey());
		Log.e("Henry", "submit    data is " + data.toString());
		return data;
	}

	private String getSubmitOrderSignKey() {
		// The signed map repeats the "order" (obj, built in getSubmitOrderData) and "city_code"
		// values put in the request bundle and adds "t" as the API path. A key added to one side
		// alone makes the sign disagree with the data.
		tempMap = new HashMap<String, String>();
		tempMap.put("order", URLDecoder.decode(obj.toString()));
		tempMap.put("city_code", HotPlaceUtil.citycode + "");
		tempMap.put("t", "api/orders_api/buy");

		String res = StrUtil.generateSignKey(tempMap);
		return res;
	}

	/**
	 * @Title: getSubmitOrderJsonObject
	 */
	private JSONObject getSubmitOrderJsonObject() {
		JSONObject jsobj = new JSONObject();
		try {
			jsobj.put("uuid", Preferences.getUUID());
			jsobj.put("user_phone", Preferences.getPhone());
			jsobj.put("user_name", Preferences.getname());
			jsobj.put("wtime", getSysCurrentTime());
			// The total is this order's own, mProTotal passed in the intent.
			jsobj.put("total_price", doubleToStrKeepTwo(mProTotal));
			jsobj.put("receiver", Preferences.getname());
			jsobj.put("receiver_phone", Preferences.getcallphone());
			jsobj.put("province", Preferences.getSheng());
			jsobj.put("city", Preferences.getShi());
			jsobj.put("county", Preferences.getQu());
			jsobj.put("address", Preferences.getXiangxidizhi());
			// Sent as two spaces rather than an empty string.
			jsobj.put("remark", "  ");
			jsobj.put("items", getItems());
			// Adds the "rise" invoice object only when an invoice was chosen, and shows a toast
			// summarising the choice in every branch.
			setRise(jsobj);
		} catch (Exception e) {
			// Any exception stops filling at the failing key, so a partly filled object is still
			// returned and sent.
			e.printStackTrace();
		}

		return jsobj;
	}

	/**
	 * @Title: setRise
	 * @param obj
	 */
	private void setRise(JSONObject obj) throws JSONException {
		// Shelf gives {"type":"personal"}; units gives {"type":"company","company":<typed name>}.
		if (isNeedIvoiceOr) {
			JSONObject jsonObj = new JSONObject();
			switch (needInvoiceOrNo) {
			case NEED_INVOICE_SHELF:
				showToast("支付方式 ：" + payMethod + "   个人  " + mInvoiceShelfStr);
				jsonObj.put("type", "personal");
				break;
			case NEED_INVOICE_UNITS:
				mInvoiceUnitsNameStr = mNeedInvoiceNameET.getText().toString();
				showToast("支付方式 ：" + payMethod + "    公司名头："
						+ mInvoiceUnitsNameStr);
				jsonObj.put("type", "company");
				jsonObj.put("company", mInvoiceUnitsNameStr);
				break;

			default:
				break;
			}
			// If needInvoiceOrNo held neither code, an empty object would still be attached.
			obj.put("rise", jsonObj);
		} else {
			showToast("支付方式 ：" + payMethod + " 不开发票");
		}
	}

	/**
	 * @Title: getSysCurrentTime
	 * @return String
	 */
	private String getSysCurrentTime() {
		// Uses the device's default time zone and locale calendar.
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);

		// Fields are not zero-padded; for example, month 3 and minute 7 appear as "-3-" and ":7",
		// not "-03-" and ":07".
		String currTime = year + "-" + month + "-" + day + " " + hour + ":"
				+ minute + ":" + second;

		return currTime;
	}

	/**
	 * @Title: getItems
	 * @return JSONArray
	 */
	private JSONArray getItems() {
		JSONArray items = new JSONArray();
		// Each cart entry becomes one JSON item. An exception inside the try, such as a null unit
		// string, drops that item only, and the loop continues.
		for (int i = 0; i < mItems.size(); i++) {
			JSONObject item = new JSONObject();

			double price = mItems.get(i).getProductPrice();
			int productCount = mItems.get(i).getProductCount();

			try {
				item.put("activity_id", mItems.get(i).getProductID());
				item.put("sap_id", mItems.get(i).getSapId());
				String sku = mItems.get(i).getProductUnit();
				// Checks the unit text in the order 箱, 瓶, 条, 把. The first match overwrites the
				// entity's stored sku, so the shared list is changed; with no match the existing
				// sku is kept.
				if (sku.contains("箱")) {
					mItems.get(i).setProductSku("KAR");
				} else if (sku.contains("瓶")) {
					mItems.get(i).setProductSku("BOT");
				} else if (sku.contains("条")) {
					mItems.get(i).setProductSku("TI");
				} else if (sku.contains("把")) {
					mItems.get(i).setProductSku("BA");
				}
				item.put("sku", mItems.get(i).getProductSku());
				item.put("box_bottles", mItems.get(i).getBox_bottles());
				item.put("quantity", mItems.get(i).getProductCount());
				item.put("price", mItems.get(i).getProductPrice());

				// 计算
				item.put("total", calcTotal(price, productCount));

				// Reached only if every put above succeeded.
				items.put(item);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.e("Henry", "items to string is " + items.toString());
		return items;
	}

	/**
	 * @Title: calcTotal
	 * @param price
	 * @param productCount
	 * @return String
	 */
	private String calcTotal(double price, int productCount) {
		// Plain product with no rounding; for example, price 12.5 and count 3 give "37.5".
		return String.valueOf(productCount * price);
	}

	@Override
	public void handle(int msgId, String data) throws JSONException {
		// Base handling runs first; everything after it runs for any msgId, not only the buy
		// reply.
		super.handle(msgId, data);
		Intent goIntent = new Intent(this, PaySuccessOrFailActivity.class);
		switch (msgId) {
		case R.id.orders_api_buy:
			JSONObject orderData = new JSONObject(data).getJSONObject("data");
			// optBoolean returns false when "status" is missing or not a boolean, so an incomplete
			// reply counts as a failure.
			Boolean failed = !orderData.optBoolean("status");
			String orderNumber = orderData.optString("osn");
			if (!failed) {
				goIntent.putExtra("order_number", orderNumber);
				goIntent.putExtra("pay_result", true);
				Dao dao = new Dao(this);
				// 清除购物车数据
				if (dao.selectScoreProduct().size() != 0
						&& dao.selectScoreProduct() != null) {
					// only the exchanged goods that this order holds leave the cart
					for (int i = 0; i < mItems.size(); i++) {
						if (mItems.get(i).getProductFlag() != ConstantsZenvaRixUI.SHOPPING_CAR_SHELF) {
							dao.deleteScoreProduct(mItems.get(i).getProductName());
						}
					}
				}

			} else {
				// The failure intent carries every original extra plus the order number, so the
				// result screen has the full order context.
				goIntent.putExtras(mIntent);
				goIntent.putExtra("order_number", orderNumber);
				goIntent.putExtra("pay_result", false);
			}
			// Asks the tab host to refresh its cart count badge after either outcome.
			TabHostActivity.mshopcarCountTextViewHandler.sendEmptyMessage(0);

			break;

		}
		// The shared selection list is cleared before navigation, whatever the outcome, and the
		// screen then finishes so that Back does not return to a submitted order.
		ConstantsZenvaRixUI.selectproductList.clear();
		startActivity(goIntent);
		// 焚毁界面
		finish();
	}

}
