package com.zenvarix.sujiu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.example.scaleapp.gallery.PointScaleGallery;
import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.adapter.PointMall2ListviewAdapter;
import com.zenvarix.sujiu.adapter.PointScaleGalleryAdapter;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.dao.Dao;
import com.zenvarix.sujiu.dialog.PointExchangeDialog;
import com.zenvarix.sujiu.model.ShopCarProductsEntity;
import com.zenvarix.sujiu.model.product.PointProduct;
import com.zenvarix.sujiu.utils.ClickUtil;
import com.zenvarix.sujiu.utils.ImageFileCache;
import com.zenvarix.sujiu.utils.ImageGetFromHttp;
import com.zenvarix.sujiu.utils.ImageMemoryCache;
import com.zenvarix.sujiu.utils.ParseDataUtils;
import com.zenvarix.sujiu.utils.StrUtil;
import com.zenvarix.sujiu.view.TopTitleView;

import java.text.MessageFormat;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 积分商城（"PointMarket" 标签）：积分商品的画廊模式与列表模式，标题栏可切换模式、进入抽奖。
 * HotProductActivity 的同类页面。
 */
public class PointMallActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener {
	/**
	 * Holds the most recently created instance; each onCreate overwrites it.
	 */
	private static PointMallActivity instance;
	private static final String TAG = "Point_Mall_Activity";
	// 用户积分信息，兑换成功后 PointMall2ListviewAdapter 也会更新它
	public static TextView tvPointInfo;
	private ViewFlipper vf;
	// true while the list is shown, as in HotProductActivity
	private Boolean isgallery = false;
	private PointScaleGallery gallery;
	private PointScaleGalleryAdapter adapter;
	private TextView tvItemName;
	private TextView tvConsumePoint;
	private Button btnExchange;
	private ListView lv;
	private PointMall2ListviewAdapter listAdapter;
	public int positionindex = 0;
	private PointExchangeDialog mExchangeDialog;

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
		// getBitmap downloads on the calling thread (PointExchangeDialog calls it on the UI thread).
		if (Build.VERSION.SDK_INT > 9) {
			// 放开主线程的严格模式限制
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		memoryCache = new ImageMemoryCache(this);
		tvPointInfo = (TextView) findViewById(R.id.point_mall_tv_point_info);
		vf = (ViewFlipper) findViewById(R.id.pointviewfilper);

		mTitleView = (TopTitleView) findViewById(R.id.top_title);
		mTitleView.setTitleText(getResources().getString(R.string.point_mall_title_text));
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
			tvPointInfo.setText(MessageFormat.format(text, Preferences.getUserScore()));
		} else {
			tvPointInfo.setText(R.string.point_mall_no_login_text);
		}
	}

	public void myListView() {
		isgallery = true;
		View view = View.inflate(this, R.layout.point_mall2_activity, null);
		lv = (ListView) view.findViewById(R.id.point_mall2_list_lv);
		// The adapter shows the rows and handles the exchange with its own dialog.
		listAdapter = new PointMall2ListviewAdapter(this);
		lv.setAdapter(listAdapter);
		vf.removeAllViews();
		vf.addView(view, 0);
		vf.showPrevious();
	}

	public void mygallery() {
		isgallery = false;
		View view = View.inflate(this, R.layout.point_mall_activity, null);
		tvItemName = (TextView) view.findViewById(R.id.point_mall_tv_item_name);
		tvConsumePoint = (TextView) view.findViewById(R.id.point_mall_tv_consume_point);
		btnExchange = (Button) view.findViewById(R.id.point_mall_btn_exchange);
		btnExchange.setOnClickListener(this);
		gallery = (PointScaleGallery) view.findViewById(R.id.point_mall_gy_item);
		adapter = new PointScaleGalleryAdapter(this);
		gallery.setAdapter(adapter);
		gallery.setOnItemSelectedListener(this);
		vf.removeAllViews();
		vf.addView(view, 0);
		vf.showNext();
	}

	/**
	 * Called by ParseDataUtils.parsePointPoroductList after the last product is parsed.
	 */
	public void resetData() {
		if (isgallery) {
			myListView();
		} else {
			mygallery();
		}
	}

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
		tempMap = new HashMap<String, String>();
		tempMap.put("t", "api/sliders_api/exchange");
		return StrUtil.generateSignKey(tempMap);
	}

	@Override
	public void handle(int msgId, String data) throws JSONException {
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
			if (isgallery) {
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
		positionindex = arg2;
		tvItemName.setText(PointProduct.productlist.get(arg2).getName());
		tvConsumePoint.setText(MessageFormat.format(getString(R.string.point_mall_tv_consume_point),
				Math.abs(PointProduct.productlist.get(arg2).getPoints())));
		adapter.setSelectItem(arg2);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.point_mall_btn_exchange:
			if (ClickUtil.isFastClick() || PointProduct.productlist.size() == 0) {
				break;
			}
			// Same checks as the list rows: login first, then one unit must be affordable.
			if (Preferences.hasUser()) {
				PointProduct item = PointProduct.productlist.get(positionindex);
				if (Integer.valueOf(Preferences.getUserScore()) >= Math.abs(item.getPoints())) {
					mExchangeDialog = new PointExchangeDialog(this, mExchangeDialogClicked, item);
					mExchangeDialog.show();
				} else {
					showToast("积分不足");
				}
			} else {
				goLogin();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * PointExchangeDialog tells its views apart by ButtonTag.
	 */
	View.OnClickListener mExchangeDialogClicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ButtonTag tag = (ButtonTag) v.getTag();
			TextView etCount = (TextView) mExchangeDialog.findViewById(R.id.point_exchange_et_count);
			int count = Integer.valueOf(etCount.getText().toString());
			switch (tag) {
			case PlusDialog:
				etCount.setText(String.valueOf(count + 1));
				break;
			case MinusDialog:
				// The count never drops below 1.
				if (count != 1) {
					etCount.setText(String.valueOf(count - 1));
				}
				break;
			case ExchangeDialog:
				exchange(count);
				mExchangeDialog.dismiss();
				break;
			case CancelDialog:
				mExchangeDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 兑换：写入积分商品表（购物车积分栏），扣除本地积分，与 PointMall2ListviewAdapter 相同
	 */
	private void exchange(int count) {
		PointProduct item = PointProduct.productlist.get(positionindex);
		int userscore = Integer.parseInt(Preferences.getUserScore());
		int deduction = Math.abs(item.getPoints()) * count;
		if (userscore >= deduction) {
			ShopCarProductsEntity mEntity = new ShopCarProductsEntity();
			mEntity.setProductCount(count);
			mEntity.setProductDeleteFalg(false);
			mEntity.setProductIsShelf(false);
			mEntity.setProductUnit("瓶");
			if (item.getSku().contains("TI"))
				mEntity.setProductUnit("条");
			if (item.getSku().contains("BA"))
				mEntity.setProductUnit("把");
			if (item.getSku().contains("KAR"))
				mEntity.setProductUnit("箱");
			mEntity.setProductSelected(true);
			mEntity.setProductName(item.getName());
			mEntity.setProductNeedScore(item.getPoints());
			mEntity.setProductFlag(2);
			mEntity.setProductImage1(item.getImage1());
			mEntity.setProductImage2(item.getImage2());
			mEntity.setProductImage3(item.getImage3());
			mEntity.setProductImage4(item.getImage4());
			mEntity.setProductImage5(item.getImage5());
			mEntity.setProductImage6(item.getImage6());
			mEntity.setProductSku(item.getSku());
			mEntity.setSapId(item.getSap_id());
			mEntity.setProductPrice(Double.valueOf(item.getPrice()));
			mEntity.setProductID(Integer.valueOf(item.getActivity_id()));
			new Dao(this).insertScoreProduct(mEntity);

			Preferences.saveUserScore(String.valueOf(userscore - deduction));
			showToast(getString(R.string.point_exchange_toast_success));
			showPointInfo();
		} else {
			showToast("积分不足!请确认数量");
		}
	}

	ImageMemoryCache memoryCache;
	ImageFileCache fileCache = new ImageFileCache();

	/**
	 * Looks up the bitmap in the memory cache, then the file cache, then the network. A file hit
	 * is copied into memory, a download is stored in both caches, and null is returned when every
	 * source fails.
	 */
	public Bitmap getBitmap(String url) {
		// 从内存缓存中获取图片
		Bitmap result = memoryCache.getBitmapFromCache(url);
		if (result == null) {
			// 文件缓存中获取
			result = fileCache.getImage(url);
			if (result == null) {
				Log.d(TAG, "getBitmap: 从网络获取 " + url);
				// 从网络获取
				result = ImageGetFromHttp.downloadBitmap(url);
				if (result != null) {
					fileCache.saveBitmap(result, url);
					memoryCache.addBitmapToCache(url, result);
				}
			} else {
				// 添加到内存缓存
				memoryCache.addBitmapToCache(url, result);
			}
		}
		return result;
	}
}
