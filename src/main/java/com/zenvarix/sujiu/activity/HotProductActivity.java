/*
 * Shows hot-selling products from the shared static HotProduct.productlist. They appear either as
 * a scaled image gallery or as a list, one page at a time inside a ViewFlipper, and the chosen
 * product can be added to the shopping cart through Dao. Network calls go through requestInfo,
 * which builds a signed GET message for the base class. Replies come back through handle, which
 * parses them, and the category list feeds a popup grid whose clicks load one series.
 * positionindex is set by a gallery selection or a list tap, and the dialog and cart steps use it
 * to index the product list, so it must stay within that list's bounds. The add-to-cart dialog
 * keeps its quantity, unit and bonus points in fields, and these go back to one bottle after each
 * confirm or cancel.
 */
package com.zenvarix.sujiu.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.example.scaleapp.gallery.ScaleGallery;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.constents.ConstantsZenvaRixUI;
import com.zenvarix.sujiu.adapter.CommoditySeriesAdapter;
import com.zenvarix.sujiu.adapter.HotCommodity2ListviewAdapter;
import com.zenvarix.sujiu.adapter.ScaleGalleryAdapter;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.dao.Dao;
import com.zenvarix.sujiu.model.MyLog;
import com.zenvarix.sujiu.model.ShopCarProductsEntity;
import com.zenvarix.sujiu.model.product.HotCategoriesProduct;
import com.zenvarix.sujiu.model.product.HotProduct;
import com.zenvarix.sujiu.utils.ClickUtil;
import com.zenvarix.sujiu.utils.HotPlaceUtil;
import com.zenvarix.sujiu.utils.ParseDataUtils;
import com.zenvarix.sujiu.utils.StrUtil;
import com.zenvarix.sujiu.view.TopTitleView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Registered as the gallery's selection listener and as the click listener for the add button and
 * every dialog control, so onItemSelected and onClick below serve several views.
 */
