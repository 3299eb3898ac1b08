/*
 * Shows the user's delivery addresses in a list, lets the user pick one, and hands the pick to the
 * calling screen on back. Each resume sends a signed address-list request, and handle parses the
 * reply into mItems and then builds the views and adapter. Selection is kept both in the adapter's
 * static isSelected map and on each entity, and getGoBackData reads the map to find the pick. On
 * back, the caller tag read from the launch intent decides which result is set. A set-default
 * request may also be sent, and its successful reply sets the result again with the full list.
 */
package com.zenvarix.sujiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.adapter.DeliveryAddressSelectAdapter;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.constents.ConstantsZenvaRixUI;
import com.zenvarix.sujiu.model.ConsigneeAddressEntity;
import com.zenvarix.sujiu.model.MyLog;
import com.zenvarix.sujiu.utils.ParseDataUtils;
import com.zenvarix.sujiu.utils.StrUtil;
import com.zenvarix.sujiu.view.TopTitleView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryAddressSelectActivity extends BaseActivity {
	
	private DeliveryAddressSelectAdapter mAdapter;
	private ArrayList<ConsigneeAddressEntity> mItems;	
	private TextView mAddressEmptyTV;
	private ListView mSelectDeliveryAddressLV;
	private static final String TAG = "Select_Delivery_Address_Activity";
	/**
	 * Caller tag read from the launch intent extra consignee_info_from, or 0 when the extra is
	 * absent.
	 */
	private int mFrom;
	/**
	 * Built in selectedAddressGoBack and reused in handle when the set-default reply arrives.
	 */
	private Intent mGoBackIntent;
	private Intent mIntent;
	AdapterView.OnItemClickListener mItemClicked = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Marks only the clicked row as selected and clears every other row, in both the
			// shared map and the entities; for example, clicking row 2 of 4 leaves only index 2
			// true.
			for (int i = 0; i < mItems.size(); i++) {
				boolean isSelected = (position == i);
				DeliveryAddressSelectAdapter.isSelected.put(i, isSelected);
				mItems.get(i).setSelectedAddress(isSelected);
			}
			notifyAdapterData();
		}
		
	}; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prohibitHorizontalScreen();
		setContentView(R.layout.delivery_address_activity);
		// No views are bound here; initView runs only after the address-list reply is handled, so
		// the list stays unbound until then.
		MyApplication.getInstance().addActivity(this);
		
		
	}

	private void initDate() {
		mIntent = getIntent();
		// Reads the caller tag again each time the list is reloaded, then shows either the list or
		// the empty-state text.
		mFrom = mIntent.getIntExtra("consignee_info_from", 0);
		if (mItems == null || mItems.isEmpty() || mItems.size() == 0) {
			mSelectDeliveryAddressLV.setVisibility(View.GONE);
			mAddressEmptyTV.setVisibility(View.VISIBLE);
		}
		else {
			mSelectDeliveryAddressLV.setVisibility(View.VISIBLE);
			mAddressEmptyTV.setVisibility(View.GONE);
		}
		// Called on both branches so that an empty list still replaces the adapter's old data.
		notifyAdapterData();
	}

	/**
	 * Runs after every address-list reply, so the view lookups and listener wiring repeat on each
	 * resume.
	 */
	private void initView() {
		mTitleView = (TopTitleView) findViewById(R.id.top_title);
		mTitleView.setText(getResources().getString(R.string.zenvarix_select_delivery_address_title_text));
		mTitleView.setTitleBackButtonVisibility(View.VISIBLE);
		mTitleView.setTitleEditIconVisibal(View.VISIBLE);
		// Routes title-bar back and edit clicks to onTitleBackBtnClicked and
		// onTitleEditIconClicked.
		mTitleView.setObserver(this);
		
		mAddressEmptyTV = (TextView) findViewById(R.id.delivery_address_is_empty);
		
		
		mSelectDeliveryAddressLV = (ListView) findViewById(R.id.delivery_address_list_view);
		mSelectDeliveryAddressLV.setOnItemClickListener(mItemClicked);
		initDate();
		
	}

	private void notifyAdapterData() {
		// Creates and attaches the adapter on the first call; later calls swap in the current
		// mItems and refresh, so the adapter always shows the latest parsed list.
		if(mAdapter == null){
			mAdapter = new DeliveryAddressSelectAdapter(getApplicationContext(), mItems);
			mSelectDeliveryAddressLV.setAdapter(mAdapter);
		}else{
			mAdapter.setData(mItems);
			mAdapter.notifyDataSetChanged();
		}
		
	}
	@Override
	public void onTitleEditIconClicked(ButtonTag type) {
		switch (type) {
		case TitleEdit:
			Intent editIntent = new Intent(this, DeliveryAddressEditActivity.class);
			// Passes the whole list and does not wait for a result; onResume reloads the list when
			// this screen comes back.
			editIntent.putExtra("consignee_info_list", mItems);
			startActivity(editIntent);
			break;

		default:
			break;
		}
	}
	@Override
	public void onTitleBackBtnClicked(ButtonTag type) {
		switch (type) {
		case TitleBack:
			onBackPressed();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// A result is prepared only when there are addresses; otherwise the caller gets no result
		// from this screen.
		if (mItems != null && !mItems.isEmpty() && mItems.size() != 0) {
			selectedAddressGoBack();
		} 
		finish();
		super.onBackPressed();
	}




/* 通过判断Intent传来的From标签来判断如何回传 */
	private void selectedAddressGoBack() {
		mGoBackIntent = new Intent();
		// 101 sets the result right away with the list. 102 sets it with the selected entity,
		// which is null if nothing was selected. Both update the server default.
		switch (mFrom) {
		case ConstantsZenvaRixUI.CONSIGNEE_INFO_FROM_USER:
			// The set-default request is sent only when some row is selected.
			if (getGoBackData() != null) {
				requestInfo(R.id.address_setdefault);
			}
			mGoBackIntent.putExtra("user_info_tag", ConstantsZenvaRixUI.USER_DELIVERY_ADDRESS_TAG);
			mGoBackIntent.putExtra("consignee_info_list", mItems);
			setResult(ConstantsZenvaRixUI.ACTIVITY_RESULT_CODE, mGoBackIntent);
			break;
		case ConstantsZenvaRixUI.CONSIGNEE_INFO_FROM_ORDER_STEP_1:	
			if (getGoBackData() != null) {
				requestInfo(R.id.address_setdefault);
			}
			requestInfo(R.id.addresses);
			ConsigneeAddressEntity entity=getGoBackData();
		     mGoBackIntent.putExtra("consignee_info_one", entity);
			mGoBackIntent.putExtra("user_info_tag", ConstantsZenvaRixUI.USER_DELIVERY_ADDRESS_TAG);
			setResult(ConstantsZenvaRixUI.ACTIVITY_RESULT_CODE, mGoBackIntent);
			break;
		default:
			break;
		}	
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, including after returning from the edit screen, so edits appear
		// in the list.
		requestInfo(R.id.addresses);
	}

	/* 获取选中地址的数据，并保存到Preferences */
	private ConsigneeAddressEntity getGoBackData() {
		ConsigneeAddressEntity entitytemp=null;
		// Returns the first index whose map flag is true and saves that address's parts to
		// Preferences; returns null if no index is flagged.
		for (int i = 0; i < mItems.size(); i++) {
			if (DeliveryAddressSelectAdapter.isSelected.get(i)) {
				entitytemp= mItems.get(i);
				Preferences.saveSheng(mItems.get(i).getConsigneeProvince());
				Preferences.saveShi(mItems.get(i).getConsigneeCity());
				Preferences.saveQu(mItems.get(i).getConsigneeDistrict());
				Preferences.saveXiangxidizhi(mItems.get(i).getConsigneeDetailAddress());
				Preferences.savename(mItems.get(i).getConsigneeName());
				Preferences.savecallphone(mItems.get(i).getConsigneePhone());
				break;
			} 
		}
		return entitytemp;
	}
	
	private void requestInfo(int msgId) {
		switch (msgId) {	
		case R.id.addresses:
			// Fills the inherited requestMsg: what marks it as a GET, obj holds the endpoint path,
			// and the bundle carries the signed parameters; super.request then sends it under
			// msgId.
			requestMsg = new Message();
			Bundle data = getAddressData();
			requestMsg.what = R.id.get;
			requestMsg.obj = "addresses_api/addresses";
			requestMsg.setData(data);
			break;
		case R.id.address_setdefault:
			// Callers must make sure a selection exists, since getDefaultAddressData dereferences
			// this entity.
			ConsigneeAddressEntity entity = getGoBackData();
			requestMsg = new Message();
			data = getDefaultAddressData(entity);
			requestMsg.what = R.id.get;
			requestMsg.obj = "addresses_api/address_setdefault";
			requestMsg.setData(data);
			break;
		default:
		break;
		}
	super.request(msgId);
	}
	
	/* 获取地址列表的个人数据 */
	private Bundle getAddressData() {
		Bundle data = new Bundle();
		data.putString("phone",Preferences.getPhone());
		data.putString("token",Preferences.getToken());
		data.putString("sign", getAddressSignCode());
		return data;
	}
	/*生成地址列表请求的签名*/
	private String getAddressSignCode() {
		// The signed map repeats the request fields and adds a t entry holding the api-prefixed
		// path, which differs from the obj path set in requestInfo.
		tempMap = new HashMap<>();
		tempMap.put("phone",Preferences.getPhone());
		tempMap.put("token",Preferences.getToken());
		tempMap.put("t","api/addresses_api/addresses");
		String res= StrUtil.generateSignKey(tempMap);
		return res;
	}
		
	
	/* 获取设置默认地址的请求数据 */
	private Bundle getDefaultAddressData(ConsigneeAddressEntity entity) {
		String AddressID = String.valueOf(entity.getID());

		Bundle data = new Bundle();
		data.putString("phone",Preferences.getPhone());
		data.putString("token",Preferences.getToken());
		data.putString("addressid", AddressID);
		data.putString("sign", getDefaultAddressSignKey(AddressID));
		return data;
	}
	/*生成设置默认地址请求的签名*/
	private String getDefaultAddressSignKey(String AddressID) {
		// Uses the same scheme as getAddressSignCode, with addressid added so the id is covered by
		// the signature.
		tempMap = new HashMap<>();
		tempMap.put("phone",Preferences.getPhone());
		tempMap.put("token",Preferences.getToken());
		tempMap.put("addressid", AddressID);
		tempMap.put("t","api/addresses_api/address_setdefault");
		String res= StrUtil.generateSignKey(tempMap);
		return res;
	}	
	
	@Override
	public void handle(int msgId, String data) throws JSONException {
		super.handle(msgId, data);
		switch (msgId) {
		case R.id.addresses:
			// Replaces mItems with the parsed list, then rebuilds the views for it.
			mItems = (ArrayList<ConsigneeAddressEntity>) ParseDataUtils.parseConsigneeAddress(data);
			initView();
			break;			
		case R.id.address_setdefault:
			MyLog.e(TAG, TAG + "data is "+data);
			JSONObject objectTemp = null;
			objectTemp = new JSONObject(data);
			// optBoolean yields false when status is missing or not a boolean, so such replies
			// take the failure branch.
			boolean resultTemp = objectTemp.optBoolean("status");
			MyLog.e(TAG, TAG + " status is "+resultTemp);
				if (resultTemp) {
					MyLog.e(TAG, TAG + "  resultTemp  is true");
					Toast.makeText(this, "修改默认地址成功！", Toast.LENGTH_SHORT).show();
					// Overwrites the result set in selectedAddressGoBack with the full list under
					// the same tag.
					mGoBackIntent.putExtra("user_info_tag", ConstantsZenvaRixUI.USER_DELIVERY_ADDRESS_TAG);
					mGoBackIntent.putExtra("consignee_info_list", mItems);
					setResult(ConstantsZenvaRixUI.ACTIVITY_RESULT_CODE, mGoBackIntent);	
			}
				else{
					MyLog.e(TAG, TAG + "  resultTemp  is false");
					Toast.makeText(this, "修改默认地址失败！", Toast.LENGTH_SHORT).show();
				}
			break;
		default:
			break;
		}
	}
}
