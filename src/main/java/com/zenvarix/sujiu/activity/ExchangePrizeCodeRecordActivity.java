/*
 * Shows a list of prize redemption codes in a ListView through ExchangePrizeCodeRecordAdapter.
 * onCreate sets up the title bar and list first, then initData fills the list with entries built
 * locally.
 */
package com.zenvarix.sujiu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.adapter.ExchangePrizeCodeRecordAdapter;
import com.zenvarix.sujiu.view.TopTitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 兑奖码记录页面
 */
public class ExchangePrizeCodeRecordActivity extends BaseActivity {
	private static final String TAG = "DuiJiangCodeRecord" + "Activity";

	private ListView mQrCodeRecordLV;
	private ExchangePrizeCodeRecordAdapter mAdapter;
	private ArrayList<Map<String, String>> mItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_prize_code_record);
		MyApplication.getInstance().addActivity(this);

		initView();
		initData();
	}

	private void initView() {
		mTitleView = (TopTitleView) findViewById(R.id.top_title);
		mTitleView.setTitleText(getResources().getString(R.string.zenvarix_duijiang_code_record));
		mTitleView.setTitleBackButtonVisibility(View.VISIBLE);
		mTitleView.setObserver(this);

		mQrCodeRecordLV = (ListView) findViewById(R.id.qr_code_record);
	}

	private void initData() {
		mItems = new ArrayList<Map<String, String>>();
		// Builds ten rows, each a map whose code is 132465 followed by 1 to 10 (for example
		// 1324651) and whose codeState runs from 1 to 10.
		for (int i = 0; i < 10; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("code", "132465" + (i + 1));
			map.put("codeState", "" + (i + 1));
			mItems.add(map);
		}

		// The first call creates the adapter and attaches it; a later call hands the new list to
		// the existing adapter and refreshes the view.
		if (mAdapter == null) {
			mAdapter = new ExchangePrizeCodeRecordAdapter(this, mItems);
			mQrCodeRecordLV.setAdapter(mAdapter);
		} else {
			mAdapter.setData(mItems);
			mAdapter.notifyDataSetChanged();
		}
	}
}
