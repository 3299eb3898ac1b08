/*
 * Drives the app's home screen: a swiping advert carousel, a horizontal list of hot-selling
 * products, a login prompt area and a scan entry. On creation it asks the server for sliders, hot
 * products and the latest version only when fewer than five hot products are already held in the
 * static IndexHotProduct.productlist. Each reply comes back through handle, which parses it into
 * static lists and then binds the product list or rebuilds the carousel. While the screen is
 * visible a Handler advances the carousel every five seconds; onResume starts it and onStop
 * cancels it. Login state, read on create, resume and restart, decides what the middle area shows
 * and whether it is clickable.
 */
package com.zenvarix.sujiu.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.devsmart.android.ui.HorizontalListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.constents.ConstantsZenvaRixUI;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.model.Advert;
import com.zenvarix.sujiu.model.MyLog;
import com.zenvarix.sujiu.model.ShopCarProductsEntity;
import com.zenvarix.sujiu.model.VersionResult;
import com.zenvarix.sujiu.model.address.City;
import com.zenvarix.sujiu.model.product.IndexHotProduct;
import com.zenvarix.sujiu.network.image.Utils;
import com.zenvarix.sujiu.utils.HotPlaceUtil;
import com.zenvarix.sujiu.utils.ImageFileCache;
import com.zenvarix.sujiu.utils.ImageGetFromHttp;
import com.zenvarix.sujiu.utils.ImageMemoryCache;
import com.zenvarix.sujiu.utils.ParseDataUtils;
import com.zenvarix.sujiu.utils.StrUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class ZenvaRixIndexActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * Set to the current activity in onCreate through setInstance so other code can reach this
	 * screen statically; it holds whichever instance was created last.
	 */
	private static ZenvaRixIndexActivity instance;
	
	/**
	 * Computed by checkIndexLogin: true when no user is stored, so the middle area is clickable
	 * and leads to login.
	 */
	private boolean mMiddleLayoutClickFlag = false;
	private boolean hasLoadAdv = false;
	private ShopCarProductsEntity mEntity;
	private static Float ProportionWidth = 1f;// 宽的比例
	private static Float ProportionHeight = 1f;// 高的比例
	ViewGroup group;
	private ImageView[] mImageViews;
	private ImageView[] tips;
	private TextView zenvarix_index_middle_text_left;
	private TextView zenvarix_index_middle_text_right;
	private  RelativeLayout mZenvaRixIndexMiggleLayout;
	/**
	 * Bounds of the colored span computed by changeSubStrColor: from the first space to the end of
	 * the string.
	 */
	private int mStartIndex,mEndIndex;
	private TextView middle_textdesc;
	public TextView mGPSAddressTV;
	private ImageView mGPSAddressIV;
	HorizontalListView listview; // 热销商品listview
	FrameLayout mZenvaRixIndexTopLayout;
	private Intent mIntent;
	private ViewPager viewPager;
	City city = new City();
	
	private String mSales1PriceStr, mSalesCount1Str;
	private List<Advert> mAdvertList;
	/**
	 * Stamped at the very start of onCreate and written to the log there.
	 */
	public static long time;
	private static final String TAG = "ZenvaRixIndexActivity";
	protected void onCreate(Bundle savedInstanceState) {
		time = System.currentTimeMillis();
		super.onCreate(savedInstanceState);
		// The three requests are skipped entirely when at least five hot products are already
		// cached, which also skips the version check; initView then builds the list and carousel
		// from the cached data.
		if (IndexHotProduct.productlist.size()<5) {
			// 启动时加载服务器信息
			requestInfo(R.id.app_sliders_api_sliders);// 获取首页顶部通告列表
			requestInfo(R.id.products_api_products_hot);// 获取热销商品
		
			requestInfo(R.id.versions_api_update);// 获取最新的版本信息
		}

		Log.d("httpUrl-time-"+TAG, "onCreate" + time);
		setContentView(R.layout.zenvarix_index_activity);
		MyApplication.getInstance().addActivity(this);
		if (android.os.Build.VERSION.SDK_INT > 9) {
			// On API levels above 9 the thread policy permits everything, so network and disk
			// calls made on the main thread are not flagged by StrictMode.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);

		}
		City ctiarea = new City();

		// Shared image options for both the carousel and the product list; they must be built
		// before initView, which may call dataviewpager and bind mAdapter right away.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_list) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_index2x) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_list) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.build(); // 构建完成

		memoryCache = new ImageMemoryCache(this);

		System.out.println("mingzi--------------"+HotPlaceUtil.cityname);
		System.out.println("code--------------"+HotPlaceUtil.citycode);
		
		setInstance(this);
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		  // 下面使用getWindowManager来获取屏幕大小
		getWindowManager().getDefaultDisplay()
				.getMetrics(mDisplayMetrics);
		initView();
	}

	public static ZenvaRixIndexActivity getInstance() {
		return instance;
	}

	public static void setInstance(ZenvaRixIndexActivity instance) {
		ZenvaRixIndexActivity.instance = instance;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		checkIndexLogin();
		setMiddleLayoutClick();
		// Starts the carousel loop: message 1 reposts itself every 5000 ms in mHandler until
		// onStop removes it.
		mHandler.sendEmptyMessageDelayed(1, 5000);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Removing message 1 breaks the self-reposting chain, so the pager stops advancing while
		// the screen is not visible.
		mHandler.removeMessages(1);
	}

	/**
	 * 判断GPS是否打开
	 */
	private static boolean getGpsState(Context context)  
	    {  
	        // Asks the secure settings whether the GPS provider is currently enabled.
	        boolean isOpenState = Settings.Secure.isLocationProviderEnabled(context.getContentResolver(),  
	                LocationManager.GPS_PROVIDER); 
	        
	      
	        System.out.println("getGpsState:"+isOpenState);
	        return isOpenState;  
	    }  

	/**
	 * 切换GPS的开关状态
	 */
	private void toggleGps(Context context){  
	       ContentResolver contentResolver = context.getContentResolver();  
	       boolean isOpen =  getGpsState(context);
	       // Writes the opposite of the current GPS state, so calling this twice returns the
	       // setting to where it started.
	       Settings.Secure.setLocationProviderEnabled(contentResolver, LocationManager.GPS_PROVIDER,  
	    		   !isOpen); 
	    }  

	/**
	 * 设置中间布局的是否可以点击
	 */
	private void setMiddleLayoutClick() {
		// Run after checkIndexLogin so the flag reflects the current login; the null check covers
		// a call before initView has looked up the layout.
		if (mZenvaRixIndexMiggleLayout != null) {
			mZenvaRixIndexMiggleLayout.setClickable(mMiddleLayoutClickFlag);
		}

	}

	

	@Override
	protected void onRestart() {
		super.onRestart();
		checkIndexLogin();
		setMiddleLayoutClick();
		
	}

	/**
	 * 初始化下部的UI控件
	 */
	private void initView() {
		
		
		viewPager = (ViewPager)findViewById(R.id.viewPager);
		
		listview = (HorizontalListView) findViewById(R.id.horizontallistview);

		middle_textdesc = (TextView) findViewById(R.id.middle_textdesc);

		zenvarix_index_middle_text_right = (TextView) findViewById(R.id.zenvarix_index_middle_text_right);
		zenvarix_index_middle_text_left = (TextView) findViewById(R.id.zenvarix_index_middle_text_left);
		mZenvaRixIndexTopLayout = (FrameLayout) findViewById(R.id.zenvarix_index_top_layout);
		mGPSAddressIV = (ImageView) findViewById(R.id.zenvarix_index_gps_address_icon);
		mGPSAddressTV = (TextView) findViewById(R.id.zenvarix_index_gps_address_tv);
		// The location label joins the fixed prefix string with HotPlaceUtil.cityname as it stands
		// when the screen is created.
		mGPSAddressTV.setText(getString(R.string.you_location)+ HotPlaceUtil.cityname);
		// Called before the middle layout is looked up, so it only sets visibility and the flag;
		// the clickable state is applied a few lines below.
		checkIndexLogin();

		mZenvaRixIndexMiggleLayout = (RelativeLayout) findViewById(R.id.zenvarix_index_middle_layout);
		// The ButtonTag set here is what mIndexBtnClicked switches on; a view given that listener
		// without a tag would make the enum switch throw on null.
		mZenvaRixIndexMiggleLayout.setTag(ButtonTag.MiddleLayout);
		mZenvaRixIndexMiggleLayout.setOnClickListener(mIndexBtnClicked);
		mZenvaRixIndexMiggleLayout.setClickable(mMiddleLayoutClickFlag);
		// 扫码入口（没有扫码器，直接进入扫码结果页）
		findViewById(R.id.zenvarix_index_scan_layout).setTag(ButtonTag.IndexScan);
		findViewById(R.id.zenvarix_index_scan_layout).setOnClickListener(mIndexBtnClicked);
		group = (ViewGroup) findViewById(R.id.viewGroup);
		listview.setOnItemClickListener(mItemClickedLisntener);
		
		// With five or more cached hot products, no request is made, so the list and carousel are
		// built at once from static data instead of waiting for handle().
		if (IndexHotProduct.productlist.size() >= 5) {
			listview.setAdapter(mAdapter);
			dataviewpager();
		}

	}

	private void checkIndexLogin() {
		// With no stored user the two prompt texts show and the description hides; with a user it
		// is the reverse and the area stops reacting to taps.
		boolean hasUser = Preferences.hasUser();
		if (!hasUser) {
			zenvarix_index_middle_text_right.setVisibility(View.VISIBLE);
			zenvarix_index_middle_text_left.setVisibility(View.VISIBLE);
			middle_textdesc.setVisibility(View.GONE);
			mMiddleLayoutClickFlag = true;
		} else {
			zenvarix_index_middle_text_right.setVisibility(View.GONE);
			zenvarix_index_middle_text_left.setVisibility(View.GONE);
			middle_textdesc.setVisibility(View.VISIBLE);
			mMiddleLayoutClickFlag = false;
		}

	}

	/**
	 * 改变字符串中的截取字符的颜色
	 * 
	 * @param str
	 * @return
	 */
	private SpannableStringBuilder changeSubStrColor(String str) {
		// Colors everything from the first space to the end, so "￥ 12" gets the color on " 12",
		// indices 1 to 4. The string must contain a space: with none, indexOf gives -1 and setSpan
		// throws.
		SpannableStringBuilder tempBuilder = new SpannableStringBuilder(str);
		mStartIndex = str.indexOf(" ");
		mEndIndex = str.length();
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources()
				.getColor(R.color.login_button_bg));
		tempBuilder.setSpan(colorSpan, mStartIndex, mEndIndex,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return tempBuilder;

	}

	/**
	 * 设置在ViewPager滑动时背景图片的对应改变
	 * 
	 * @param selectItems
	 */
	private void setImageBackground(int selectItems) {
		// Exactly one dot, the one at selectItems, is drawn focused; an index outside the array
		// leaves every dot unfocused.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.banner_indicate_focus);
			} else {
				tips[i].setBackgroundResource(R.drawable.banner_indicate_unfocus);
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Maps the virtual page number onto an advert index, e.g. page 9 with 4 adverts selects
		// dot 1.
		setImageBackground(arg0 % mImageViews.length);
	}

	/**
	 * 根据Msg的Id加载数据
	 * 
	 * @param msg
	 *            参数msg的ID
	 */
	private void requestInfo(int msg) {
		// Each case fills the inherited requestMsg with the HTTP method as what, the API path as
		// obj and the signed parameters as data.
		switch (msg) {
		case R.id.products_api_products_hot:// 首页热销商品展示
			requestMsg = new Message();
			Bundle ZenvarixPointsLottertyCommodity = getPointsLottertyCommodityData();
			// 设置请求方式
			requestMsg.what = R.id.get;
			// 设置请求的api方法
			requestMsg.obj = "products_api/products_hot";
			requestMsg.setData(ZenvarixPointsLottertyCommodity);
			break;
		case R.id.versions_api_update:
			requestMsg = new Message();
			Bundle ZenvarixLotterty = getVersionCodeData();
			// 设置请求方式
			requestMsg.what = R.id.post;
			// 设置请求的api方法
			requestMsg.obj = "versions_api/update";
			requestMsg.setData(ZenvarixLotterty);
			break;
		case R.id.app_sliders_api_sliders:
			MyLog.i("ZenvarixActivity", "加载活动列表---start------");
			requestMsg = new Message();
			Bundle orderBundle = getviewpigerPointsLottertyCommodityData();
			// 设置请求方式
			requestMsg.what = R.id.get;
			// 设置请求的api方法
			requestMsg.obj = "app_sliders_api/sliders";
			requestMsg.setData(orderBundle);
			break;

		default:
			break;
		}
		// Only the id goes to super.request; the method, path and parameters travel in the
		// requestMsg field set above, so that field has to be assigned first.
		super.request(msg);
	}
	
	/**
	 * 获取版本更新需要传递的参数
	 * @return
	 */
	private Bundle getVersionCodeData() {
		// The sign is computed from the same uuid and version_code values sent here, plus the API
		// name under "t", which is signed but not sent.
		Bundle orderBundle = new Bundle();
		orderBundle.putString("uuid", Preferences.getUUID());
		orderBundle.putString("version_code", Utils.getVersionCode(this)+"");
		orderBundle.putString("sign", getVersionCodeSignKey());
		return orderBundle;
	}

	/**
	 * 获取签名key
	 * @return
	 */
	private String getVersionCodeSignKey() {
		// tempMap is an inherited field replaced on every call, so each signature covers only the
		// entries put here.
		tempMap = new HashMap<String, String>();
		tempMap.put("uuid", Preferences.getUUID());
		tempMap.put("version_code", Utils.getVersionCode(this)+"");
		/** 拼装的API接口名称 **/
		tempMap.put("t", "api/versions_api/update");
		String res = StrUtil.generateSignKey(tempMap);
		return res;
	
	}

	private Bundle getviewpigerPointsLottertyCommodityData() {
		Bundle orderBundle = new Bundle();
		// The sliders request is keyed by the current city code; its sign covers that code plus
		// the API name.
		orderBundle.putString("city_code", HotPlaceUtil.citycode+"");
		orderBundle.putString("sign", getviewpigertPointsLottertyCommoditySignKey());
		return orderBundle;
	}

	/**
	 * 获取浏览的签名Key
	 * @return
	 */
	private String getviewpigertPointsLottertyCommoditySignKey() {
		 // Builds the sliders signature in the separate inherited ViewtempMap rather than in
		 // tempMap.
		 ViewtempMap = new HashMap<String, String>();
		ViewtempMap.put("city_code", HotPlaceUtil.citycode+"");
		/** 拼装的API接口名称 **/
		ViewtempMap.put("t", "api/app_sliders_api/sliders");
		String res = StrUtil.generateSignKey(ViewtempMap);
		return res;

	}

	/**
	 * 设置热销商品需要传递的参数
	 * 
	 * @return 参数的Bundle
	 */
	private Bundle getPointsLottertyCommodityData() {
		Bundle orderBundle = new Bundle();
		orderBundle.putString("city_code", HotPlaceUtil.citycode+"");
		orderBundle.putString("sign", getPointsLottertyCommoditySignKey());
		return orderBundle;
	}

	/**
	 * 获取热销商品需要的加密署名
	 * 
	 * @return 加密后签名字符串
	 */
	private String getPointsLottertyCommoditySignKey() {
		tempMap = new HashMap<String, String>();
		tempMap.put("city_code", HotPlaceUtil.citycode+"");
		// The "t" entry is the request path from requestInfo with an "api/" prefix, so each API
		// call gets its own signature.
		tempMap.put("t", "api/products_api/products_hot");
		String res = StrUtil.generateSignKey(tempMap);
		return res;
	}

	@Override
	public void handle(int msgId, String data) throws JSONException {
		// Branches on the same ids requestInfo sends, after the base class has seen the response.
		super.handle(msgId, data);
		switch (msgId) {

		case R.id.products_api_products_hot:
			//热销商品
			IndexHotProduct.productlist.clear();
			ParseDataUtils.parseIndexHotProduct(data);
			listview.setAdapter(mAdapter);// 热销商品
			break;
		case R.id.app_sliders_api_sliders:
			// dataviewpager reads Advert.productlist, not the returned mAdvertList, so the
			// carousel is built from whatever the parser leaves in the static list.
			Advert.productlist.clear();
			mAdvertList = ParseDataUtils.parseAdvertList(data);
			dataviewpager();
			break;
		case R.id.versions_api_update:
			VersionResult version = ParseDataUtils.parseVersionResult(data);
			PackageManager pm = getPackageManager();  
	        try {
				PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
				// Only a server version strictly greater than the installed versionCode triggers
				// the update prompt; an equal or lower one does nothing.
				if(version.getVersion()>pi.versionCode){
					version.handle(ZenvaRixIndexActivity.this, version.getContent(),true);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}  
			break;
		default:
			break;
		}
	}

	private void dataviewpager() {

		// 将点点加入到ViewGroup中
		tips = new ImageView[Advert.productlist.size()];
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			tips[i] = imageView;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.banner_indicate_focus);
			} else {
				tips[i].setBackgroundResource(R.drawable.banner_indicate_unfocus);
			}

			// These wrap-content params with 5 px side margins are the ones addView applies,
			// taking the place of the 10x10 params set on the view above.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			group.addView(imageView, layoutParams);
		}

		// 开始初始化ImageViews
		mImageViews = new ImageView[Advert.productlist.size()];
		// Each advert gets one full-size ImageView stretched with FIT_XY; the same views serve
		// every virtual page that maps to that advert.
		for (int i = 0; i < Advert.productlist.size(); i++) {
			ImageView imageView = new ImageView(this);
			mImageViews[i] = imageView;
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// Each image is loaded in the background and shown when it arrives.
			ImageLoader.getInstance().displayImage(getResources().getString(
					R.string.server_image_url)
					+ Advert.productlist.get(i).getSrc(), imageView, options);

		}

		// 设置Adapter
		viewPager.setAdapter(new MyAdapter());
		// 设置监听,主要是设置点点的背景
		viewPager.setOnPageChangeListener(this);

	}

	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The pager reports Integer.MAX_VALUE pages so swiping never reaches an end, or none
			// without adverts. Every position is mapped back onto the real images with
			// position % mImageViews.length, so with 3 adverts, position 7 shows image 1.
			return mImageViews.length == 0 ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the ImageView itself as the page key, so identity is the
			// whole test.
			return arg0 == arg1;
		}

		/**
		 * Pages are not detached here, so the ImageViews stay children of the pager after they
		 * scroll away.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			// The catch absorbs the exception addView throws when this ImageView already has a
			// parent from an earlier position, so revisiting an index leaves the existing view in
			// place.
			try {
				((ViewPager) container).addView(mImageViews[position
						% mImageViews.length], 0);
			} catch (Exception e) {
			}

			mImageViews[position % mImageViews.length]
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle b = new Bundle();
							Intent i = new Intent();
							// The extra carries the advert's index as text, not an address: page 7
							// with 3 adverts sends "1".
							i.putExtra("webviewurl", (position % mImageViews.length)
									+ "");
							i.setClass(getApplicationContext(),
									ProdectDetailWebviewActivity.class);
							startActivity(i);
						}
					});

			return mImageViews[position % mImageViews.length];
		}
	}

	/**
	 * 点击中间布局的监听对象
	 */
	View.OnClickListener mIndexBtnClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// The tag set in initView picks the action: the middle area goes to login, the scan
			// area opens the scan result screen directly.
			ButtonTag tag = (ButtonTag) v.getTag();
			switch (tag) {
			case MiddleLayout: // 中间部分点击
				goLogin();
				break;
			case IndexScan:
				mIntent = new Intent(ZenvaRixIndexActivity.this,
						ScanQrCodeWiningActivity.class);
				startActivity(mIntent);
				break;
			default:
				break;
			}
		}
	};
	
	// 热销商品的listview
	private BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			// Counts straight from the static list, so a refill in handle shows up once the
			// adapter is set again.
			return IndexHotProduct.productlist.size();
		}

		@Override
		public Object getItem(int arg0) {
			return IndexHotProduct.productlist.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// A new row is inflated on every call; the recycled view in arg1 is not used.
			View retval = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.index_listviewitem, null);
			ImageView product_imageview = (ImageView) retval
					.findViewById(R.id.product_image_id);
			TextView paiming = (TextView) retval
					.findViewById(R.id.paiming_text);
			TextView view = (TextView) retval
					.findViewById(R.id.sales);
			TextView sale = (TextView) retval
					.findViewById(R.id.sales_textview);
			TextView price = (TextView) retval
					.findViewById(R.id.price_textview);

			mSalesCount1Str = IndexHotProduct.productlist.get(arg0)
					.getSales() + "";
			System.out.println("mSalesCount1Str----"+mSalesCount1Str);
			// Price is shown after a currency sign and a space, e.g. a price of 58 becomes "￥ 58".
			mSales1PriceStr = "￥ "
					+ IndexHotProduct.productlist.get(arg0).getPrice();

			String myimageUrl = getResources().getString(
					R.string.server_image_url)
					+ IndexHotProduct.productlist.get(arg0).getImage6();
			System.out.println("---"+myimageUrl);
			ImageLoader.getInstance().displayImage(myimageUrl, product_imageview, options);
			// The rank label is the 1-based position, e.g. arg0 2 shows "  3"; ranks show only for
			// the first four items (arg0 0 to 3) and are hidden from the fifth on.
			paiming.setText("  " + (arg0 + 1));
			if (arg0 > 3) {
				paiming.setVisibility(View.GONE);
			} else {
				paiming.setVisibility(View.VISIBLE);
			}
			sale.setText(mSalesCount1Str);
			price.setText(mSales1PriceStr);
			return retval;
		}
	};

	// 热销商品的listview的点击事件
	AdapterView.OnItemClickListener mItemClickedLisntener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Copies the tapped hot product into a cart entity with quantity 1 and passes it whole
			// to the product detail screen.
			mEntity = new ShopCarProductsEntity();
			Intent i = new Intent();
			Bundle b = new Bundle();
			// 详细产品介绍

			mEntity.setProductName(IndexHotProduct.productlist.get(arg2)
					.getName());
			mEntity.setProductCount(1);
			// activity_id is parsed as an int and, below, price as a double, so non-numeric values
			// throw here and the detail screen does not open.
			mEntity.setProductID(Integer
					.valueOf(IndexHotProduct.productlist.get(arg2)
							.getActivity_id()));
			mEntity.setProductSku(IndexHotProduct.productlist.get(arg2)
					.getSku());
			mEntity.setSapId(IndexHotProduct.productlist.get(arg2)
					.getSap_id());
			mEntity.setProductUnit("瓶");
			mEntity.setProductPrice(Double.valueOf(IndexHotProduct.productlist
					.get(arg2).getPrice()));
			mEntity.setProductDeleteFalg(false);
			mEntity.setProductIsShelf(true);
			mEntity.setProductSelected(true);
			mEntity.setProductFlag(ConstantsZenvaRixUI.SHOPPING_CAR_SHELF);
			mEntity.setProductGiveScore(IndexHotProduct.productlist
					.get(arg2).getPoints());
			mEntity.setProductNorm(IndexHotProduct.productlist.get(arg2)
					.getCapacity());
			mEntity.setProductImage(IndexHotProduct.productlist.get(arg2)
					.getImage());
			mEntity.setProductImage1(IndexHotProduct.productlist.get(arg2)
					.getImage1());
			mEntity.setProductImage2(IndexHotProduct.productlist.get(arg2)
					.getImage2());
			mEntity.setProductImage3(IndexHotProduct.productlist.get(arg2)
					.getImage3());
			mEntity.setProductImage4(IndexHotProduct.productlist.get(arg2)
					.getImage4());
			mEntity.setProductImage5(IndexHotProduct.productlist.get(arg2)
					.getImage5());
			mEntity.setProductImage6(IndexHotProduct.productlist.get(arg2)
					.getImage6());
			mEntity.setProductDesc(IndexHotProduct.productlist.get(arg2)
					.getDesc());
			mEntity.setBox_bottles(IndexHotProduct.productlist.get(arg2)
					.getBox_bottles());

			i.setClass(getApplicationContext(), ProductDetailActivity.class);
			i.putExtra("hot_activity_intent_flag", mEntity);
			startActivity(i);
		}

	};
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Log.d("handleMessage", "handleMessage");
			switch (msg.what) {
			// Message 1 is the only one handled; it moves the carousel and schedules itself again.
			case 1: {
				int currentItem = viewPager.getCurrentItem();
				// Moves one page forward with animation. Because the count is effectively
				// unbounded while there are adverts, the end is never reached.
				viewPager.setCurrentItem(currentItem + 1, true);
				mHandler.sendEmptyMessageDelayed(1, 5000);
				break;
			}

			default:
				break;
			}

		}
	};
	/**
	 * Memory cache for getBitmap, created in onCreate because it needs the activity context;
	 * fileCache needs none and is created with the activity object.
	 */
	ImageMemoryCache memoryCache;
	ImageFileCache fileCache = new ImageFileCache();

	public Bitmap getBitmap(String url) {
		// 从内存缓存中获取图片
		Bitmap result = memoryCache.getBitmapFromCache(url);
		if (result == null) {
			Log.d("httpUrl", "webGet请求数据url：从内存缓存中获取图片result == null");
			// 文件缓存中获取
			result = fileCache.getImage(url);
			Log.d("httpUrl", "webGet请求数据url：文件缓存中获取" + result);
			if (result == null) {
				Log.d("httpUrl", "webGet请求数据url：文件缓存中获取result == null");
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

	/**
	 * Scales by the static ratios, both 1f here, so the result has the same width and height as
	 * the input; filtering only matters for other ratios.
	 */
	private static Bitmap big(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postScale(ProportionWidth, ProportionHeight); // 长和宽放大缩小的比例
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		return resizeBmp;
	}

	 /**
	  * Assigned in onCreate before initView, and null until then.
	  */
	 DisplayImageOptions options;
}
