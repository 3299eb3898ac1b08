/*
 * A screen with four buttons for goods actions. Three of them build a GET request message with
 * fixed parameters and a signature, then pass the request id to the base activity's request
 * method; the fourth opens the order screen and closes this one. All clicks go through one shared
 * listener, which dispatches on the ButtonTag that initView stores on each button. Each request
 * bundle holds the same parameters that, together with a "t" entry holding the API path, are fed
 * to StrUtil.generateSignKey to produce its "sign" value.
 */
package com.zenvarix.sujiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.utils.StrUtil;

import java.util.HashMap;
import java.util.Map;

public class Goods extends BaseActivity{
	
	public static String TAG = "ZenvaRixTest -- Goods";
	/**
	 * Scratch map rebuilt by each sign-key method, so it holds only the parameters of the most
	 * recent signature.
	 */
	private Map<String, String> tempMap;
	private Button mCommodityListBtn;//商品列表
	private Button mCommoditySeriesListBtn;//商品系列列表
	private Button mCommodityDetail;//商品详情
	private Button mFinishCommodity;//完成商品
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_layout);
		// initView must run after setContentView, because findViewById looks up the buttons in the
		// inflated goods layout.
		initView();
		MyApplication.getInstance().addActivity(this);
		Log.e("Tester", TAG);
	}
	
	private void initView() {
		mCommodityListBtn = (Button) findViewById(R.id.commodity_list_btn);
		// onClick reads this tag back to choose the action, so every button wired to mBtnOnClick
		// needs a ButtonTag set.
		mCommodityListBtn.setTag(ButtonTag.CommodityList);
		mCommodityListBtn.setOnClickListener(mBtnOnClick);
		
		mCommoditySeriesListBtn = (Button) findViewById(R.id.commodity_series_list_btn);
		mCommoditySeriesListBtn.setTag(ButtonTag.CommoditySeriesList);
		mCommoditySeriesListBtn.setOnClickListener(mBtnOnClick);
		
		mCommodityDetail = (Button) findViewById(R.id.commodity_detail_btn);
		mCommodityDetail.setTag(ButtonTag.CommodityDetail);
		mCommodityDetail.setOnClickListener(mBtnOnClick);

		mFinishCommodity = (Button) findViewById(R.id.finish_commodity);
		mFinishCommodity.setTag(ButtonTag.FinishCommodity);
		mFinishCommodity.setOnClickListener(mBtnOnClick);
	}
	
	/**
	 * Fills the inherited requestMsg for the given id, then passes the same id to the base
	 * request. The what field is always R.id.get, and obj is the API path without the "api/"
	 * prefix used in the signature's "t" value. An id matched by no case leaves requestMsg as it
	 * was.
	 */
	private void requestInfo(int msg) {
		switch (msg) {
		case R.id.products_api_products:
			requestMsg = new Message();
			Bundle data = getCommodityData();

			requestMsg.what = R.id.get;
			requestMsg.obj = "products_api/products";
			requestMsg.setData(data);
			break;
		case R.id.categories_api_categories:
			requestMsg = new Message();
			data = getCommoditySeriesData();
			requestMsg.what = R.id.get;
			requestMsg.obj = "categories_api/categories";
			requestMsg.setData(data);
			break;
		case R.id.products_api_product:
			requestMsg = new Message();
			data = getCommodityDetailData();
			requestMsg.what = R.id.get;
			requestMsg.obj = "products_api/product";
			requestMsg.setData(data);
			break;
		}
		super.request(msg);
	}

	private Bundle getCommodityDetailData() {
		Bundle data = new Bundle();
		data.putString("activity_id", "1");
		data.putString("sign", getCommodityDetailSignKey());
		return data;
	}
	
	/**
	 * The signed map mirrors the bundle built in getCommodityDetailData (activity_id "1" plus t),
	 * so the two must change together.
	 */
	private String getCommodityDetailSignKey() {
		tempMap = new HashMap<String, String>();
		tempMap.put("activity_id", "1");
		tempMap.put("t", "api/products_api/product");
		String res = StrUtil.generateSignKey(tempMap);
		return res;
	}
	
	private Bundle getCommoditySeriesData() {
		Bundle data = new Bundle();
		data.putString("sign", getCommoditySeriesSignKey());
		return data;
	}
	
	private String getCommoditySeriesSignKey() {
		tempMap = new HashMap<String, String>();
		tempMap.put("t", "api/categories_api/categories");
		String res = StrUtil.generateSignKey(tempMap);
		return res;
	}
	
	private Bundle getCommodityData() {
		Bundle data = new Bundle();
		// Must match the category_sap_id put into the signature map in getCommoditySignKey, or the
		// sign will not cover the sent value.
		data.putString("category_sap_id", "8");
		data.putString("sign", getCommoditySignKey());
		return data;
	}
	
	private String getCommoditySignKey() {
		tempMap = new HashMap<String, String>();
		tempMap.put("category_sap_id", "8");
		tempMap.put("t", "api/products_api/products");
		String res = StrUtil.generateSignKey(tempMap);
		return res;
	}
	
	View.OnClickListener mBtnOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A view without a ButtonTag tag fails here, either on the cast or on the switch over
			// null.
			ButtonTag tag = (ButtonTag) v.getTag();
			switch (tag) {
			case CommodityList:// 商品列表
				Toast.makeText(Goods.this.getApplicationContext(), "商品列表",
						Toast.LENGTH_SHORT).show();
				requestInfo(R.id.products_api_products);
				break;
			case CommoditySeriesList:// 商品系列列表
				requestInfo(R.id.categories_api_categories);
				break;
			case CommodityDetail:// 商品详情
				Toast.makeText(Goods.this.getApplicationContext(), "商品系列列表",
						Toast.LENGTH_SHORT).show();
				requestInfo(R.id.products_api_product);
				break;
			case FinishCommodity:// 商品over
				Toast.makeText(Goods.this.getApplicationContext(), "商品over",
						Toast.LENGTH_SHORT).show();
				// Opens the order screen, then finish removes this screen from the back stack.
				Intent mIntent = new Intent (Goods.this, OrderActivity.class);
				startActivity(mIntent);
				finish();
				break;
			}
		}
	};

}
