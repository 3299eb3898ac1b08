/*
 * Shows the user's score history. onCreate sends a signed request for the score footprints, reads
 * the total score from the launching intent and sets up the title bar and list. When the reply
 * arrives, handle turns each entry of its "data" array into a map and passes the list to the
 * adapter. Tapping the title's rules icon opens ScoreRulesActivity.
 */
package com.zenvarix.sujiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.adapter.MyScoreDetailAdapter;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.utils.StrUtil;
import com.zenvarix.sujiu.view.TopTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyScoreDetailActivity extends BaseActivity {
	private static final String TAG = "My_Score_Detail_Activity";
	private Intent mIntent;
	private TextView mTotalScoreTV;
	private String mUserTotalScore;
	private ListView mScoreDetailLV;
	private MyScoreDetailAdapter mAdapter;
	private ArrayList<Map<String, Object>> mItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prohibitHorizontalScreen(); // 禁止手机横向
		setContentView(R.layout.my_score_detail_activity);
		// Sends the score footprint request. The reply comes back through handle under this same
		// id.
		requestInfo(R.id.users_api_user_score_footprints);
		initData();
		MyApplication.getInstance().addActivity(this);
		initView();
	}

	private void initData() {
		mTitleText = getResources().getString(
				R.string.zenvarix_my_score_title_text);
		mIntent = getIntent();
		// If the extra is missing this is null, and the total score view shows no text.
		mUserTotalScore = mIntent.getStringExtra("user_score_detail");
	}

	private void initView() {
		mTitleView = (TopTitleView) findViewById(R.id.top_title);
		mTitleView.setTitleBackButtonVisibility(View.VISIBLE);
		mTitleView.setTitleRulesIconVisibal(View.VISIBLE);
		mTitleView.setTitleText(mTitleText);
		mTitleView.setObserver(this);
		mTotalScoreTV = (TextView) findViewById(R.id.my_total_score_tv);
		mTotalScoreTV.setText(mUserTotalScore);
		mScoreDetailLV = (ListView) findViewById(R.id.my_center_score_detali_list_view);
	}

	/**
	 * The adapter is created and bound only for the first result. Later results swap its data and
	 * refresh it, so the list keeps one adapter.
	 */
	private void setAdaperData(ArrayList<Map<String, Object>> items) {
		if (mAdapter == null) {
			mAdapter = new MyScoreDetailAdapter(this, items);
			mScoreDetailLV.setAdapter(mAdapter);
		} else {
			mAdapter.setData(items);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onTitleRulesIconClicked(ButtonTag type) {
		switch (type) {
		case TitleRules:
			showToast(getResources().getString(
					R.string.zenvarix_score_rules_title_text));
			startRulesActivity();
			break;
		default:
			break;
		}
	}

	private void startRulesActivity() {
		Intent rulesIntent = new Intent(this, ScoreRulesActivity.class);
		startActivity(rulesIntent);
	}

	/**
	 * Only the footprints id fills the inherited requestMsg here. Any other id reaches
	 * super.request without it being set in this method.
	 */
	private void requestInfo(int msgID) {
		switch (msgID) {
		case R.id.users_api_user_score_footprints:
			requestMsg = new Message();
			Bundle data = getUserScoreData();
			// what carries R.id.get and obj carries the API path. The bundle holds the query
			// fields.
			requestMsg.what = R.id.get;
			requestMsg.obj = "users_api/user_score_footprints";
			requestMsg.setData(data);
			break;
		}
		super.request(msgID);
	}

	/**
	 * page "0" and size "5" repeat the values in getUserScoreSignCode, so changing one side
	 * without the other makes the sign disagree with what is sent.
	 */
	private Bundle getUserScoreData() {
		Bundle data = new Bundle();
		data.putString("phone", Preferences.getPhone());
		data.putString("token", Preferences.getToken());
		data.putString("page", "0");
		data.putString("size", "5");
		data.putString("sign", getUserScoreSignCode());
		return data;
	}

	/**
	 * Overwrites the inherited tempMap on each call. Besides the sent fields, the sign also covers
	 * the route under key "t", which is not put in the request bundle.
	 */
	private String getUserScoreSignCode() {
		tempMap = new HashMap<String, String>();
		tempMap.put("phone", Preferences.getPhone());
		tempMap.put("page", "0");
		tempMap.put("size", "5");
		tempMap.put("token", Preferences.getToken());
		tempMap.put("t", "api/users_api/user_score_footprints");
		String res = StrUtil.generateSignKey(tempMap);
		return res;
	}

	@Override
	public void handle(int msgId, String data) throws JSONException {
		super.handle(msgId, data);
		// mItems is rebuilt on every call. For any id other than footprints the loop is skipped
		// and an empty list reaches the adapter, clearing the list.
		mItems = new ArrayList<Map<String, Object>>();
		// Throws JSONException if the reply is not a JSON object. getJSONArray below also throws
		// if "data" is absent.
		JSONObject obj = new JSONObject(data);
		switch (msgId) {
		case R.id.users_api_user_score_footprints:
			System.out.println("data---积分详情-------" + data);
			JSONArray array = obj.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				Map<String, Object> item = new HashMap<String, Object>();
				// optString yields an empty string for missing keys, so absent fields show blank
				// rather than failing.
				item.put("user_score_detail_item_title", array.getJSONObject(i).optString("type_desc"));
				item.put("user_score_detail_info", array.getJSONObject(i).optString("detail_desc"));
				// Every entry gets a state: true (score in) when "input" is "1", else false (score out).
				item.put("user_score_detail_state", "1".equals(array.getJSONObject(i).optString("input")));
				item.put("user_score_detail_date", array.getJSONObject(i).optString("change_time"));
				mItems.add(item);
			}
			break;
		}
		setAdaperData(mItems);
	}
}
