/*
 * Shows the consignee addresses passed in the launching intent and lets the user flag one row for
 * deletion, open a row for editing, or start adding a new address. Long press, a tap on a flagged
 * row and the adapter's observer callback all toggle the flag through checkItemIsSelected. The
 * flag state is shared between the adapter's static isDeleted map, keyed by row position, and each
 * entity's own flag. Confirming a delete removes the row locally and then sends a signed delete
 * request through the base class. notifyAdapterChange must run after the list view is found,
 * because its first call attaches a new adapter to that view.
 */
package com.zenvarix.sujiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.adapter.DeliveryAddressEditAdapter;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.constents.ConstantsZenvaRixUI;
import com.zenvarix.sujiu.model.ConsigneeAddressEntity;
import com.zenvarix.sujiu.model.MyLog;
import com.zenvarix.sujiu.utils.StrUtil;
import com.zenvarix.sujiu.view.TopTitleView;
import com.zenvarix.sujiu.viewInterface.EditDeliveryAddressObserver;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class DeliveryAddressEditActivity extends BaseActivity implements
		EditDeliveryAddressObserver {

	private static final String TAG = "Delivery_Address_Edit_Activity";
	private ListView mDeliveryAddressLV;
	private DeliveryAddressEditAdapter mAdapter;
	private Button mAddDeliveryAddressBtn;
	private Intent mIntent;
	private ArrayList<ConsigneeAddressEntity> mItems;
	private boolean isDeleted = false;
	private ConsigneeAddressEntity mAddressEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		prohibitHorizontalScreen();
		setContentView(R.layout.delivery_address_edit_activity);
		MyApplication.getInstance().addActivity(this);
		initDate();
		initView();
	}

	private void initDate() {
		mIntent = getIntent();
		mItems = (ArrayList<ConsigneeAddressEntity>) mIntent.getSerializableExtra("consignee_info_list");
	}

	private void initView() {

		mTitleView = (TopTitleView) findViewById(R.id.top_title);
		mTitleView.setText(getResources().getString(R.string.zenvarix_edit_delivery_address_title_text));
		mTitleView.setTitleBackButtonVisibility(View.VISIBLE);
		mTitleView.setObserver(this);
		mDeliveryAddressLV = (ListView) findViewById(R.id.delivery_address_list_view);
		mDeliveryAddressLV.setOnItemClickListener(mItemClickedListener);
		mDeliveryAddressLV
				.setOnItemLongClickListener(mItemLongClickedListener);
		// The first call builds the adapter and registers this activity as its observer; later
		// calls only refresh the data.
		notifyAdapterChange();
		mAddDeliveryAddressBtn = (Button) findViewById(R.id.develiver_address_add_btn);
		mAddDeliveryAddressBtn.setTag(ButtonTag.AddDeliveryAddress);
		mAddDeliveryAddressBtn.setOnClickListener(mBtnClickedListener);
	}

	View.OnClickListener mBtnClickedListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Only the add button uses this listener, so the tag is always a ButtonTag here.
			ButtonTag tag = (ButtonTag) v.getTag();
			switch (tag) {

			case AddDeliveryAddress:
				goToAddOrUpdateDeliveryAddress(tag, null);
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Reached through the observer registered in notifyAdapterChange and shares the long-press
	 * toggle logic.
	 */
	@Override
	public void showDeleteDeliveryAddressLayout(int position) {
		checkItemIsSelected(position);
		notifyAdapterChange();
	}

	AdapterView.OnItemClickListener mItemClickedListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			goToEditDelivery(position);
		}
	};

	AdapterView.OnItemLongClickListener mItemLongClickedListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			checkItemIsSelected(position);
			notifyAdapterChange();
			// Returning true marks the long press as handled, so Android does not also send the
			// ordinary item click.
			return true;
		}
	};

	@Override
	public void deleteDeliveryAddress(int position) {
		// Nothing is removed unless this row's flag is set; the list is refreshed either way.
		isDeleted = DeliveryAddressEditAdapter.isDeleted.get(position);
		if (isDeleted) {
			// The entity is kept before it leaves the list because getDeleteAddressData and the
			// sign builder read its ID when the request is built.
			mAddressEntity = mItems.get(position);
			DeliveryAddressEditAdapter.isDeleted.remove(Integer.valueOf(position));
			mItems.remove(position);
			requestInfo(R.id.address_delete);
		}
		notifyAdapterChange();
	}

	public void goToEditDelivery(int position) {
		ConsigneeAddressEntity eneity = mItems.get(position);
		boolean tempSelected = eneity.getIsSelectedAddress();
		// Tapping an unflagged row opens the editor, while tapping a flagged row clears its flag
		// and stays on this screen.
		if (!tempSelected) {
			goToAddOrUpdateDeliveryAddress(ButtonTag.UpdateDeliveryAddress,
					eneity);
		} else {
			checkItemIsSelected(position);
			notifyAdapterChange();
		}
	}

	private void goToAddOrUpdateDeliveryAddress(ButtonTag tag,
			ConsigneeAddressEntity eneity) {

		Intent goToIntent = new Intent(this,
				DeliveryAddressAddOrUpdateActivity.class);
		switch (tag) {
		case AddDeliveryAddress:
			goToIntent.putExtra("consignee_add_address_default_flag", ConstantsZenvaRixUI.CONSIGNEE_ADD_ADDRESS_NO_DEFAULT);
			goToIntent.putExtra("consignee_address_add_or_update",
					"consignee_address_add");
			startActivity(goToIntent);
			break;
		case UpdateDeliveryAddress:
			// With a null entity in update mode the toast is shown and the method returns early,
			// so this screen stays open.
			if (eneity != null) {
				goToIntent.putExtra("consignee_info_one", eneity);
				goToIntent.putExtra("consignee_address_add_or_update",
						"consignee_address_update");
				startActivityForResult(goToIntent, ConstantsZenvaRixUI.ACTIVITY_REQUEST_CODE);

			} else {
				showToast("未选择某一条收货地址");
				return;
			}
			break;

		default:
			break;
		}
		// Both add and update launches close this screen after starting the next one.
		finish();
	}

	// Toggles the delete flag of the item at position and clears it on all others
	private void checkItemIsSelected(int position) {
		// Example: with flags {0:false, 1:true, 2:false}, position 1 gives all false (untoggle),
		// while position 2 gives {false, false, true}; each value is also copied to the entity so
		// the adapter and the entities agree.
		for (int i = 0; i < mItems.size(); i++) {
			isDeleted = DeliveryAddressEditAdapter.isDeleted.get(i);
			if (i == position) {
				if (!isDeleted) {
					isDeleted = true;
				} else {
					isDeleted = false;
				}
			} else {
				isDeleted = false;
			}
			DeliveryAddressEditAdapter.isDeleted.put(i, isDeleted);
			mItems.get(i).setIsDeleiteFalg(isDeleted);
		}
	}

	private void notifyAdapterChange() {

		if (mAdapter == null) {
			mAdapter = new DeliveryAddressEditAdapter(this, mItems);
			mAdapter.registerDeliveryAddressEditObserver(this);
			mDeliveryAddressLV.setAdapter(mAdapter);
		} else {
			mAdapter.setData(mItems);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		

	}

	private void requestInfo(int msg) {
		switch (msg) {
		case R.id.address_delete:
			// requestMsg is an inherited field: what holds R.id.get, obj holds the API path and
			// the bundle holds the parameters, and then the base request is called with the delete
			// id.
			requestMsg = new Message();
			Bundle data = getDeleteAddressData();
			requestMsg.what = R.id.get;
			requestMsg.obj = "addresses_api/address_delete";
			requestMsg.setData(data);
			break;
		}
		super.request(msg);
	}

	private Bundle getDeleteAddressData() {
		Bundle data = new Bundle();
		data.putString("phone", Preferences.getPhone());
		data.putString("token", Preferences.getToken());
		data.putString("addressid", mAddressEntity.getID() + "");
		data.putString("sign", getDeleteAddressSignCode());
		return data;
	}

	private String getDeleteAddressSignCode() {
		// The sign covers the same phone, token and addressid sent in the bundle, plus a "t" entry
		// holding the API route, and is computed by StrUtil.generateSignKey using the inherited
		// tempMap.
		tempMap = new HashMap<String, String>();
		tempMap.put("phone", Preferences.getPhone());
		tempMap.put("token", Preferences.getToken());
		tempMap.put("addressid", mAddressEntity.getID() + "");
		tempMap.put("t", "api/addresses_api/address_delete");
		String res = StrUtil.generateSignKey(tempMap);
		return res;
	}
	
	@Override
	public void handle(int msgId, String data) throws JSONException {
		// The response is only logged here, because the row was already removed from the list
		// before the request was sent.
		super.handle(msgId, data);
		MyLog.e(TAG, TAG + "  data is " + data);

	}

}
