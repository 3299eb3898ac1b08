/*
 * Shows the order confirmation screen for either a list of cart products or a single "buy now"
 * product, both read from the "shop_cart_products" intent extra, with the "from_shopping_car"
 * extra choosing which layout section and which price calculation is used. Each onResume requests
 * the user's address list, then rebuilds the data and views; handle fills the consignee views and
 * Preferences from the flagged address when the response arrives. The pay button requires a
 * logged-in user and a chosen address that contains HotPlaceUtil.cityname, deletes the bought cart
 * rows from the local Dao, then opens step 2 with the items and total. Choosing an address goes
 * through DeliveryAddressSelectActivity and comes back via onActivityResult.
 */
package com.zenvarix.sujiu.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.adapter.ConfirmOrderFromShopCartAdapter;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.constents.ConstantsZenvaRixUI;
import com.zenvarix.sujiu.dao.Dao;
import com.zenvarix.sujiu.model.ConsigneeAddressEntity;
import com.zenvarix.sujiu.model.MyLog;
import com.zenvarix.sujiu.model.ShopCarProductsEntity;
import com.zenvarix.sujiu.utils.HotPlaceUtil;
import com.zenvarix.sujiu.utils.ImageFileCache;
import com.zenvarix.sujiu.utils.ImageGetFromHttp;
import com.zenvarix.sujiu.utils.ImageMemoryCache;
import com.zenvarix.sujiu.utils.ParseDataUtils;
import com.zenvarix.sujiu.utils.StrUtil;
import com.zenvarix.sujiu.view.TopTitleView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/** 
 *	确认订单信息页面
 */
public class ConfirmOrderStep1Activity extends BaseActivity{
	
	private ListView mConfirmOrderProFromShopCartLV;
	private Button mConfirmOrderBtn;
	
	private String mProNameStr;				//商品名称
	private String mProNormStr;				//商品规格
	private String mProPriceStr;			//商品单品价格
	private String mProCountStr;			//当前用户对商品购买的数量
	private String mConfirmOrdrtTotalBtnText;
	
	private String mLeftParentheses;		//确认付款按钮显示的 "（"
	private String mRightParentheses;		//确认付款按钮显示的 "）"
	private String mConifrmPayOrder;		//确认付款文本
	/**
	 * The initial 5 is always replaced in initData by the "from_shopping_car" extra, which becomes
	 * 0 when the extra is absent; initData, initView and goToNextStep all switch on this value.
	 */
	private int mShowContentTag = 5;		//显示订单商品信息
	
	private RelativeLayout mIncludeFromBuyNowLayout;
	private LinearLayout mIncludeFromShoppingCarLayout;
	private ShopCarProductsEntity mEntity;			//商品实体
	
	DisplayImageOptions options;
	private ImageView mCommodityPicIV;				//商品图片
	private TextView mCommodityNameTV;				//商品名称
	private TextView mCommodityNetCotenntTV;		//商品净含量
	private TextView mCommodityPriceTV;				//商品单品价格
	private TextView mCommodityCountTV;				//商品数量

	/**
	 * Cart path: every product passed in. Buy-now path: the list from the intent, whose first
	 * element becomes mEntity; goToNextStep later replaces it with a new one-element list holding
	 * mEntity.
	 */
	private ArrayList<ShopCarProductsEntity> mItems;
	private Intent mIntent;
	private ConfirmOrderFromShopCartAdapter mAdapter;

	private TextView mAddOrUpdateConsigneeInfo;		//添加或更新收货人信息
	private LinearLayout mConsigneeInfoLayout;		//收货人信息布局

	private String mConsigneeNameStr;				//收货人姓名
	private String mConsigneePhoneStr;				//收货人手机号码
	private String mConsigneeAddressStr;			//收货人地址
	
	private TextView mShowConsigneeNameTV;			//显示收货人姓名
	private TextView mShowConsigneePhoneTV;			//显示收货人手机号码
	private TextView mShowConsigneeAddressTV;		//显示收货人地址
	
	private ConsigneeAddressEntity mAddressEntity;	//收货人地址实体
	private Intent goIntent;						//跳转意图
	
	private ArrayList<ConsigneeAddressEntity> mAddressItems;	//收货人地址 集合
	
	private String mAddAddressStr;	 //添加收货人地址值
	private String mUpdateAddressStr;	//更新收货人地址值
	
	/**
	 * 图片内存缓存
	 */
	private ImageMemoryCache memoryCache;
	/**
	 * 图片硬盘缓存
	 */
	private ImageFileCache fileCache;
	
