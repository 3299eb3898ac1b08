/*
 * Shows the order-cancel screen: six reason check boxes and a free-text field, which together
 * build one reason string that is posted to the order_cancel endpoint. The check-box listener and
 * the text watcher record choices in the shared isSelected map. The submit click turns the typed
 * text plus each ticked reason into mOtherReasonContent. That value then feeds both the request
 * bundle and its signature. handle reacts to the server reply, shows a toast on success and leaves
 * the screen.
 */
package com.zenvarix.sujiu.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.model.MyLog;
import com.zenvarix.sujiu.utils.StrUtil;
import com.zenvarix.sujiu.view.TopTitleView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderBackReasonActivity extends BaseActivity {
	@SuppressWarnings("unused")
	private static final String TAG = "Order_Back_Reason_Activity";

	private CheckBox mReason1CB, mReason2CB, mReason3CB, mReason4CB,
			mReason5CB, mReason6CB;

	private String Osn;

	private EditText mOtherReasonET;

	/**
	 * Static, so every instance of this screen shares one map. initData fills keys 0 to 5 with
	 * false, the listeners write keys 1 to 5, and reasonOther writes key 6.
	 */
	public static HashMap<Integer, Boolean> isSelected;

	private Button mReasonSubmitBtn;

	/**
	 * Filled only in the submit click, then read by both getCancleOrderData and
	 * getCancleOrderSignCode, so those two must run after it is built.
	 */
	private String mOtherReasonContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prohibitHorizontalScreen();

		setContentView(R.layout.order_back_reason_activity);

		// initView runs first, but its listeners only fire on user input, by which time initData
		// has created isSelected.
		initView();
		initData();
	}

	private void initData() {
		Osn = getIntent().getStringExtra("osn");

		// Rebuilt on every creation because the static map would otherwise keep the ticks from an
		// earlier instance.
		isSelected = new HashMap<Integer, Boolean>();
		// 初始化数据
		for (int i = 0; i < 6; i++) {
			isSelected.put(i, false);
		}
	}

	private void initView() {
		mTitleText = getResources().getString(
				R.string.zenvarix_order_back_reason_title_text);
		mTitleView = (TopTitleView) findViewById(R.id.top_title);
		mTitleView.setTitleBackButtonVisibility(View.VISIBLE);
		mTitleView.setTitleText(mTitleText);
		mTitleView.setObserver(this);

		mReason1CB = (CheckBox) findViewById(R.id.order_back_reason_1_cb);
		mReason1CB.setTag(ButtonTag.Reason1);
		mReason1CB.setOnCheckedChangeListener(mCheckedChangeListener);

		mReason2CB = (CheckBox) findViewById(R.id.order_back_reason_2_cb);
		mReason2CB.setTag(ButtonTag.Reason2);
		mReason2CB.setOnCheckedChangeListener(mCheckedChangeListener);

		mReason3CB = (CheckBox) findViewById(R.id.order_back_reason_3_cb);
		mReason3CB.setTag(ButtonTag.Reason3);
		mReason3CB.setOnCheckedChangeListener(mCheckedChangeListener);

		mReason4CB = (CheckBox) findViewById(R.id.order_back_reason_4_cb);
		mReason4CB.setTag(ButtonTag.Reason4);
		mReason4CB.setOnCheckedChangeListener(mCheckedChangeListener);

		mReason5CB = (CheckBox) findViewById(R.id.order_back_reason_5_cb);
		mReason5CB.setTag(ButtonTag.Reason5);
		mReason5CB.setOnCheckedChangeListener(mCheckedChangeListener);

		mReason6CB = (CheckBox) findViewById(R.id.order_back_reason_6_cb);
		mReason6CB.setTag(ButtonTag.Reason6);
		mReason6CB.setOnCheckedChangeListener(mCheckedChangeListener);

		mOtherReasonET = (EditText) findViewById(R.id.order_back_reason_other_et);
		mOtherReasonET.addTextChangedListener(mTextWatcher);

		mReasonSubmitBtn = (Button) findViewById(R.id.order_back_reason_submit_btn);
		mReasonSubmitBtn.setTag(ButtonTag.ReasonSubmit);
		mReasonSubmitBtn.setOnClickListener(mClickedListener);
	}

	View.OnClickListener mClickedListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ButtonTag tag = (ButtonTag) v.getTag();
			switch (tag) {
			case ReasonSubmit:

				mOtherReasonContent = mOtherReasonET.getText().toString();
				// A text that StrUtil.isNull rejects becomes an empty string, so the phrases below
				// are appended to nothing instead of to it.
				if (StrUtil.isNull(mOtherReasonContent)) {
					mOtherReasonContent = "";
				}

				// Reasons are appended in ascending key order, not in the order they were ticked.
				// For example, typed text abc with reasons 3 and 2 ticked gives abc followed by
				// the phrase for 2, then the phrase for 3.
				for (int i = 0; i < isSelected.size(); i++) {
					if (isSelected.get(i)) {
						switch (i) {
						case 1:
							mOtherReasonContent = mOtherReasonContent + " 价格太贵；";
							break;
						case 2:
							mOtherReasonContent = mOtherReasonContent + " 配送太慢；";
							break;
						case 3:
							mOtherReasonContent = mOtherReasonContent + " 不想要了；";
							break;
						case 4:
							mOtherReasonContent = mOtherReasonContent + " 先下约定另行交易；";
							break;
						case 5:
							mOtherReasonContent = mOtherReasonContent + " 价格太贵；";
							break;
						case 6:
							// the typed text already leads the reason
							break;
						}
					}
					MyLog.e("Morgan", "已选退单原因：" + i);
				}

				// The message is built from mOtherReasonContent and the order number, so the
				// reason string must be complete before this call.
				requestInfo(R.id.order_cancel);
				loginTransfer();
				finish();
				break;
			default:
				break;
			}
		}
	};

	CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			ButtonTag tag = (ButtonTag) buttonView.getTag();
			switch (tag) {
			// Each case swaps the box image to match its state and stores the state under the same
			// number as the reason.
			case Reason1:
				if (isChecked) {
					mReason1CB
							.setButtonDrawable(R.drawable.checkbox_all_checked);
				} else {
					mReason1CB
							.setButtonDrawable(R.drawable.checkbox_all_unchecked);
				}
				isSelected.put(1, isChecked);
				break;
			case Reason2:
				if (isChecked) {
					mReason2CB
							.setButtonDrawable(R.drawable.checkbox_all_checked);
				} else {
					mReason2CB
							.setButtonDrawable(R.drawable.checkbox_all_unchecked);
				}
				isSelected.put(2, isChecked);
				break;
			case Reason3:
				if (isChecked) {
					mReason3CB
							.setButtonDrawable(R.drawable.checkbox_all_checked);
				} else {
					mReason3CB
							.setButtonDrawable(R.drawable.checkbox_all_unchecked);
				}
				isSelected.put(3, isChecked);
				break;
			case Reason4:
				if (isChecked) {
					mReason4CB
							.setButtonDrawable(R.drawable.checkbox_all_checked);
				} else {
					mReason4CB
							.setButtonDrawable(R.drawable.checkbox_all_unchecked);
				}
				isSelected.put(4, isChecked);
				break;
			case Reason5:
				if (isChecked) {
					mReason5CB
							.setButtonDrawable(R.drawable.checkbox_all_checked);
				} else {
					mReason5CB
							.setButtonDrawable(R.drawable.checkbox_all_unchecked);
				}
				isSelected.put(5, isChecked);
				break;
			case Reason6:
				// Shares reasonOther with the text watcher, so ticking the box and typing both set
				// key 6 in the same way.
				reasonOther(isChecked);
				break;
			default:
				break;
			}
		}
	};

	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// One character is enough to count as an "other" reason, and clearing the field
			// unticks it.
			int max = 1;
			if (s.length() >= max) {
				reasonOther(true);
				// setChecked fires mCheckedChangeListener, which calls reasonOther again with the
				// same value, so the map ends in the same state.
				mReason6CB.setChecked(true);
			} else {
				reasonOther(false);
				mReason6CB.setChecked(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable edit) {
		}
	};

	/**
	 * 退单原因 其他
	 */
	private void reasonOther(boolean isChecked) {
		if (isChecked) {
			mReason6CB.setButtonDrawable(R.drawable.checkbox_all_checked);
		} else {
			mReason6CB.setButtonDrawable(R.drawable.checkbox_all_unchecked);
		}
		isSelected.put(6, isChecked);
	}

	private void requestInfo(int msgId) {
		switch (msgId) {
		case R.id.order_cancel:
			// Bundles the POST target path and the form fields into requestMsg, which
			// super.request then uses.
			requestMsg = new Message();
			Bundle data = getCancleOrderData();
			requestMsg.what = R.id.post;
			requestMsg.obj = "orders_api/order_cancel";
			requestMsg.setData(data);
			break;
		default:
			break;
		}

		super.request(msgId);
	}

	/**
	 * 退单数据
	 */
	private Bundle getCancleOrderData() {
		Bundle data = new Bundle();
		data.putString("phone", Preferences.getPhone());
		data.putString("token", Preferences.getToken());
		data.putString("reason", mOtherReasonContent);
		data.putString("osn", Osn);
		// Signed from the same phone, token, reason and order-number values, so any field changed
		// here must also change in the signature map.
		data.putString("sign", getCancleOrderSignCode());

		return data;
	}

	/**
	 * 退单签名
	 */
	private String getCancleOrderSignCode() {
		tempMap = new HashMap<String, String>();
		tempMap.put("phone", Preferences.getPhone());
		tempMap.put("token", Preferences.getToken());
		tempMap.put("reason", mOtherReasonContent);
		tempMap.put("osn", Osn);
		// The route entry goes only into the signature input and is not sent as a form field.
		tempMap.put("t", "api/orders_api/order_cancel");

		String str = StrUtil.generateSignKey(tempMap);

		return str;
	}

	@Override
	public void handle(int msgId, String data) throws JSONException {
		super.handle(msgId, data);

		switch (msgId) {
		case R.id.order_cancel:
			JSONObject jsonObject = new JSONObject(data);
			// A reply without a status field makes getBoolean throw JSONException. On a false
			// status nothing is shown and the screen stays open.
			if (jsonObject.getBoolean("status")) {
				String info = jsonObject.getString("info");
				Toast.makeText(this, info + "退单成功！", Toast.LENGTH_SHORT).show();

				goLogin();
				finish();
			}
			break;
		default:
			break;
		}
	}
}
