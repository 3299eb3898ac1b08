/*
 * Shows an empty-order page whose title comes from the "order_empty_title_text" extra of the
 * starting intent, with a back button and this activity set as the title bar's observer.
 */
package com.zenvarix.sujiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.view.TopTitleView;

public class OrderEmptyActivity extends BaseActivity {

	private static final String TAG = "Order_Empty_Activity";
	private Intent mIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prohibitHorizontalScreen();
		setContentView(R.layout.order_empty_activity);
		initData();
		initView();
		MyApplication.getInstance().addActivity(this);
	}
	private void initData() {
		// initData must run before initView, which puts mTitleText on the title bar; a missing
		// extra leaves the title null.
		mIntent = getIntent();
		mTitleText = mIntent.getStringExtra(
				"order_empty_title_text");
	}
	private void initView() {
		mTitleView = (TopTitleView) findViewById(R.id.top_title);
		mTitleView.setTitleText(mTitleText);
		mTitleView.setTitleBackButtonVisibility(View.VISIBLE);
		mTitleView.setObserver(this);
	}
}