	/**
	 * Scratch values shared by the buy-now and cart calculations; each call to initFromBuyNowData
	 * or getTotalMenoy overwrites them.
	 */
	private double mProPriceDouble;
	private Integer mProCount;
	private Integer mKarCount;
	
	//统计金额总价
	private double mProTotal;
	
	private static final String TAG = "Confirm_Order_Step_1_Activity";
	protected Resources mResources;
	
	/**
	 * Both clickable views use this single listener and are told apart by the ButtonTag set on
	 * them in initConsigneeInfoView.
	 */
	View.OnClickListener mClickedListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ButtonTag tag = (ButtonTag) v.getTag();
			
			switch (tag) {
			
			case AddOrUpdateConsigneeInfo:	
				goSelectDeliveryAddress();
				break;
			case ConfirmPay:
				
				//跳转到确认订单信息第二步页面
				
				if(Preferences.hasUser()){
					// The address string is only filled by setAddressTextContent or handle, so it
					// stays null until a list entry has been chosen or flagged as selected.
					if (mConsigneeAddressStr != null) {
						
						// This is a plain substring test, so the city name may appear anywhere in
						// the joined province, city, district and detail text.
						if (mConsigneeAddressStr.contains(HotPlaceUtil.cityname)) {
							// Cart rows are deleted before navigating, so they are removed even
							// though step 2 has not completed yet.
							deleteAllBuiedproduct();
							goToNextStep();	
						}else {
							showToast("收货地址与当前城市不符！请重新选择！");
						}
					}else {
						showToast("请选择收货地址");
					}
					
				}else{
					// A user who is not logged in is sent to login and this screen is closed, so
					// it is built again from a new intent afterwards.
					goLogin();
					ConfirmOrderStep1Activity.this.finish();
					break;
				} 
				break;
				
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prohibitHorizontalScreen();
		setContentView(R.layout.confirm_order_info_step1_activity);
		new Dao(this);
		MyApplication.getInstance().addActivity(this);
	}
	
