/*
 * Shows the signed-in user's lottery records in a list. onCreate sends a request for the first
 * page of records, and the base class later passes the JSON reply to handle. handle turns each
 * entry of the reply's "data" array into a ScoreLotteryModel and attaches a new adapter to the
 * list. The title bar's delete icon opens a two-button dialog whose confirm button empties that
 * adapter. The request parameters and their signature are built from the same phone, token, paging
 * and status values.
 */
package com.zenvarix.sujiu.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.adapter.LotteryListItemAdapter;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.constents.ConstantsZenvaRixUI;
import com.zenvarix.sujiu.dialog.ZenvaRixDialog;
import com.zenvarix.sujiu.model.ShopCarProductsEntity;
import com.zenvarix.sujiu.model.product.ScoreLotteryModel;
import com.zenvarix.sujiu.utils.StrUtil;
import com.zenvarix.sujiu.view.TopTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LotteryListActivity extends BaseActivity {

	private static final String TAG = "LotteryListActivity";
	private ListView mLotteryInfoLV;
	private LotteryListItemAdapter adapter;
	private ShopCarProductsEntity mProductInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prohibitHorizontalScreen();
		setContentView(R.layout.lottery_list_activity);
		MyApplication.getInstance().addActivity(this);
		// handle writes to mLotteryInfoLV, which is only looked up by initView just after this
		// call.
		requestInfo(R.id.users_api_user_lottery_footprints);
		initView();
		initData();
	}
	private void initView() {
		mTitleView = (TopTitleView) findViewById(R.id.top_title);
		mTitleView.setText(R.string.lottery_list);
		mTitleView.setTitleBackButtonVisibility(View.VISIBLE);
		mTitleView.setTitleIconDeleteVisibal(View.GONE);
		mTitleView.setObserver(this);
		
		mLotteryInfoLV = (ListView) findViewById(R.id.lottery_list_lv_lottery_info);
	}
	private void initData() {
	}
	
	/**
	 * Builds a fixed sample product whose needed score is kindId plus 20, so kindId 5 gives 25;
	 * each call replaces mProductInfo.
	 */
	private ShopCarProductsEntity getProducrtInfo(int kindId) {
		mProductInfo = new ShopCarProductsEntity();
		mProductInfo.setProductName("梦之蓝");
		mProductInfo.setProductNorm("480/ml");
		mProductInfo.setProductUnit("瓶");
		mProductInfo.setProductNeedScore(kindId + 20);
		return mProductInfo;
	}
	@Override
	public void onTitleIconDeleteClicked(ButtonTag type) {
		// Declared final so the anonymous button listeners below can dismiss it.
		final ZenvaRixDialog dialog = new ZenvaRixDialog(this, 0, ConstantsZenvaRixUI.DIALOG_TWO_BTN);
		String message = getString(R.string.lottery_list_clear_record);
		dialog.setCustomMessage(message);
		dialog.setPositiveButton(R.string.dialog_btn_text_yes,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only the adapter's local list is emptied and redrawn; no request is sent
						// here.
						adapter.clearDataList();
						adapter.notifyDataSetChanged();
						dialog.dismiss();
					}
				}).setNegativeButton(R.string.dialog_btn_text_cancel, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}
	@Override
	public void onTitleBackBtnClicked(ButtonTag type) {
		super.onTitleBackBtnClicked(type);
	}
	/**
	 * For the one known id this fills the inherited requestMsg: it is marked with R.id.get,
	 * carries the endpoint path in obj and holds the parameters as its data. The id is then handed
	 * to the base class's request; for any other id the switch leaves requestMsg as it was.
	 */
	private void requestInfo(int msgID) {
		switch (msgID) {
		case R.id.users_api_user_lottery_footprints:
			requestMsg = new Message();
			Bundle data = getUserScoreData();
			requestMsg.what = R.id.get;
			requestMsg.obj = "users_api/user_lottery_footprints";
			requestMsg.setData(data);
			break;
		}
		request(msgID);
	}
	
	/**
	 * Asks for page 0 with 10 records and status 0, and these strings must match the ones signed
	 * in getUserScoreSignCode.
	 */
	private Bundle getUserScoreData(){
		Bundle data = new Bundle();
		data.putString("phone", Preferences.getPhone());
		data.putString("token", Preferences.getToken());
		data.putString("page", "0");
		data.putString("size", "10");
		data.putString("status", "0");
		data.putString("sign", getUserScoreSignCode());
		return data;
	}
	/**
	 * Signs the same five parameters plus a "t" entry holding the endpoint path with an "api/"
	 * prefix, which is not put in the sent Bundle. tempMap is an inherited field and is replaced
	 * on every call.
	 */
	private String getUserScoreSignCode(){
		tempMap = new HashMap<String, String>();
		tempMap.put("phone", Preferences.getPhone());
		tempMap.put("page", "0");
		tempMap.put("size", "10");
		tempMap.put("status", "0");
		tempMap.put("token", Preferences.getToken());
		tempMap.put("t", "api/users_api/user_lottery_footprints");
		String sign = StrUtil.generateSignKey(tempMap);
		return sign;
	}
	@Override
	public void handle(int msgId, String data) throws JSONException {
		super.handle(msgId, data);
		List<ScoreLotteryModel> slmlist = null;
		JSONObject obj = new JSONObject(data);
		switch (msgId) {
		
		case R.id.users_api_user_lottery_footprints:
			System.out.println("data---积分详情-------"+data);
			JSONArray array = obj.getJSONArray("data");
			
			slmlist = new ArrayList<ScoreLotteryModel>();
			
			// An empty array still reaches the adapter code below, so after the toast the list is
			// set to zero rows.
			if(array.length()==0){
				Toast.makeText(this, "暂无抽奖记录!", Toast.LENGTH_SHORT).show();
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject jso = array.getJSONObject(i);
				ScoreLotteryModel slm = new ScoreLotteryModel();
				// optString gives an empty string for absent fields, so a record missing a field
				// is still added rather than throwing.
				slm.setActivity_id(jso.optString("activity_id"));
				slm.setC_time(jso.optString("c_time"));
				slm.setFootprint_id(jso.optString("footprint_id"));
				slm.setImage(jso.optString("image"));
				slm.setName(jso.optString("name"));
				slm.setNot_send(jso.optString("not_send"));
				slm.setPrice(jso.optString("price"));
				slm.setPrice_normal(jso.optString("price_normal"));
				slm.setSap_id(jso.optString("sap_id"));
				slm.setSku(jso.optString("sku"));
				slm.setStatus(jso.optString("status"));
				slmlist.add(slm);
			}
			break;
		}
		// A fresh adapter is made for every reply; for an unmatched msgId slmlist stays null and
		// is passed on as null.
		adapter = new LotteryListItemAdapter(this);
		adapter.setDataList(slmlist);
		mLotteryInfoLV.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
}
