/*
 * Switches the point mall between a gallery and a list by inflating a new layout into the
 * ViewFlipper each time; isListShown records which one is up. Both read the static
 * PointProduct.productlist. onCreate reuses that list when it is non-empty and otherwise requests
 * sliders_api/exchange; handle passes the reply to the parser, which leads to resetData rebuilding
 * the current mode. The static tvPointInfo is refreshed on every resume.
 */
package com.zenvarix.sujiu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.example.scaleapp.gallery.PointScaleGallery;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.adapter.PointMall2ListviewAdapter;
import com.zenvarix.sujiu.adapter.PointScaleGalleryAdapter;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.model.product.PointProduct;
import com.zenvarix.sujiu.utils.ParseDataUtils;
import com.zenvarix.sujiu.utils.StrUtil;
import com.zenvarix.sujiu.view.TopTitleView;

import java.text.MessageFormat;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 积分商城（"PointMarket" 标签）：积分商品的画廊模式与列表模式，标题栏可切换模式、进入抽奖。
 * 兑换在列表模式中进行（PointMall2ListviewAdapter）。
 * HotProductActivity 的同类页面。
 */
public class PointMallActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
	/**
	 * Holds the most recently created instance; each onCreate overwrites it.
	 */
	private static PointMallActivity instance;
	// 用户积分信息，兑换成功后 PointMall2ListviewAdapter 也会更新它
	public static TextView tvPointInfo;
	/**
	 * Holds exactly one child at a time, because both view builders clear it before adding.
	 */
	private ViewFlipper vf;
	// true while the list is shown, as in HotProductActivity
	private Boolean isListShown = false;
	private PointScaleGallery gallery;
	private PointScaleGalleryAdapter adapter;
	private TextView tvItemName;
	private TextView tvConsumePoint;
	private ListView lv;
	private PointMall2ListviewAdapter listAdapter;

	public static PointMallActivity getInstance() {
		return instance;
	}

	public void setInstance(PointMallActivity instance) {
		PointMallActivity.instance = instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInstance(this);
		setContentView(R.layout.point_product_layout);
		MyApplication.getInstance().addActivity(this);
		tvPointInfo = (TextView) findViewById(R.id.point_mall_tv_point_info);
		vf = (ViewFlipper) findViewById(R.id.pointviewfilper);

		mTitleView = (TopTitleView) findViewById(R.id.top_title);
		mTitleView.setTitleText(getResources().getString(R.string.zenvarix_point_mall));
		mTitleView.setTitleChangeButtonVisibility(View.VISIBLE);
		mTitleView.setTitleIconLotteryVisibal(View.VISIBLE);
		mTitleView.setObserver(this);

		// PointProduct.productlist is static: when it already holds products no new request is sent.
		if (PointProduct.productlist.size() != 0) {
			mygallery();
		} else {
			requestInfo(R.id.sliders_api_exchange);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The user may have logged in or spent points elsewhere.
		showPointInfo();
	}

	/**
	 * 显示用户积分，未登录时显示提示
	 */
	private void showPointInfo() {
		if (Preferences.hasUser()) {
			String text = getString(R.string.point_mall_tv_point_info);
			// MessageFormat puts the stored score into placeholder {0} of the string resource.
			tvPointInfo.setText(MessageFormat.format(text, Preferences.getUserScore()));
		} else {
			tvPointInfo.setText(R.string.point_mall_no_login_text);
		}
	}

	public void myListView() {
		// Set first so that resetData and the title toggle treat the list as the current mode.
		isListShown = true;
		View view = View.inflate(this, R.layout.point_mall2_activity, null);
		lv = (ListView) view.findViewById(R.id.point_mall2_list_lv);
		// The adapter shows the rows and handles the exchange with its own dialog.
		listAdapter = new PointMall2ListviewAdapter(this);
		lv.setAdapter(listAdapter);
		// With a single child, ViewFlipper wraps the index, so showPrevious here and showNext in
		// mygallery both land on index 0, the only child.
		vf.removeAllViews();
		vf.addView(view, 0);
		vf.showPrevious();
	}

	public void mygallery() {
		isListShown = false;
		View view = View.inflate(this, R.layout.point_mall_activity, null);
		tvItemName = (TextView) view.findViewById(R.id.point_mall_tv_item_name);
		tvConsumePoint = (TextView) view.findViewById(R.id.point_mall_tv_consume_point);
		gallery = (PointScaleGallery) view.findViewById(R.id.point_mall_gy_item);
		adapter = new PointScaleGalleryAdapter(this);
		gallery.setAdapter(adapter);
		// Selection events drive onItemSelected, which fills the name and points labels that
		// belong to this layout.
		gallery.setOnItemSelectedListener(this);
		vf.removeAllViews();
		vf.addView(view, 0);
		vf.showNext();
	}

	/**
	 * Called by ParseDataUtils.parsePointPoroductList after the last product is parsed.
	 */
	public void resetData() {
		// Rebuilding keeps the mode the user chose while the request was in flight.
		if (isListShown) {
			myListView();
		} else {
			mygallery();
		}
	}

	/**
	 * For the exchange id, builds requestMsg as a GET of sliders_api/exchange with a single sign
	 * parameter. It then hands the same id to the base request, and handle later matches on that
	 * id.
	 */
	private void requestInfo(int msg) {
		switch (msg) {
		case R.id.sliders_api_exchange:
			// Each parsed PointProduct appends itself to the shared list, so it is emptied first.
			if (PointProduct.productlist.size() != 0) {
				PointProduct.productlist.clear();
			}
			requestMsg = new Message();
			Bundle data = new Bundle();
			data.putString("sign", getExchangeSignKey());
			requestMsg.what = R.id.get;
			requestMsg.obj = "sliders_api/exchange";
			requestMsg.setData(data);
			break;
		default:
			break;
		}
		super.request(msg);
	}

	// 积分商品列表的验证码：只签 t
	private String getExchangeSignKey() {
		// A new map replaces the inherited tempMap on every call, so no key from an earlier
		// request gets into this signature.
		tempMap = new HashMap<String, String>();
		tempMap.put("t", "api/sliders_api/exchange");
		return StrUtil.generateSignKey(tempMap);
	}

	@Override
	public void handle(int msgId, String data) throws JSONException {
		// The base handler runs first; parsing then appends to the list that requestInfo cleared.
		super.handle(msgId, data);
		switch (msgId) {
		case R.id.sliders_api_exchange:
			ParseDataUtils.parsePointPoroductList(data);
			break;
		default:
			break;
		}
	}

	@Override
	public void onTitleChangeBtnClicked(ButtonTag type) {
		switch (type) {
		case TitleChange:
			// Switches to the other mode and updates the title button to match.
			if (isListShown) {
				mygallery();
				mTitleView.setTitleChangeButtongallery();
			} else {
				myListView();
				mTitleView.setTitleChangeButtonListView();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onTitleIconLotteryClicked(ButtonTag type) {
		switch (type) {
		case TitleLottery:
			startActivity(new Intent(this, LotteryActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 indexes productlist directly, so gallery positions must match that list one to one.
		tvItemName.setText(PointProduct.productlist.get(arg2).getName());
		tvConsumePoint.setText(MessageFormat.format(getString(R.string.point_mall_tv_consume_point),
				Math.abs(PointProduct.productlist.get(arg2).getPoints())));
		adapter.setSelectItem(arg2);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	/**
	 * 同步加载图片 (PointExchangeDialog 用), 失败时返回 null
	 */
	public Bitmap getBitmap(String url) {
		return ImageLoader.getInstance().loadImageSync(url);
	}
}