	/**
	 * 获取当前页面所有需要的数据
	 */
	@SuppressWarnings("unchecked")
	private void initData(){
		mIntent = getIntent();
		mShowContentTag = mIntent.getIntExtra("from_shopping_car", 0);
		mTitleText = getResources().getString(R.string.zenvarix_confirm_order_info_title_text);
		
		mLeftParentheses = getResources().getString(R.string.zenvarix_comments_left_parentheses);
		mRightParentheses = getResources().getString(R.string.zenvarix_comments_right_parentheses);
		
		mConifrmPayOrder = getResources().getString(R.string.zenvarix_confirm_order_pay);
		mUpdateAddressStr = getResources().getString(R.string.zenvarix_confirm_order_update_consignee_info);
		mAddAddressStr = getResources().getString(R.string.zenvarix_confirm_order_add_consignee_info);
		
		switch(mShowContentTag){
		case ConstantsZenvaRixUI.FROM_SHOPPING_CAR:
			mItems = (ArrayList<ShopCarProductsEntity>) mIntent.getSerializableExtra("shop_cart_products");		
			break;
		case ConstantsZenvaRixUI.FROM_SHOPPING_CENTER:
			initFromBuyNowData();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Fills the inherited requestMsg with a GET to the addresses path plus the signed phone/token
	 * bundle, then calls super.request with the same id, which handle later receives as msgId. For
	 * any other id requestMsg keeps its previous value.
	 */
	private void requestInfo(int msg) {
		switch(msg){
			case R.id.addresses:
				requestMsg = new Message();
				Bundle data = getAddressData();
				requestMsg.what = R.id.get;
				requestMsg.obj = "addresses_api/addresses";
				requestMsg.setData(data);
				break;
			default:
				break;
		}
		super.request(msg);
	}
	
	private Bundle getAddressData(){
		Bundle data = new Bundle();
		data.putString("phone", Preferences.getPhone());
		data.putString("token", Preferences.getToken());
		data.putString("sign",getAddressSignCode());
		return data;
	}
	
	/**
	 * The signed map holds phone, token and "t"; the signed path carries an "api/" prefix that the
	 * path placed in requestMsg.obj does not.
	 */
	private String getAddressSignCode(){
		tempMap = new HashMap<String,String>();
		tempMap.put("phone", Preferences.getPhone());
		tempMap.put("token", Preferences.getToken());
		tempMap.put("t", "api/addresses_api/addresses");
		String code = StrUtil.generateSignKey(tempMap);
		return code;
	}
	
	@SuppressWarnings("unchecked")
	private void initFromBuyNowData(){
		mItems = (ArrayList<ShopCarProductsEntity>) mIntent.getSerializableExtra("shop_cart_products");
		mEntity = mItems.get(0);
		mProNameStr = mEntity.getProductName();
		mProNormStr = mEntity.getProductNorm();
		mKarCount = mEntity.getBox_bottles();
		
		if(mEntity.getProductUnit().contains("箱")){
			mProPriceDouble = mEntity.getProductPrice() * mKarCount;
		}else{
			mProPriceDouble = mEntity.getProductPrice();
		}
				
		mProPriceStr = "￥" + doubleToStrKeepTwo(mProPriceDouble);
		mProCount = mEntity.getProductCount();
		if (mEntity.getProductUnit().contains("箱")) {
			// Integer unboxing makes this integer division, so a count of 13 with 6 per box shows
			// "x2", and a box_bottles of 0 throws ArithmeticException.
			mProCountStr = "x" + mProCount / mKarCount;
		}else{
			mProCountStr = "x" + mProCount ;
		}
		
		
		if (mEntity.getProductUnit().contains("箱")) {
			// Here the left operand is already a double, so the division is not truncated: 60*13/6
			// gives 130.
			mProTotal =  mProPriceDouble  * mProCount / mKarCount;
		}else{
			mProTotal =  mProPriceDouble  * mProCount ;
		}
		
		MyLog.e("mProCount is "+mProCount );
		// Stored in the field so initConsigneeInfoView can put it on the button; the cart path
		// overwrites it later through calcTotal.
		mConfirmOrdrtTotalBtnText = getPayBtnText(mProTotal);
	}
	
	/**
	 * 页面控件初始化
	 * */
	private void initView(){
		// Must run first: it looks up the pay button, which calcTotal in the cart branch writes
		// to.
		initConsigneeInfoView();
		
		switch(mShowContentTag){
		
		case ConstantsZenvaRixUI.FROM_SHOPPING_CAR:
			initFromShopCartView();
			break;
		case ConstantsZenvaRixUI.FROM_SHOPPING_CENTER:
			initIncludeFromBuyNow();
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * 初始化收货人信息布局
	 * */
	private void initConsigneeInfoView(){
		
		mTitleView = (TopTitleView) findViewById(R.id.top_title);
		mTitleView.setText(mTitleText);
		mTitleView.setTitleBackButtonVisibility(View.VISIBLE);
		mTitleView.setObserver(this);

		mConsigneeInfoLayout = (LinearLayout) findViewById(R.id.confirm_order_step1_consignee_info_layout);
		
		mAddOrUpdateConsigneeInfo = (TextView) findViewById(R.id.add_or_update_consignee_info_tv);
		mAddOrUpdateConsigneeInfo.setTag(ButtonTag.AddOrUpdateConsigneeInfo);
		mAddOrUpdateConsigneeInfo.setOnClickListener(mClickedListener);
		
		mShowConsigneeNameTV = (TextView) findViewById(R.id.show_consignee_name_tv);
		mShowConsigneePhoneTV = (TextView) findViewById(R.id.show_consignee_phone_tv);
		mShowConsigneeAddressTV = (TextView) findViewById(R.id.show_consignee_address_tv);
		
		mConfirmOrderBtn = (Button) findViewById(R.id.confirm_order_confirm_pay_btn);
		// For the cart path this is the text left over from an earlier call, or null on the first
		// pass, until calcTotal replaces it just after.
		mConfirmOrderBtn.setText(mConfirmOrdrtTotalBtnText);	
		mConfirmOrderBtn.setTag(ButtonTag.ConfirmPay);
		mConfirmOrderBtn.setOnClickListener(mClickedListener);
		
		//如果地址集合不为空,则显示默认地址并显示更新地址文本,否则显示添加地址文本
		
		if(!checkAddressIsNull()){
			// setAddressTextContent reads mAddressEntity, which checkDefaultAddress leaves
			// unchanged when no list entry is flagged as selected.
			checkDefaultAddress();
			setAddressTextContent();
			setConsigneeInfoData();
		}else{
			mAddOrUpdateConsigneeInfo.setText(mAddAddressStr);
		}
		ShowConsigneInfo();
	}
	

	
	
	/**
	 * The consignee block is visible only when StrUtil.isNull is false for all three of name,
	 * phone and address; otherwise it is hidden.
	 */
	private void ShowConsigneInfo(){
		
		if (StrUtil.isNull(mConsigneeNameStr) || StrUtil.isNull(mConsigneePhoneStr) || StrUtil.isNull(mConsigneeAddressStr)) {
			mConsigneeInfoLayout.setVisibility(View.GONE);
		} else {

			mConsigneeInfoLayout.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * 购物车界面的视图初始化
	 * */
	private void initFromShopCartView(){
		mIncludeFromShoppingCarLayout = (LinearLayout) findViewById(R.id.confirm_order_from_shopping_car);
		mIncludeFromShoppingCarLayout.setVisibility(View.VISIBLE);
		
		mConfirmOrderProFromShopCartLV = (ListView) findViewById(R.id.confirm_order_commodities_form_shopping_car_LV);
		// The adapter is set before calcTotal, and calcTotal then overwrites the button text with
		// the sum of the selected items.
		setFromShoppingCarData();
		calcTotal();
	}
	
	/**
	 * 购买“立即购买”界面的视图初始化
	 * */
	private void initIncludeFromBuyNow(){
		mIncludeFromBuyNowLayout = (RelativeLayout) findViewById(R.id.confirm_order_from_buy_now);
		mIncludeFromBuyNowLayout.setVisibility(View.VISIBLE);
		
		mCommodityPicIV = (ImageView) findViewById(R.id.commodity_pic_iv);
		mCommodityNameTV = (TextView) findViewById(R.id.commodity_name_tv);
		mCommodityNetCotenntTV = (TextView) findViewById(R.id.commodity_net_content_tv);
		
		mCommodityPriceTV = (TextView) findViewById(R.id.commodity_price_tv);
		mCommodityCountTV = (TextView) findViewById(R.id.commodity_count_tv);
		
		setFromBuyNowData();
	}
	
	private void setConsigneeInfoData(){
		mShowConsigneeNameTV.setText(mConsigneeNameStr);
		mShowConsigneePhoneTV.setText(mConsigneePhoneStr);
		mShowConsigneeAddressTV.setText(mConsigneeAddressStr);
	}
	
	private void setFromShoppingCarData(){
		
		mAdapter = new ConfirmOrderFromShopCartAdapter(this , mItems);
		mConfirmOrderProFromShopCartLV.setAdapter(mAdapter);
		
	}
	
	private void setFromBuyNowData(){
		options = new DisplayImageOptions.Builder().showImageOnLoading(
				R.drawable.default_list) // resource or drawable
				.showImageForEmptyUri(R.drawable.default_list) // resource or
																// drawable
				.showImageOnFail(R.drawable.default_list) // resource or
															// drawable
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		
		mCommodityNameTV.setText(mProNameStr);
		mCommodityNetCotenntTV.setText(mProNormStr);
		mCommodityPriceTV.setText(mProPriceStr);
		mCommodityCountTV.setText(mProCountStr);
		
		mResources = getResources();		
		
		// The image URL is the server base URL resource followed by the product's image3 path; the
		// options fall back to default_list while loading, for an empty URI and on failure.
		String myimageUrl = mResources.getString(R.string.server_image_url) + mEntity.getProductImage3();
		
		//显示图片
		ImageLoader.getInstance().displayImage(myimageUrl, mCommodityPicIV, options);
		
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		// Only the agreed result code is handled, and the intent must then carry
		// "consignee_info_one". Android calls onResume after this, so initView runs again and its
		// checkDefaultAddress replaces this entity whenever a list entry is flagged.
		if (ConstantsZenvaRixUI.ACTIVITY_RESULT_CODE == resultCode) {

			mAddressEntity = (ConsigneeAddressEntity) intent.getSerializableExtra("consignee_info_one");
			
			setAddressTextContent();
			ShowConsigneInfo();
			setConsigneeInfoData();
		}
	}
	
	private void setAddressTextContent(){
		mConsigneeNameStr = mAddressEntity.getConsigneeName();
		mConsigneePhoneStr = mAddressEntity.getConsigneePhone();
		 
		String province = mAddressEntity.getConsigneeProvince() ;
		String city =  mAddressEntity.getConsigneeCity();
		String district =  mAddressEntity.getConsigneeDistrict();
		String detailAddress =   mAddressEntity.getConsigneeDetailAddress();
		// The parts are joined with no separators; the city check in the click listener searches
		// this joined text.
		mConsigneeAddressStr =   province + city + district + detailAddress ;
		
		mAddOrUpdateConsigneeInfo.setText(mUpdateAddressStr);
		
	}

	
	private void goSelectDeliveryAddress(){
		// With saved addresses the user picks one and the result comes back through
		// onActivityResult; with none, the add screen is started without a result, and the next
		// onResume requests the list again.
		if(!checkAddressIsNull()){
			goIntent = new Intent(this, DeliveryAddressSelectActivity.class);
			goIntent.putExtra("consignee_info_from", ConstantsZenvaRixUI.CONSIGNEE_INFO_FROM_ORDER_STEP_1);
			goIntent.putExtra("consignee_info_list", mAddressItems);
			startActivityForResult(goIntent, ConstantsZenvaRixUI.ACTIVITY_REQUEST_CODE);
		}else{
			goIntent = new Intent(this, DeliveryAddressAddOrUpdateActivity.class);
			goIntent.putExtra("consignee_add_address_default_flag", ConstantsZenvaRixUI.CONSITNEE_ADD_ADDRESS_IS_DEFAULT);
			goIntent.putExtra("consignee_address_add_or_update", "consignee_address_add");
			startActivity(goIntent);
		}
	}

	/**
	 * Takes the first entry whose selected flag is set; later flagged entries are ignored.
	 */
	private void checkDefaultAddress() {
		if (!checkAddressIsNull()) {
			for (int i = 0; i < mAddressItems.size(); i++) {
				if (mAddressItems.get(i).getIsSelectedAddress()) {
					mAddressEntity = mAddressItems.get(i);
					break;
				}
			}
		}
	}
	
	
	//检查地址集合 是否为空
	private boolean checkAddressIsNull(){
		if(mAddressItems == null || mAddressItems.size() == 0 || mAddressItems.isEmpty()){
			return true;
		}
		return false;
	}
	

	protected void goToNextStep() {
		
		// This local intent shadows the goIntent field.
		Intent goIntent = new Intent(this,ConfirmOrderStep2Activity.class);
		
		switch(mShowContentTag){
		
		case ConstantsZenvaRixUI.FROM_SHOPPING_CAR:
			goIntent.putExtra("confirm_order_pro", mItems);
			goIntent.putExtra("confirm_order_totalmenoy", mProTotal);
			break;
		case ConstantsZenvaRixUI.FROM_SHOPPING_CENTER:
			mItems = new ArrayList<ShopCarProductsEntity>();
			mItems.add(mEntity);
			// Only the buy-now branch passes the address entity; the cart branch sends items and
			// total only.
			goIntent.putExtra("confirm_order_delivery_address", mAddressEntity);
			goIntent.putExtra("confirm_order_totalmenoy", mProTotal);
			goIntent.putExtra("confirm_order_pro", mItems);
			break;
		default:
			break;
		}
		
		startActivity(goIntent);
		
		// Finishing removes this screen from the back stack, so going back from step 2 does not
		// return here.
		this.finish();
	}
	
	
	/*
	 * 删除本地保存的购物车商品
	 */
public void deleteAllBuiedproduct() {
		
	    System.out.println("删除购物车。。。。。。。。----------------==========================");
		Dao dao = new Dao(getApplicationContext());
		
		// Only cart items (flag 1) are deleted by id; exchanged goods carry ids of another table.
		for (int i = 0; i < mItems.size(); i++) {
			// In the buy-now path mItems is the intent list, so its single product is deleted too
			// when it carries the cart flag.
			if (mItems.get(i).getProductFlag() == ConstantsZenvaRixUI.SHOPPING_CAR_SHELF) {
				dao.delete(mItems.get(i).getId());
			}
		}
		// Relies on the static handler in TabHostActivity being set; message 0 is sent after the
		// deletions so the cart badge is refreshed from the new state.
		TabHostActivity.mshopcarCountTextViewHandler.sendEmptyMessage(0);
		
	}
	

	/**
	 * Sums only items whose selected flag is true, starting from 0, so an empty or unselected list
	 * gives a total of 0 on the button.
	 */
	private void calcTotal(){
		mProTotal = 0;
		for (int i = 0; i < mItems.size(); i++) {
			boolean isSelected = mItems.get(i).isProductSelected();
			if (isSelected) {
				getTotalMenoy(i);
			}
		}
		setPayBtnText();
	}
 
private void getTotalMenoy(int i) {
	                        
	mProPriceDouble = mItems.get(i).getProductPrice();
	mProCount = mItems.get(i).getProductCount();
	mKarCount = mItems.get(i).getBox_bottles();
	if (mItems.get(i).getProductUnit().contains("箱")) {
		// Cart boxes multiply by bottles per box: price 10, count 2, box_bottles 6 gives 120 added
		// to the running total.
		mProTotal = mProTotal + mProPriceDouble * mProCount * mKarCount;
	} else {
		mProTotal = mProTotal + mProPriceDouble * mProCount;
	}
	
}

	
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The address request is issued before initData and initView, and every resume rebuilds
		// all views and listeners again.
		requestInfo(R.id.addresses);
		initData();
		initView();
	}
	
	private void setPayBtnText(){
		
		
		mConfirmOrdrtTotalBtnText = getPayBtnText(mProTotal);
		mConfirmOrderBtn.setText(mConfirmOrdrtTotalBtnText);
	}
	
	/**
	 * Builds the label, two spaces, the left parenthesis, the amount from doubleToStrKeepTwo and
	 * the right parenthesis, and also stores the result in mConfirmOrdrtTotalBtnText as a side
	 * effect.
	 */
	private String getPayBtnText(double dou){
		mConfirmOrdrtTotalBtnText = mConifrmPayOrder + "  " +   mLeftParentheses + doubleToStrKeepTwo(dou) + mRightParentheses;
		return mConfirmOrdrtTotalBtnText;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void handle(int msgId, String data) throws JSONException {
		super.handle(msgId, data);
		switch(msgId){
			case R.id.addresses:
				MyLog.e("Jordan", TAG + "   handle" + "  查看" +"    data is"+data);
				// Replaces the whole list on each response; initView and goSelectDeliveryAddress
				// use the same field later.
				mAddressItems = (ArrayList<ConsigneeAddressEntity>) ParseDataUtils.parseConsigneeAddress(data);
				if(!checkAddressIsNull()){
					for (int i = 0; i < mAddressItems.size(); i++) {
						// Only the first flagged address is applied; when none is flagged, nothing
						// is shown and Preferences keep their earlier values.
						if (   mAddressItems.get(i).getIsSelectedAddress() ) {
							 
							 
							 ConsigneeAddressEntity Entity = mAddressItems.get(i);
							 mAddressEntity = Entity;

								mConsigneeNameStr = Entity.getConsigneeName();
								mConsigneePhoneStr = Entity.getConsigneePhone();
								 
								String province = Entity.getConsigneeProvince() ;
								String city =  Entity.getConsigneeCity();
								String district = Entity.getConsigneeDistrict();
								String detailAddress =   Entity.getConsigneeDetailAddress();
								mConsigneeAddressStr =   province + city + district + detailAddress ;
								
								
								
								// Each part of the chosen address, plus the name and phone below,
								// is saved to Preferences, which outlive this screen.
								Preferences.saveSheng(mAddressItems.get(i).getConsigneeProvince());
								Preferences.saveShi(mAddressItems.get(i).getConsigneeCity());
								Preferences.saveQu(mAddressItems.get(i).getConsigneeDistrict());
								Preferences.saveXiangxidizhi(mAddressItems.get(i).getConsigneeDetailAddress());
								//同时保存下名字和手机号码
								Preferences.savename(mAddressItems.get(i).getConsigneeName());
								Preferences.savecallphone(mAddressItems.get(i).getConsigneePhone());
								// Called after the three strings are set, so the block is made
								// visible before the text views are filled.
								ShowConsigneInfo();
								
								mShowConsigneeNameTV.setText(mConsigneeNameStr);
								mShowConsigneePhoneTV.setText(mConsigneePhoneStr);
								mShowConsigneeAddressTV.setText(mConsigneeAddressStr);
							 break;
						}
					}
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * 
	 * 从网络获取图片、先从缓存里找，一级一级的去找。找不到，去下一级。
	 * 
	 * */
	public Bitmap getBitmap(String url) {
		// 内存缓存
		memoryCache = new ImageMemoryCache(this);
		// 硬盘缓存
		fileCache = new ImageFileCache();
		
		
		Bitmap result = memoryCache.getBitmapFromCache(url);
		
		if (result == null) {
			result = fileCache.getImage(url);

			if (result == null) {
				result = ImageGetFromHttp.downloadBitmap(url);

				if (result != null) {
					fileCache.saveBitmap(result, url);
					memoryCache.addBitmapToCache(url, result);
				}
			} else {
				memoryCache.addBitmapToCache(url, result);
			}
		}
		return result;
	}
}