@SuppressLint("NewApi")
public class HotProductActivity extends BaseActivity implements AdapterView.OnItemSelectedListener,View.OnClickListener{
	/**
	 * Static handle to the most recently created instance, set in onCreate; myListView inflates
	 * through it, so it must be set before the list page is built.
	 */
	private static HotProductActivity instance;
	private static final String TAG = "Hot_Product_Activity";
	public static int[] imgIds= new int[]{
		R.drawable.p1,
		R.drawable.p2,
		R.drawable.p3,
		R.drawable.p4,
		R.drawable.p5
	};
	private Button 	   HotCommodity_btn_add_to_cart;
	private TextView   HotCommodity_tv_name;
	private TextView   HotCommodity_tv_price;
	private Button     HotConnodity_dialog_add_to_cart;
	private Bitmap bitmap = null;
	private RelativeLayout mHotProductListLayout,mCommoditySeriesList;
	private LinearLayout commodity_detail_bottom_layout;
	ScaleGallery gallery;//商品
	private ShopCarProductsEntity mEntity;
	private GridView mCommoditySeriesGridView;
	// 系列列表
	private TextView mAllHotCommodityTV,products_name;
	private String[] mCommoditySeriesStrList;
	private String[] mGirdViewSeriesStrListSapId;
	private List<Map<String, Object>> listSeriesItems;
	private CommoditySeriesAdapter mAdapter;
	public int positionindex = 0;
	private TextView   unit,reduce,plus,products_num,ping,xiang;
	private ListView lv;
	private ScaleGalleryAdapter adapter;
	private ImageView alertDialog_iv;
	/**
	 * 1 means the unit is bottles and 2 means boxes, matching the 瓶 and 箱 units written into cart
	 * entities.
	 */
	private int pingOrxiang = 1;
	private TextView givescore;
	/**
	 * Quantity chosen in the dialog; reduce never lets it fall below 1, and both dialog exits put
	 * it back to 1.
	 */
	private int muchMore = 1;
	/**
	 * Points shown in the dialog, recalculated from the product's base points, the quantity and,
	 * in box mode, the bottles per box.
	 */
	private int giveScore ;
	private Button hotcommodity_alter_cancel;
	/**
	 * Index of the series tapped in the popup grid; it picks the category id sent when that series
	 * is loaded.
	 */
	private int girdviewPosition;
	private ArrayList<ShopCarProductsEntity> entitylist;
	/**
	 * Bottles per box of the product at positionindex, read again at the start of every click
	 * before any score math.
	 */
	private int mKarCount;
	protected Resources mResources;
	/**
	 * Records which page the flipper holds, so resetData and the title toggle rebuild or swap the
	 * right one.
	 */
	private Boolean isListShown = false;
	Intent intent = new Intent();
	private ViewFlipper vf;
	public static HotProductActivity getInstance() {
		return instance;
	}
	public void setInstance(HotProductActivity instance) {
		HotProductActivity.instance = instance;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setInstance(this);
		prohibitHorizontalScreen();
		setContentView(R.layout.hot_product_layout);
		MyApplication.getInstance().addActivity(this);
		// Relaxes every StrictMode thread check for the main thread on API levels above 9.
		if(Build.VERSION.SDK_INT > 9) {
			// 放开主线程的严格模式限制
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		vf = (ViewFlipper) findViewById(R.id.viewfilper);
		// Builds the gallery at once from products already in the shared list; when the list is
		// empty only the hot product request is sent, and the flipper gets no page here.
		if(HotProduct.productlist.size()!=0){
			mygallery();
		}else{
			requestInfo(R.id.hot_products_api_products);
		}
		// Shared options for dialog images: a placeholder while loading, for an empty URI and on
		// failure, memory and disk caching, and RGB_565, which uses two bytes per pixel instead of
		// four.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_list)
		.showImageForEmptyUri(R.drawable.default_list)
		.showImageOnFail(R.drawable.default_list)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		mTitleView = (TopTitleView) findViewById(R.id.top_title_hot_commodity);
		ViewHelper.setAlpha(mTitleView, 150f);
		mTitleView.setTitleText(getResources().getString(R.string.zenvarix_hot_commodity_title));
		mTitleView.setTitleTextRightArrowVisibal(View.VISIBLE);
		mTitleView.setTitleSearchIconVisibal(View.GONE);
		mTitleView.setTitleChangeButtonVisibility(View.VISIBLE);
		// Routes title bar button callbacks, such as the two overrides below, to this activity.
		mTitleView.setObserver(this);
	}
	/**
	 * Inflates a fresh list page with a new adapter and makes it the flipper's only child. A row
	 * tap copies that product into mEntity through addtolist and passes it to
	 * ProductDetailActivity under the extra key hot_activity_intent_flag.
	 */
	public void myListView(){
		isListShown=true;
		View view = View.inflate(getInstance(), R.layout.hot_commodity2_activity, null);
		lv = (ListView) view.findViewById(R.id.hot_commodity2_list_lv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stored so a later add-to-cart dialog uses the tapped row.
				positionindex = position;
				addtolist(positionindex);
				System.out.println("position------"+position);
				intent = new Intent(HotProductActivity.this, ProductDetailActivity.class);
				intent.putExtra("hot_activity_intent_flag", mEntity);
				startActivity(intent);
			}
		});
		listAdapter = new HotCommodity2ListviewAdapter(this);
		lv.setAdapter(listAdapter);
		listAdapter.notifyDataSetChanged();
		// Clearing first keeps the flipper at a single page, so showPrevious has only that page to
		// show.
		vf.removeAllViews();
		vf.addView(view, 0);
		vf.showPrevious();
	}
	/**
	 * Builds the gallery page from scratch and swaps it in as the flipper's single child. Its add
	 * button is wired to onClick and its selection to onItemSelected.
	 */
	public void mygallery() {
		isListShown=false;
		View view = View.inflate(this, R.layout.hot_commodity_activity, null);
		HotCommodity_btn_add_to_cart = (Button) view.findViewById(R.id.add_to_cart_btn);
		HotCommodity_tv_name         = (TextView) view.findViewById(R.id.textView_name);
		HotCommodity_tv_price        = (TextView) view.findViewById(R.id.textview_price);
		mHotProductListLayout        = (RelativeLayout)view.findViewById(R.id.hot_commodity_list_layout);
		commodity_detail_bottom_layout  =(LinearLayout) view.findViewById(R.id.commodity_detail_bottom_layout);
		HotCommodity_btn_add_to_cart.setOnClickListener( this);
		gallery = (ScaleGallery) view.findViewById(R.id.gallery_id);
		adapter =  new ScaleGalleryAdapter(this);
		gallery.setAdapter(adapter);
		gallery.setSpacing(87);
		// Starts on the third item, so the adapter's data needs at least three entries; the
		// resulting selection callback fills the name and price labels.
		gallery.setSelection(2);
		gallery.setOnItemSelectedListener(this);
		// A tap opens the product detail screen, while a selection only updates the labels.
		gallery.setOnItemClickListener(mItemClickedLisntener);
		adapter.notifyDataSetChanged();
		vf.removeAllViews();
		vf.addView(view, 0);
		vf.showNext();
	}
	/**
	 * Rebuilds whichever page is current, so changed product data is picked up through a new
	 * adapter.
	 */
	public void resetData(){
		if(isListShown){
			myListView();
		}else{
			mygallery();			
		}
	}
	/**
	 * Prepares requestMsg for one of three endpoints and hands the same id to the base request;
	 * handle below switches on those same ids. Each case uses R.id.get, puts the endpoint path in
	 * obj and attaches a Bundle with the city code and a sign. An id outside the three cases
	 * leaves requestMsg as it was.
	 */
	private void requestInfo(int msg) {
		switch (msg) {
		case R.id.products_api_products:
			requestMsg = new Message();
			// Both product requests empty the shared list before being sent, and the categories
			// request empties the category list.
			if(HotProduct.productlist.size()!=0){
				HotProduct.productlist.clear();
			}
			requestMsg.what = R.id.get;
			// Reads girdviewPosition and the id array, so initData must have filled the array and
			// the grid click must have set the position before this case runs.
			Bundle data = getseriesProduct();
			requestMsg.obj = "products_api/products";
			requestMsg.setData(data);
			break;
		case R.id.categories_api_categories:
			HotCategoriesProduct.productList.clear();
			requestMsg = new Message();
			data = getCategoriesData();
			requestMsg.what = R.id.get;
			requestMsg.obj = "categories_api/categories";
			requestMsg.setData(data);
			break;
		case R.id.hot_products_api_products:
			if(HotProduct.productlist.size()!=0){
				HotProduct.productlist.clear();
			}
			requestMsg = new Message();
			data = getCommodityData();
			requestMsg.what = R.id.get;
			requestMsg.obj = "products_api/products";
			requestMsg.setData(data);
			break;
		default:
			break;
		}
		super.request(msg);
	}
	/**
	 * Parameters for one series: the city code and the chosen category id, signed together by
	 * getseriesproductSignKey.
	 */
	private Bundle getseriesProduct() {
		Bundle data = new Bundle();
		data.putString("city_code", String.valueOf(HotPlaceUtil.citycode));
		//得到该系列的id
		data.putString("category_sap_id", mGirdViewSeriesStrListSapId[girdviewPosition]);
		data.putString("sign", getseriesproductSignKey());
		return data;
	}
	//获取商品系列的json验证码
	private String getseriesproductSignKey(){
		String res = null;
		// Replaces the shared tempMap each time, so the three sign builders never see each other's
		// keys.
		tempMap = new HashMap<>();
		tempMap.put("city_code", String.valueOf(HotPlaceUtil.citycode));
		tempMap.put("category_sap_id", mGirdViewSeriesStrListSapId[girdviewPosition]);
		tempMap.put("t", "api/products_api/products");
		res = StrUtil.generateSignKey(tempMap);
		return res;
	}
	private Bundle getCategoriesData() {
		Bundle data = new Bundle();
		data.putString("city_code", String.valueOf(HotPlaceUtil.citycode));
		data.putString("sign", getCategoriesSignKey());
		return data;
	}
	/**
	 * Same scheme as the series sign, but without a category id and with the categories route as
	 * t.
	 */
	private String getCategoriesSignKey(){
		String res = null;
		tempMap = new HashMap<>();
		tempMap.put("city_code", String.valueOf(HotPlaceUtil.citycode));
		tempMap.put("t", "api/categories_api/categories");
		res = StrUtil.generateSignKey(tempMap);
		return res;
	}
	private Bundle getCommodityData() {
		Bundle data = new Bundle();
		data.putString("city_code", String.valueOf(HotPlaceUtil.citycode));
		data.putString("sign", getCommoditySignKey());
		return data;
	}
	//获取热销商品的json验证码
	private String getCommoditySignKey(){
		String res = null;
		tempMap = new HashMap<>();
		tempMap.put("city_code", String.valueOf(HotPlaceUtil.citycode));
		// Same route as the series request; only the absent category id tells the two sign inputs
		// apart.
		tempMap.put("t", "api/products_api/products");
		res = StrUtil.generateSignKey(tempMap);
		return res;
	}
	/**
	 * Runs the base handler first, then parses the reply by request id, with both product ids
	 * using the same parser. An UnsupportedEncodingException is only printed, while a
	 * JSONException propagates to the caller.
	 */
	@Override
	public void handle(int msgId, String data) throws JSONException {
		super.handle(msgId, data);
		switch (msgId) {
		case R.id.products_api_products:
			try {
				ParseDataUtils.parseHotActivity(data);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;	
		case R.id.categories_api_categories:
			try {
				ParseDataUtils.parseHotCategories(data);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		case R.id.hot_products_api_products:
			try {
				ParseDataUtils.parseHotActivity(data);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Turns the parsed categories into two parallel arrays, names for display and activity ids for
	 * requests, so grid position i names and identifies the same category. Each name is then
	 * wrapped in a map under itemKey for the adapter, and the popup opens. With no categories both
	 * arrays are empty and the grid shows nothing.
	 */
	public void initData() {
		int count = HotCategoriesProduct.productList.size();
		mGirdViewSeriesStrListSapId = new String[count];
		mCommoditySeriesStrList =  new String[count];
		for(int j=0;j<count;j++){
    		mCommoditySeriesStrList[j]=HotCategoriesProduct.productList.get(j).getName();
    		mGirdViewSeriesStrListSapId[j]=HotCategoriesProduct.productList.get(j).getActivity_id();//获得系列分类id
    	}
		listSeriesItems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < mCommoditySeriesStrList.length; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("itemKey", mCommoditySeriesStrList[i]);
			listSeriesItems.add(listItem);
		}
		resetGirdViewData();
	}
	/**
	 * Binds itemKey to the commodity_series_item view; the adapter must exist before
	 * showPopupWindow sets it on the grid.
	 */
	public void resetGirdViewData(){
		mAdapter = new CommoditySeriesAdapter(this, listSeriesItems,
				R.layout.commodity_series_gridview_item, new String[] { "itemKey" },
				new int[] { R.id.commodity_series_item });
		showPopupWindow(findViewById(R.id.top_title_hot_commodity), this);
	}
	PopupWindow pw;
	/**
	 * The popup is screen wide and half the screen tall, so a 1080 by 1920 screen gives 1080 by
	 * 960. The x offset, screenWidth minus that width, is then 0, which places it at the anchor's
	 * left edge.
	 */
	private void showPopupWindow(View view, Context context){  
		// 一个自定义的布局，作为显示的内容  
		View vPopupWindow = getLayoutInflater().inflate(R.layout.hotactivity_girdview, null,false);
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight=getWindowManager().getDefaultDisplay().getHeight();
		vPopupWindow.setBackgroundColor(Color.GREEN);
		pw = new PopupWindow(vPopupWindow,screenWidth,screenHeight/2,true);
		pw.setFocusable(true);
		int dialgoWidth = pw.getWidth();
		pw.getHeight();

		 // A transparent background drawable; on older Android a PopupWindow without one does not
		 // close on back press or an outside touch.
		 ColorDrawable dw = new ColorDrawable(0x00000000);  
		 pw.setBackgroundDrawable(dw);
		 
		 // 这里是位置显示方式,在initData()结束后显示
		 
		 mCommoditySeriesList = (RelativeLayout) vPopupWindow.findViewById(R.id.commodity_series_list_view);
		 mCommoditySeriesList.setVisibility(View.VISIBLE);
		 mCommoditySeriesGridView = (GridView) vPopupWindow.findViewById(R.id.comodity_series_gridview);
		 mCommoditySeriesGridView.setOnItemSelectedListener(mGridViewItemSelected);
		 mCommoditySeriesGridView.setOnItemClickListener(mGridViewItemClicked);
		 mCommoditySeriesGridView.setAdapter(mAdapter);
		 mAllHotCommodityTV = (TextView) vPopupWindow.findViewById(R.id.all_hot_commodity);
		 mAllHotCommodityTV.setTag(ButtonTag.AllHotCommodity);
		 mAllHotCommodityTV.setOnClickListener(mAllHotCommodityClicked);
		 pw.showAsDropDown(view,screenWidth-dialgoWidth,0);
	}
	AlertDialog girdviewDialog;
	/**
	 * Dialog form of the same series grid, with the same listeners and adapter.
	 */
	private void showGiedViewDialog() {
		girdviewDialog = new AlertDialog.Builder(this).create();
		// The content view is set after show, because an AlertDialog installs its own layout when
		// first shown and would replace one set earlier.
		girdviewDialog.show();
		Window win = girdviewDialog.getWindow();
		win.setContentView(R.layout.hotactivity_girdview);
		mCommoditySeriesList = (RelativeLayout) win.findViewById(R.id.commodity_series_list_view);
		mCommoditySeriesList.setVisibility(View.VISIBLE);
		mCommoditySeriesGridView = (GridView) win.findViewById(R.id.comodity_series_gridview);
		mCommoditySeriesGridView.setOnItemSelectedListener(mGridViewItemSelected);
		mCommoditySeriesGridView.setOnItemClickListener(mGridViewItemClicked);
		mCommoditySeriesGridView.setAdapter(mAdapter);
		mAllHotCommodityTV = (TextView) win.findViewById(R.id.all_hot_commodity);
		mAllHotCommodityTV.setTag(ButtonTag.AllHotCommodity);
		mAllHotCommodityTV.setOnClickListener(mAllHotCommodityClicked);
	}
	AlertDialog builder;
	DisplayImageOptions options;
	/**
	 * Opens the quantity dialog for the product at positionindex. Back press cannot close it, so
	 * only its cancel and add buttons end it, and both reset quantity and unit.
	 */
	private void showAlertdialog(){
		builder = new AlertDialog.Builder(this).create();
		builder.setCancelable(false);
		builder.show();
		Window window = builder.getWindow();
		window.setContentView(R.layout.hotcommodity_alterdialog_add_to_cart);
		
		alertDialog_iv = (ImageView) window.findViewById(R.id.alertDialog_imageview);
		// The image URL is the server_image_url string resource followed by the product's image1
		// path.
		ImageLoader.getInstance().displayImage(getResources().getString(R.string.server_image_url)+HotProduct.productlist.get(positionindex).getImage1(), alertDialog_iv,options);
		
		products_name = (TextView) window.findViewById(R.id.products_name);
		products_name.setText(HotProduct.productlist.get(positionindex).getName());
		
		givescore = (TextView) window.findViewById(R.id.textView1);
		giveScore = HotProduct.productlist.get(positionindex).getGiveScore();
		// Starts from the base points because quantity 1 in bottle mode is the state both dialog
		// exits restore.
		givescore.setText("成功购买后将获得"+giveScore+"积分");
		
		unit = (TextView) window.findViewById(R.id.unit);
		unit.setText(HotProduct.productlist.get(positionindex).getUnit()+"/瓶");
		
		HotConnodity_dialog_add_to_cart = (Button) window.findViewById(R.id.addtocart);
		hotcommodity_alter_cancel = (Button) window.findViewById(R.id.Hotcommodity_cancel);
		reduce = (TextView) window.findViewById(R.id.reduce);
		plus = (TextView) window.findViewById(R.id.plus);
		
		ping = (TextView) window.findViewById(R.id.tv_ping);
		xiang = (TextView) window.findViewById(R.id.tv_xiang);
		products_num = (TextView) window.findViewById(R.id.much_textview);
		
		// Every control routes to onClick, which tells them apart by view id.
		plus.setOnClickListener(this); 
		ping.setOnClickListener(this);
		xiang.setOnClickListener(this);
		
		reduce.setOnClickListener(this);
		hotcommodity_alter_cancel.setOnClickListener(this);
		HotConnodity_dialog_add_to_cart.setOnClickListener(this);
	}
	/**
	 * The arrow only requests categories; the popup is opened later, by initData.
	 */
	@Override
	public void onTitleTextRightArrowClicked(ButtonTag type) {
		switch (type) {
		case TitleTextRightArrow:
			requestInfo(R.id.categories_api_categories);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Swaps between gallery and list and sets the title's toggle button to match the page now
	 * shown.
	 */
	@Override
	public void onTitleChangeBtnClicked(ButtonTag type) {
		switch (type) {
		case TitleChange:
			if(isListShown){
				mygallery();
				mTitleView.setTitleChangeButtongallery();
			}else{
				myListView();
				mTitleView.setTitleChangeButtonListView();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Gallery tap: builds the detail entity from the tapped index without changing positionindex,
	 * then opens the detail screen.
	 */
	AdapterView.OnItemClickListener mItemClickedLisntener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			addtolist(position);
			System.out .println("position------"+position);
			intent = new Intent(HotProductActivity.this, ProductDetailActivity.class);
			intent.putExtra("hot_activity_intent_flag", mEntity);
			startActivity(intent);
		}
		
	};

	HotCommodity2ListviewAdapter listAdapter;
	
	/**
	 * Series tap: shows the series name in the title and requests its products. girdviewPosition
	 * is set before requestInfo because the request reads it, and pw must already exist since it
	 * is dismissed here.
	 */
	AdapterView.OnItemClickListener mGridViewItemClicked = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			mTitleView.setText(mCommoditySeriesStrList[arg2]);
			girdviewPosition = arg2;
			requestInfo(R.id.products_api_products);
			pw.dismiss();
		}

	};

	/**
	 * Selection within the grid does nothing; only a click loads a series.
	 */
	AdapterView.OnItemSelectedListener mGridViewItemSelected = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	
	/**
	 * The tag check ties this listener to the all button; it restores the default title and
	 * reloads the full hot list.
	 */
	View.OnClickListener mAllHotCommodityClicked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ButtonTag tag = (ButtonTag) v.getTag();
			switch (tag) {
			case AllHotCommodity:
				mTitleView.setTitleText(getResources().getString(R.string.zenvarix_hot_commodity_title));
				requestInfo(R.id.hot_products_api_products);
				pw.dismiss();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Sets positionindex, which the dialog and addToCart read later, and shows that product's name
	 * and price after a ￥ sign.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		positionindex = arg2;
		HotCommodity_tv_name.setText(HotProduct.productlist.get(arg2).getName());
		HotCommodity_tv_price.setText("￥" +HotProduct.productlist.get(arg2).getPrice());
		adapter.setSelectItem(arg2);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
	/**
	 * Shared handler for the gallery's add button and every dialog control. Points are base ×
	 * quantity in bottle mode and base × quantity × bottles per box in box mode; with base 5,
	 * quantity 3 and 6 bottles per box that gives 15 or 90.
	 */
	@Override
	public void onClick(View v) {
		mKarCount = HotProduct.productlist.get(positionindex).getBox_bottles(); 
		switch (v.getId()) {
		case R.id.reduce:
			// At quantity 1 the click does nothing.
			if(muchMore!=1){
				muchMore--;
				products_num.setText(String.valueOf(muchMore));
				if(pingOrxiang==1){
					giveScore = HotProduct.productlist.get(positionindex).getGiveScore()*muchMore;
					givescore.setText("成功购买后将获得"+giveScore+"积分");
				}else if(pingOrxiang==2){
					giveScore = HotProduct.productlist.get(positionindex).getGiveScore()*muchMore*mKarCount;
					givescore.setText("成功购买后将获得"+giveScore+"积分");
				}
			}
			break;
		case R.id.plus:
			muchMore++;
			products_num.setText(String.valueOf(muchMore));
			if(pingOrxiang==1){
				giveScore = HotProduct.productlist.get(positionindex).getGiveScore()*muchMore;
				givescore.setText("成功购买后将获得"+giveScore+"积分");
			}else if(pingOrxiang==2){
				giveScore = HotProduct.productlist.get(positionindex).getGiveScore()*muchMore*mKarCount;
				givescore.setText("成功购买后将获得"+giveScore+"积分");
			}
			break;
		case R.id.tv_ping:
			ping.setBackgroundColor(Color.BLACK);         //@android:color/black  
			ping.setTextColor(Color.WHITE);
			xiang.setBackgroundColor(Color.WHITE);
			xiang.setTextColor(Color.BLACK);
			// Converts only when actually leaving box mode, so repeated taps never divide twice:
			// 90 / 6 gives back 15.
			if(pingOrxiang==2){
				giveScore = giveScore/mKarCount;
				givescore.setText("成功购买后将获得"+giveScore+"积分");
			}
			pingOrxiang = 1;
			break;
		case R.id.tv_xiang:
			xiang.setBackgroundColor(Color.BLACK);         //@android:color/black  
			ping.setTextColor(Color.BLACK);
			ping.setBackgroundColor(Color.WHITE);
			xiang.setTextColor(Color.WHITE);
			// Multiplies only on a real switch from bottles, turning 15 into 90 with 6 bottles per
			// box.
			if(pingOrxiang==1){
				giveScore = giveScore*mKarCount; 
				givescore.setText("成功购买后将获得"+giveScore+"积分");
			}
			pingOrxiang = 2;
			break;
		case R.id.add_to_cart_btn:
			// Skipped when ClickUtil reports a fast repeat click.
			if (!ClickUtil.isFastClick()) {
				addToCartShowDialog();
			}
			break;
		case R.id.addtocart:
			// The cart row is built before the reset because addToCart reads pingOrxiang and
			// muchMore.
			addToCart();
			builder.cancel();
			pingOrxiang = 1;
			muchMore = 1;
			MyLog.e((mEntity==null)+"");
			break;
		case R.id.Hotcommodity_cancel:
			// Quantity and unit are reset only once a dialog has been created.
			if (builder != null) {
				builder.cancel();
				pingOrxiang = 1;
				muchMore = 1;
			}
			break;
		default:
			break;
		}
		
	}
	/**
	 * Opens the dialog only when Preferences reports a stored user; otherwise it calls goLogin
	 * instead.
	 */
	private void addToCartShowDialog() {
		if(Preferences.hasUser()){
			showAlertdialog();
		}else{
			goLogin();
		}
	}


	/**
	 * Builds a cart row from the product at positionindex and the dialog's quantity and unit,
	 * inserts it through Dao, then sends empty message 0 to TabHostActivity's handler. The count
	 * is set several times, and the final setProductCount(muchMore) wins, so the stored count is
	 * the dialog quantity in either unit while the unit field tells bottles from boxes.
	 */
	private void addToCart() {
		mEntity = new ShopCarProductsEntity();
		mEntity.setProductName(HotProduct.productlist.get(positionindex).getName());
		mEntity.setProductCount(muchMore);
		if (pingOrxiang == 1) {
			mEntity.setProductUnit("瓶");
		}
		if (pingOrxiang == 2) {
			mEntity.setProductUnit("箱");
		}
		mEntity.setBox_bottles(HotProduct.productlist.get(positionindex).getBox_bottles());
		mEntity.setProductPrice(HotProduct.productlist.get(positionindex).getPrice());
		mEntity.setProductDeleteFalg(false);
		mEntity.setProductIsShelf(true);
		mEntity.setProductImage1(HotProduct.productlist.get(positionindex).getImage1());
		mEntity.setProductImage2(HotProduct.productlist.get(positionindex).getImage2());
		mEntity.setProductImage3(HotProduct.productlist.get(positionindex).getImage3());
		mEntity.setProductImage4(HotProduct.productlist.get(positionindex).getImage4());
		mEntity.setProductImage5(HotProduct.productlist.get(positionindex).getImage5());
		mEntity.setProductImage6(HotProduct.productlist.get(positionindex).getImage6());
		mEntity.setProductSelected(false);
		// parseInt throws NumberFormatException if the activity id is not a plain integer.
		mEntity.setProductID(Integer.parseInt(HotProduct.productlist.get(positionindex).getActivity_id()));
		System.out.println("-----------"+Integer.parseInt(HotProduct.productlist.get(positionindex).getActivity_id()));
		mEntity.setSapId(HotProduct.productlist.get(positionindex).getSap_id());
		mEntity.setProductSku(HotProduct.productlist.get(positionindex).getSku());
		
		if (pingOrxiang == 1) {//单位
			mEntity.setProductUnit("瓶");
			mEntity.setProductCount(muchMore);
		} else if (pingOrxiang == 2) {
			mEntity.setProductUnit("箱");
			mEntity.setProductCount(muchMore * mKarCount);
		}
		mEntity.setProductFlag(ConstantsZenvaRixUI.SHOPPING_CAR_SHELF);
		mEntity.setProductGiveScore(HotProduct.productlist.get(positionindex).getGiveScore());
		mEntity.setProductNorm(""+HotProduct.productlist.get(positionindex).getUnit());
		mEntity.setProductCount(muchMore);
		Dao dao = new Dao(this);
		dao.insert(mEntity);
		TabHostActivity.mshopcarCountTextViewHandler.sendEmptyMessage(0);
	}
	
	/**
	 * Builds the entity handed to the detail screen for index i, with count 1, selected set and
	 * the description included. Its unit comes from the dialog mode, which is bottles whenever no
	 * dialog is open because both exits and the initial value leave it at 1.
	 */
	private void addtolist(int i) {
		mEntity = new ShopCarProductsEntity();//实例化购物车对象
		mEntity.setProductDeleteFalg(false);
		mEntity.setProductIsShelf(true);
		mEntity.setProductSelected(true);//用来标识是否被选中
		mEntity.setProductImage1(HotProduct.productlist.get(i).getImage1());
		mEntity.setProductImage2(HotProduct.productlist.get(i).getImage2());
		mEntity.setProductImage3(HotProduct.productlist.get(i).getImage3());
		mEntity.setProductImage4(HotProduct.productlist.get(i).getImage4());	
		mEntity.setProductImage5(HotProduct.productlist.get(i).getImage5());
		mEntity.setProductImage6(HotProduct.productlist.get(i).getImage6());
		mEntity.setProductPrice(HotProduct.productlist.get(i).getPrice());
			mEntity.setProductName(HotProduct.productlist.get(i).getName());
			mEntity.setProductFlag(ConstantsZenvaRixUI.SHOPPING_CAR_SHELF);
			mEntity.setProductDesc(HotProduct.productlist.get(i).getProductDesc());
			mEntity.setProductID(Integer.parseInt(HotProduct.productlist.get(i).getActivity_id()));
			mEntity.setBox_bottles(HotProduct.productlist.get(i).getBox_bottles());
			mEntity.setSapId(HotProduct.productlist.get(i).getSap_id());
			mEntity.setProductSku(HotProduct.productlist.get(i).getSku());
			if (pingOrxiang == 1) {  //单位
				mEntity.setProductUnit("瓶");
			} else if (pingOrxiang == 2) {
				mEntity.setProductUnit("箱");
			}
			mEntity.setProductCount(1);
			mEntity.setProductNorm(""+HotProduct.productlist.get(i).getUnit());
			mEntity.setProductGiveScore(HotProduct.productlist.get(i).getGiveScore());
		}
};
