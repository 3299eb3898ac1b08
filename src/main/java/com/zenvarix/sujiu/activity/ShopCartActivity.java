/*
 * Shows the shopping cart screen, with one tab for self-chosen shelf products and one for score
 * and lottery products. Both onCreate and onResume call initView and then initData, which read the
 * cart rows and the score rows through Dao and show either the empty layout or the list layout.
 * Selection lives in two places: a flag on each entity, and the adapter's static isSelected and
 * isLongClicked maps, keyed by list position. calcTotal rebuilds selectedTotal from mItems after
 * each change. Opening the score tab requests the user's lottery records, and handle() appends
 * them to the score list. Checkout passes the selected shelf items and all other items to order
 * confirmation.
 */
package com.zenvarix.sujiu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zenvarix.sujiu.MainApp;
import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.adapter.ShopCartAdapter;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.constents.ConstantsZenvaRixUI;
import com.zenvarix.sujiu.dao.Dao;
import com.zenvarix.sujiu.dialog.ShopCartDialog;
import com.zenvarix.sujiu.model.MyLog;
import com.zenvarix.sujiu.model.ShopCarProductsEntity;
import com.zenvarix.sujiu.model.product.CartProduct;
import com.zenvarix.sujiu.model.product.Product;
import com.zenvarix.sujiu.model.product.ShopCart;
import com.zenvarix.sujiu.utils.ImageFileCache;
import com.zenvarix.sujiu.utils.ImageGetFromHttp;
import com.zenvarix.sujiu.utils.ImageMemoryCache;
import com.zenvarix.sujiu.utils.StrUtil;
import com.zenvarix.sujiu.view.TopTitleView;
import com.zenvarix.sujiu.viewInterface.ShowShopCartDialogObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the dialog observer so the adapter, after setObserver(this), can call back
 * showChangeCount and DeleteProductFromCart.
 */
public class ShopCartActivity extends BaseActivity implements ShowShopCartDialogObserver{
	private static final String TAG = "Shopping_Car_List_View_Activity";
	/**
	 * All cart rows from dao.select(). Positions in this list are the keys that selectAll and
	 * checkIsSelectAll use in the adapter's isSelected map.
	 */
	private List<ShopCarProductsEntity> mItems;
	private TextView mShoppingCarSelectedCommodityTV;
	private RelativeLayout mShoppingCarSelectAllLayout;
	private TextView mShoppingCarScoreCommodityTV;
	private ImageView mShoppingCarSelectAllIV;
	private Button mShoppingCarPayNow;
	/**
	 * The list the active tab shows. It points at mItems on the shelf tab and at
	 * ScoreAndLotteryListEntity on the score tab, and goBuyNow replaces it with filtered copies.
	 */
	private List<ShopCarProductsEntity> mEachData;
	private ListView mShoppingCarCommoditiesLV;
	private RelativeLayout mScoreCommodityAlertLayout;
	private TextView mShoppingCarSelectedTotalMoney;
	/**
	 * Static, so the last formatted total can be read from outside this activity after
	 * setTotalData runs.
	 */
	public static String selectedTotalStr;
	/**
	 * Score rows read by dao.selectScoreProduct(). Each lottery-footprints response adds parsed
	 * records to it.
	 */
	private List<ShopCarProductsEntity> ScoreAndLotteryListEntity;
	private String mGiveGiftStr;
	private String mRaffleGiftStr;
	private boolean mSelectAllFlag;//默认false全未选中-》true全选中
	private ShopCartAdapter mAdapter;

	private ShopCarProductsEntity mEntity;//暂存的entity对象
	private ShopCartDialog mDialog;
	private Dao dao;//数据库

	private double selectedTotal = 0.00;//计价暂存
	/**
	 * Scratch values that getTotalMenoy writes for the row it is adding.
	 */
	private double selectedEachPrice;
	private int selectedEachCount;

	private boolean mShoppingCarIsEmpty;
	private String mProductUnitTxt;
	private Button mGoShoppingBtn;
	private RelativeLayout mShelfProEmptyLayout;
	private RelativeLayout mIncludeHasSthLayout;
	private RelativeLayout mIncludeHasNothingLayout;
	/**
	 * True while the self-chosen tab is active. Long-click and delete use it to choose between
	 * mItems and the score list.
	 */
	public static Boolean ScoreOrSelfTag = true;
	private LinearLayout mShoppingCarBottomLayout;

	/**
	 * Set in onCreate, so getInstance returns null until the first instance is created and
	 * afterwards returns the most recently created one.
	 */
	private static ShopCartActivity instance;
	ImageMemoryCache memoryCache;
	/**
	 * The file cache, with memoryCache, backs getBitmap's lookup order: memory, then file, then
	 * network.
	 */
	ImageFileCache fileCache = new ImageFileCache();
	/**
	 * Rebuilt on each lottery response with only the records parsed from that response.
	 */
	ArrayList<ShopCarProductsEntity> scoreEntity;
	public static ShopCartActivity getInstance() {
		return instance;
	}

	public static void setInstance(ShopCartActivity instance) {
		ShopCartActivity.instance = instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prohibitHorizontalScreen();
		setContentView(R.layout.shopping_car_activity);
		MyApplication.getInstance().addActivity(this);
		setInstance(this);
		//初始化dao
		dao = new Dao(this);
		// dao and the caches must exist before initData, which reads the cart through dao.
		memoryCache = new ImageMemoryCache(ShopCartActivity.this);
		// initView must run first: initData toggles the two include layouts that initView looks
		// up.
		initView();
		initData();
	}

	/**
	 * Reloads both lists from the database, clears mSelectAllFlag, and picks the empty or
	 * non-empty layout. onResume calls it every time the screen returns.
	 */
	private void initData() {
		//初始化list，从数据库读取list
		mItems = dao.select();
		for(int i=0;i<mItems.size();i++){
			System.out.println("mItems-activity_id---------------"+mItems.get(i).getActivity_id());
			System.out.println("mItems-activity_id-----------dsss----"+mItems.get(i).getProductID());
		}
		
		// Read from the database rather than from the server, so the score tab only gets server
		// records after a lottery response arrives.
		ScoreAndLotteryListEntity = dao.selectScoreProduct();
		
		MyLog.e("mypoint",""+mItems.size());
		mSelectAllFlag = false;//未全选

		//先进行是否为空的判断
		if(mItems == null || mItems.size() == 0 || mItems.isEmpty()){
			mShoppingCarIsEmpty = true;
		}else{
			mShoppingCarIsEmpty = false;
		}

		// The empty branch wires only the go-shopping button. The list, tabs and bottom bar stay
		// unbound in that case.
		if(mShoppingCarIsEmpty){
			//No sth
			mIncludeHasNothingLayout.setVisibility(View.VISIBLE);
			mIncludeHasSthLayout.setVisibility(View.GONE);
			initEmptyView();
		}else{
			//has sth
			mIncludeHasSthLayout.setVisibility(View.VISIBLE);
			mIncludeHasNothingLayout.setVisibility(View.GONE);
			initNoEmptyView();
		}
	}
	//按商品标记筛选：true取自选商品，false取其余商品
	private ArrayList<ShopCarProductsEntity> getEachData(boolean tag) {
		// Returns a new list that holds the same entity objects, so changing a returned element
		// also changes the matching row in mItems. As a side effect, the loop clears the delete
		// flag on every row of mItems. Example: mItems [shelf A, score B, shelf C] gives [A, C]
		// for true and [B] for false.
		ArrayList<ShopCarProductsEntity> tempEntity = new ArrayList<ShopCarProductsEntity>();
		for(int i=0;i<mItems.size();i++){
			int ProTag = mItems.get(i).getProductFlag();
			mItems.get(i).setProductDeleteFalg(false);
			if(tag){
				if(ProTag == ConstantsZenvaRixUI.SHOPPING_CAR_SHELF){
					tempEntity.add(mItems.get(i));
				}
			}else{
				if(ProTag != ConstantsZenvaRixUI.SHOPPING_CAR_SHELF){
					tempEntity.add(mItems.get(i));
				}
			}
		}
		return tempEntity;
	}

	/**
	 * Looks up the title strings and the two include layouts. It runs again on each onResume.
	 */
	private void initView() {
		mTitleText = getResources().getString(R.string.zenvarix_shopping_car_title_text);
		mRaffleGiftStr = getResources().getString(R.string.zenvarix_shopping_car_gift_raffle_commo_text);
		mGiveGiftStr = getResources().getString(R.string.zenvarix_shopping_car_gift_give_commo_text);

		super.mTitleView = (TopTitleView) findViewById(R.id.top_title);
		super.mTitleView.setTitleText(mTitleText);

		mIncludeHasSthLayout = (RelativeLayout) findViewById(R.id.shopping_car_has_sth);
		mIncludeHasNothingLayout = (RelativeLayout) findViewById(R.id.shopping_car_nothing);
	}

	/**
	 * Builds the non-empty screen, with the shelf tab shown by default. It is called only from
	 * initData when mItems has rows.
	 */
	private void initNoEmptyView() {
		//底部布局
		mShoppingCarBottomLayout = (LinearLayout) findViewById(R.id.shopping_car_bottom_layout);
		//积分商品提示布局
		mScoreCommodityAlertLayout = (RelativeLayout) findViewById(R.id.shopping_car_score_commodity_alert_layout);
		
		mShelfProEmptyLayout = (RelativeLayout) findViewById(R.id.shop_cart_shelf_product_empty_layout);
		mShelfProEmptyLayout.setVisibility(View.GONE);
		//全选布局
		mShoppingCarSelectAllLayout = (RelativeLayout) findViewById(R.id.shopping_car_select_all_layout);
		mShoppingCarSelectAllLayout.setTag(ButtonTag.SelectAll);
		mShoppingCarSelectAllLayout.setOnClickListener(mClickedListener);
		//已选商品，按钮
		mShoppingCarSelectedCommodityTV = (TextView) findViewById(R.id.shopping_car_selected_commodity_tv);
		mShoppingCarSelectedCommodityTV.setTag(ButtonTag.ShoppingCarSelectedTV);
		mShoppingCarSelectedCommodityTV.setOnClickListener(mClickedListener);
		//积分兑换商品按钮
		mShoppingCarScoreCommodityTV = (TextView) findViewById(R.id.shopping_car_score_commodity_tv);
		mShoppingCarScoreCommodityTV.setTag(ButtonTag.ShoppingCarScoreCommdoityTV);
		mShoppingCarScoreCommodityTV.setOnClickListener(mClickedListener);

		//商品信息
		mShoppingCarCommoditiesLV = (ListView) findViewById(R.id.shopping_car_commodities_list_view);	
		// An alias, not a copy: rows removed through mItems also disappear from mEachData while
		// the shelf tab is active.
		mEachData = mItems;
		if(checkShelfPro()){
			shelfProEmpty();
		}else{
			mShoppingCarCommoditiesLV.setVisibility(View.VISIBLE);
			mShelfProEmptyLayout.setVisibility(View.GONE);
			//初始化对应适配器的数据
			notifyProAdapterChange(mEachData);

			// Resets isLongClicked for the shelf positions so that no row starts with its delete
			// control showing.
			setItemDeleteFlag(mShelfScoreTag);
			mShoppingCarCommoditiesLV.setOnItemClickListener(mItemCarClicked);
			mShoppingCarCommoditiesLV.setOnItemLongClickListener(mItemLongCliecked);
			//初始化界面
			showCarCommodity();
			
			//全选图标
			mShoppingCarSelectAllIV = (ImageView) findViewById(R.id.shopping_car_select_all_commodity_iv);
			//总价
			mShoppingCarSelectedTotalMoney = (TextView) findViewById(R.id.shopping_total_price_show_money_tv);
			//显示总价
			setTotalData();
			//结算按钮
			mShoppingCarPayNow = (Button) findViewById(R.id.shopping_car_now_settlement_btn);
			mShoppingCarPayNow.setTag(ButtonTag.ShoppingCarBuyNow);
			mShoppingCarPayNow.setOnClickListener(mClickedListener);
			// Recomputes the total from the entities' selected flags, replacing the value
			// setTotalData has just shown.
			calcTotal();	
			
		}
	}

	/**
	 * Hides the list and the checkout bar and shows the shelf-empty layout instead.
	 */
	private void shelfProEmpty() {
		mShoppingCarCommoditiesLV.setVisibility(View.GONE);
		mShoppingCarBottomLayout.setVisibility(View.GONE);
		mShelfProEmptyLayout.setVisibility(View.VISIBLE);
	}

	private void initEmptyView() {
		mGoShoppingBtn = (Button) findViewById(R.id.shopping_car_empty_go_shoppin_btn);
		mGoShoppingBtn.setTag(ButtonTag.GoShopping);
		mGoShoppingBtn.setOnClickListener(mClickedListener);
	}

	/**
	 * For the lottery-footprints id, builds a GET message with the path and signed parameters in
	 * requestMsg before handing off to super.request. Other ids leave requestMsg as it was.
	 */
	private void requestinfo(int msgId) {
		switch (msgId) {
		//从服务器获取用户抽奖商品记录
		case R.id.users_api_user_lottery_footprints:
			requestMsg = new Message();
			Bundle data = getUserScoreData();
			requestMsg.what = R.id.get;
			requestMsg.obj = "users_api/user_lottery_footprints";
			requestMsg.setData(data);
			break;
		default:
			break;
		}
		super.request(msgId);
	}
	
	private Bundle getUserScoreData() {
		Bundle data = new Bundle();
		// Fetches the first page (page 0), at most 100 records, with status 0.
		data.putString("phone",Preferences.getPhone());
		data.putString("token", Preferences.getToken());
		data.putString("status", "0");
		data.putString("page", "0");
		data.putString("size", "100");
		// The signature covers the same values as the bundle, so any parameter changed here must
		// also change in getUserScoreSignCode.
		data.putString("sign", getUserScoreSignCode());
		return data;
	}

	private String getUserScoreSignCode() {
		tempMap = new HashMap<String,String>();
		tempMap.put("phone", Preferences.getPhone());
		tempMap.put("page", "0");
		tempMap.put("size", "100");
		tempMap.put("status", "0");
		tempMap.put("token", Preferences.getToken());
		// The "t" path entry goes into the signed map only, not into the request bundle.
		tempMap.put("t", "api/users_api/user_lottery_footprints");
		String res = StrUtil.generateSignKey(tempMap);
		return res;
	}

	@Override
	public void handle(int msgId, String data) throws JSONException {
		// The base class handles the response first. Only the lottery-footprints id is parsed
		// here.
		super.handle(msgId, data);
		switch (msgId) {
		case R.id.users_api_user_lottery_footprints:
			// Reloads the stored score rows, so each response starts from the database rows and
			// not from records appended by an earlier response.
			if(ScoreAndLotteryListEntity != null && ScoreAndLotteryListEntity.size() != 0){
				ScoreAndLotteryListEntity.clear();
			}
			ScoreAndLotteryListEntity = dao.selectScoreProduct();
			System.out.println("抽奖商品--"+data);
			JSONObject json1 = new JSONObject(data);
			JSONArray jsArray = json1.getJSONArray("data");
			scoreEntity = new ArrayList<ShopCarProductsEntity>();
			if(scoreEntity != null || scoreEntity.size() != 0){
				scoreEntity.clear();
			}
			// Each record becomes a score-flagged entity with count 1 and is appended to the score
			// list shown on the score tab.
			for (int i = 0; i < jsArray.length(); i++) {
				JSONObject obj = jsArray.optJSONObject(i);
				ShopCarProductsEntity shopItem = new ShopCarProductsEntity();		
				shopItem.setProductID(obj.optInt("activity_id"));
				shopItem.setProductName(obj.optString("name"));
				shopItem.setProductImage3(obj.optString("image"));
				shopItem.setProductPrice(obj.optDouble("price"));
				shopItem.setProductCount(1);
				// The unit is chosen by substring match on the sku, and later checks win. For
				// example, sku "BOT-TI" ends with the "条" unit. A sku that matches none of the
				// three keeps the entity's default unit.
				if(obj.optString("sku").contains("BOT")){
					shopItem.setProductUnit("瓶");
				}
				if(obj.optString("sku").contains("BA")){
					shopItem.setProductUnit("把");
				}
				if(obj.optString("sku").contains("TI")){
					shopItem.setProductUnit("条");
				}
				shopItem.setProductSku(obj.optString("sku"));
				shopItem.setSapId(obj.optString("sap_id"));
				// The footprint_id value is stored through setFormat_sap.
				shopItem.setFormat_sap(obj.optString("footprint_id"));
				shopItem.setNot_send(obj.optInt("not_send"));
				shopItem.setStatus(obj.optString("status"));
				
				shopItem.setProductFlag(ConstantsZenvaRixUI.SHOPPING_CAR_SCORE);
				scoreEntity.add(shopItem);
				ScoreAndLotteryListEntity.add(shopItem);
				// The list refreshes after each appended record. This needs mAdapter, so the
				// non-empty view must already have been built.
				mAdapter.setData(ScoreAndLotteryListEntity);
				mAdapter.notifyDataSetChanged();
				notifyProAdapterChange(ScoreAndLotteryListEntity);

			}

			break;
		default:
			break;
		}
	}

	/**
	 * 同步中奖记录到购物车中
	 */
	private void synMyPrizeList2ShopCart(List<Product> myPrizeList)
	{
		// Adds each prize to the app-wide shop cart as a CartProduct of kind 2 with buy count 1. A
		// null or empty list adds nothing.
		ShopCart shopCart = MainApp.mainApp.getShopCart();
		if (myPrizeList != null && myPrizeList.size() > 0)
		{
			for (int i = 0; i < myPrizeList.size(); i++)
			{
				Product product = myPrizeList.get(i);
				CartProduct cartProduct = new CartProduct(2, product);
				int buyCount = 1;
				cartProduct.setBuyCount(buyCount);
				shopCart.addProduct(cartProduct, this);
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Dispatches on the ButtonTag each view carries. Dialog buttons reach it too, because
	 * showChangeCount passes this listener into ShopCartDialog. A registered view without a
	 * ButtonTag tag would make the switch throw a NullPointerException.
	 */
	View.OnClickListener mClickedListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ButtonTag tag = (ButtonTag) v.getTag();
			switch (tag) {
			case SelectAll:
				isSelectedOrNo();
				break;
			case ShoppingCarSelectedTV:
				// ScoreOrSelfTag is static, so its value outlives this screen until onResume resets it.
				// The long-click and delete handlers use it to decide which list a position refers to.
				ScoreOrSelfTag = true;
				changeTagState(tag);
				byShelfCommodity();
				break;
			// When logged in, requests the lottery records. Otherwise it opens the login screen.
			// In both cases the score list already loaded is shown at once.
			case ShoppingCarScoreCommdoityTV:
				changeTagState(tag);
				ScoreOrSelfTag = false;
				if(Preferences.hasUser()){
					requestinfo(R.id.users_api_user_lottery_footprints);
				}else{
					Intent in = new Intent();
					in.setClass(ShopCartActivity.this, LogInActivity.class);//跳转到登录页面
					startActivity(in);
				}
				byScoreCommodity();
				break;
			// Checkout requires a logged-in user. Otherwise the login screen is opened instead.
			case ShoppingCarBuyNow:
				if(Preferences.hasUser()){
					goBuyNow();
				}else{
					goLogin();
				}
				break;
			case GoShopping:
				goShoppingCenter();
				break;
			case ShopCarNormUp://改变商品规格单位上进
			case ShopCarNormDown://下进
			case ShopCartConfirmBtn://确定
			case PlusDialog:
			case MinusDialog:
				dialogClickedListener(tag);
				break;
			default:
				break;
			}
		}
	};

	
	
	/**
	 * Toggles the delete mark on the row at this position in the active tab's list and mirrors it
	 * into isLongClicked. Only the shelf path recomputes the total. Returning true consumes the
	 * long press, so no item click follows it.
	 */
	AdapterView.OnItemLongClickListener mItemLongCliecked = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			if(ScoreOrSelfTag){
				MyLog.e("Robin","自选商品可以长按操作");
				if(mEachData.get(position).isProductDeleteFalg()){
					mEachData.get(position).setProductDeleteFalg(false);
					ShopCartAdapter.isLongClicked.put(position, false);
				}else{
					mEachData.get(position).setProductDeleteFalg(true);
					ShopCartAdapter.isLongClicked.put(position, true);	
				}
				notifyProAdapterChange(mEachData);
				calcTotal();
			}else{
				MyLog.e("Robin","积分兑换的商品可以有长按操作");
				if(ScoreAndLotteryListEntity.get(position).isProductDeleteFalg()){
					ScoreAndLotteryListEntity.get(position).setProductDeleteFalg(false);
					ShopCartAdapter.isLongClicked.put(position, false);
				}else{
					ScoreAndLotteryListEntity.get(position).setProductDeleteFalg(true);
					ShopCartAdapter.isLongClicked.put(position, true);
				}
				notifyProAdapterChange(ScoreAndLotteryListEntity);
			}
			return true;
		}
	};
	
	
	AdapterView.OnItemClickListener mItemCarClicked = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			// Only self-chosen rows of the shelf tab toggle selection; other items cannot be selected.
			if(mShelfScoreTag && mEachData.get(position).getProductFlag() == ConstantsZenvaRixUI.SHOPPING_CAR_SHELF){
				// Order matters: showCount flips the flag and isSelected, checkIsSelectAll reads
				// isSelected, and calcTotal reads the entity flags.
				showCount(view,position);
				checkIsSelectAll();
				calcTotal();
			}else{
				MyLog.e("非自选商品不可点击或长按");
			}	
		}
	};
	
	/**
	 * 去购买
	 */
	protected void goBuyNow() {
		// A zero total means nothing is selected, or the selected rows have a zero price.
		if(selectedTotal <= 0.0){
			showToast("您还未曾选择商品");
		}else{
			//传递值进入订单确认界面
			if(mEachData.size() != 0){
				// Example: mItems [A shelf selected, B score, C shelf unselected] yields [A, B],
				// then the scoreproductList entries, then the score list rows.
				Intent buyIntent = new Intent(this, ConfirmOrderStep1Activity.class);
				buyIntent.putExtra("from_shopping_car", ConstantsZenvaRixUI.FROM_SHOPPING_CAR);
				ArrayList<ShopCarProductsEntity> tempItems = new ArrayList<ShopCarProductsEntity>();
				ShopCarProductsEntity tempEntity;
				// Replaces mEachData with a filtered shelf list. getEachData(true).get(i) below
				// returns the same entity, because filtering keeps mItems order.
				mEachData = getEachData(true);//自选商品
				for(int i = 0 ; i < mEachData.size() ; i ++){
					tempEntity = mEachData.get(i);
					boolean selected = tempEntity.isProductSelected();
					if(selected){
						tempItems.add(getEachData(true).get(i));
					}
				}
				mEachData = getEachData(false);//其余商品
				for(int i = 0 ; i < mEachData.size() ; i ++){
					tempItems.add(mEachData.get(i));
				}
				for(int i = 0 ; i < ConstantsZenvaRixUI.scoreproductList.size() ; i ++){
					tempItems.add(ConstantsZenvaRixUI.scoreproductList.get(i));
				}
				for(int i = 0 ; i < ScoreAndLotteryListEntity.size() ; i ++){
					tempItems.add(ScoreAndLotteryListEntity.get(i));
				}
				// The list travels as a Serializable extra, so every entity in it must be
				// serializable.
				buyIntent.putExtra("shop_cart_products", tempItems);
				startActivity(buyIntent);
			}else{
				showToast("购物车没有商品");
			}
		}
	}

	/**
	 * Switches the host TabHostActivity to its "Commodity" tab through its static mContext, which
	 * must already be set.
	 */
	protected void goShoppingCenter() {
		TabHostActivity.mContext.mTabHost.setCurrentTabByTag("Commodity");
		TabHostActivity.mContext.changeBtnStates(TabHostActivity.COMMODITY);
	}

	/**
	 * selectAll rebuilds the total from scratch and unSelectedAll zeroes it. setTotalData then
	 * shows the result.
	 */
	protected void isSelectedOrNo() {
		if(!mSelectAllFlag){
			selectAll();
			mSelectAllFlag = true;
		}else{
			unSelectedAll();
			mSelectAllFlag = false;
		}

		//适配器通知
		mAdapter.notifyDataSetChanged();
		//总价数据维护
		setTotalData();
	}

	private void selectAll() {
		selectedTotal = 0;
		ArrayList<ShopCarProductsEntity> selfItems = getEachData(true);
		for(int position=0;position< selfItems.size() ;position++){
			// indexOf matches by entity equality and gives the row's position in mItems, the key
			// isSelected uses. Example: self rows at mItems indices 0 and 2, priced 10 x 2 and 5 x
			// 1 with unit "瓶", give 20 + 5 = 25.
			int index = mItems.indexOf(selfItems.get(position));//列表中的位置
			ShopCartAdapter.isSelected.put(index, true);
			selfItems.get(position).setProductSelected(true);
			ShopCartAdapter.isLongClicked.put(index, false);
			getTotalMenoy(index);
		}
		mShoppingCarSelectAllIV.setBackgroundResource(R.drawable.select_all_checked);
	}

	/**
	 * Clears selection and delete marks on every self-chosen row and zeroes the total without
	 * refreshing the label. onResume relies on this to start each visit unselected.
	 */
	private void unSelectedAll() {
		ArrayList<ShopCarProductsEntity> selfItems = getEachData(true);
		for(int position=0;position< selfItems.size() ;position++){
			int index = mItems.indexOf(selfItems.get(position));//列表中的位置
			ShopCartAdapter.isSelected.put(index, false);
			selfItems.get(position).setProductSelected(false);
			ShopCartAdapter.isLongClicked.put(index, false);
		}
		selectedTotal = 0;
		// Re-fetched from the layout before the icon is reset.
		mShoppingCarSelectAllIV = (ImageView) findViewById(R.id.shopping_car_select_all_commodity_iv);
		mShoppingCarSelectAllIV.setBackgroundResource(R.drawable.select_all_unchecked);
	}

	/**
	 * Adds one row's price times count to selectedTotal. When the unit contains "箱", it also
	 * multiplies by the row's box_bottles. Example: price 12.5, count 2, box_bottles 6 gives 150
	 * for "箱" and 25 for "瓶". The row's unit must not be null.
	 */
	private void getTotalMenoy(int position) {
		selectedEachPrice = mItems.get(position).getProductPrice();
		selectedEachCount = mItems.get(position).getProductCount();
		if(mItems.get(position).getProductUnit().contains("箱")){
			selectedTotal = selectedTotal + selectedEachPrice * selectedEachCount * mItems.get(position).getBox_bottles();
		}else {
			selectedTotal = selectedTotal + selectedEachPrice * selectedEachCount;
		}
	}

	/**
	 * Negative totals are clamped to 0 before formatting, and the label shows the "￥" prefix and
	 * the formatted string.
	 */
	private void setTotalData() {
		if(selectedTotal <= 0){
			selectedTotal = 0;
		}
		selectedTotalStr = doubleToStrKeepTwo(selectedTotal);
		mShoppingCarSelectedTotalMoney.setText("￥" + selectedTotalStr);
	}

	/**
	 * On the first call, creates the adapter, registers this activity as its observer and binds it
	 * to the list. Later calls only swap in the new data. Setting mAdapter to null forces a
	 * rebuild.
	 */
	private void notifyProAdapterChange(List<ShopCarProductsEntity> items) {
		if(mAdapter == null){
			mAdapter = new ShopCartAdapter(this,items);
			//设置监听
			mAdapter.setObserver(this);
			mShoppingCarCommoditiesLV.setAdapter(mAdapter);
		}else{
			mAdapter.setData(items);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Flips the selection of the self-chosen item shown at this position and mirrors the new value
	 * in the adapter's isSelected map at the same position.
	 */
	private void showCount(View view, int position) {
		final ShopCarProductsEntity mDataEntity = mEachData.get(position);
		boolean selected = mDataEntity.isProductSelected();
		if(selected){//true：选中
			selected = false;//selected置为未选中状态
		} else {
			selected = true;//选中状态
		}
		mDataEntity.setProductSelected(selected);
		// The key is the position in mEachData, while selectAll keys by index in mItems. These
		// agree on the shelf tab, where mEachData is mItems.
		ShopCartAdapter.isSelected.put(position, selected);//对应entity刷新
		notifyProAdapterChange(mEachData);
	}

	/**
	 * Every list position of a self-chosen item must already have an entry in isSelected, or
	 * booleanValue() fails.
	 */
	private void checkIsSelectAll() {
		// With no self-chosen rows the loop never runs, so temp stays true and the icon shows as
		// checked.
		boolean temp = true;
		ArrayList<ShopCarProductsEntity> selfItems = getEachData(true);
		for(int i =0; i < selfItems.size();i++){
			boolean booleanValue = ShopCartAdapter.isSelected.get(mItems.indexOf(selfItems.get(i))).booleanValue();
			if(!booleanValue){
				temp = false;
				break;
			}
		}
		if(temp){
			mShoppingCarSelectAllIV.setBackgroundResource(R.drawable.select_all_checked);
		}else{
			mShoppingCarSelectAllIV.setBackgroundResource(R.drawable.select_all_unchecked);
		}		
	}

	/**
	 * Walks all of mItems, so a selected flag on any row counts no matter which tab is active.
	 * Score rows held only in ScoreAndLotteryListEntity are never added.
	 */
	private void calcTotal() {
		selectedTotal = 0;
		for(int i=0;i<mItems.size();i++){
			boolean isSelected = mItems.get(i).isProductSelected();
			if(isSelected){
				getTotalMenoy(i);
			}
		}
		setTotalData();
	}
	

	/**
	 * Reads the count and unit views from mDialog, so showChangeCount must have opened a dialog
	 * first.
	 */
	private void dialogClickedListener(ButtonTag tag) {
		String tempUnit;//存储规格单位
		String tempCount;//存储数量
		TextView countET = (TextView) mDialog.findViewById(R.id.shop_change_count_et);
		TextView unitET = (TextView) mDialog.findViewById(R.id.shop_change_norm_et);
		switch (tag) {
		case ShopCarNormUp:
			tempUnit = unitET.getText().toString();
			// Up changes only "瓶" to "箱", and down does the reverse. Any other unit is written
			// back unchanged.
			if("瓶".equals(tempUnit))tempUnit = "箱";
			unitET.setText(tempUnit);
			break;
		case ShopCarNormDown:
			tempUnit = unitET.getText().toString();
			if("箱".equals(tempUnit))tempUnit = "瓶";
			unitET.setText(tempUnit);
			break;
		case ShopCartConfirmBtn:
			tempCount = countET.getText().toString();
			tempUnit = unitET.getText().toString();
			// An empty count keeps the old one. The new count and unit are written to the
			// database before the dialog closes.
			if(!StrUtil.isNull(tempCount))mEntity.setProductCount(Integer.valueOf(tempCount));//数量设置
			mEntity.setProductUnit(tempUnit);//单位设置
			//刷新列表
			Dao dao = new Dao(this);
			dao.update(mEntity);
			MyLog.e("Robin",countET.getText().toString());
			MyLog.e("Robin",unitET.getText().toString());
			//关闭dialog
			if(mDialog != null){
				mDialog.dismiss();
			}
			// The total is recomputed only when an adapter exists to show the edited row.
			if(mAdapter != null){
				mAdapter.notifyDataSetChanged();
				//重新计算总价
				calcTotal();
			}
			break;
		case PlusDialog://数量部分的+-号处理
			tempCount = countET.getText().toString();
			if(!StrUtil.isNull(tempCount)){
				// Empty text is left as it is. Non-numeric text makes parseInt throw.
				tempCount = String.valueOf(Integer.parseInt(tempCount) + 1);
				countET.setText(tempCount);
			}
			break;
		case MinusDialog:
			tempCount = countET.getText().toString();
			if(!StrUtil.isNull(tempCount)){
				int count = Integer.valueOf(tempCount);
				// The minus button stops at 1. Example: 3 goes to 2, then 1, then stays at 1.
				if(1 == count){
					
				}else{
					tempCount = String.valueOf(count - 1);
					countET.setText(tempCount);
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the screen from the database each time it returns, so cart changes made
		// elsewhere appear here.
		initView();
		//从数据库重新读取
		initData();

		if(!mShoppingCarIsEmpty){//非空状态下
			// Clears all selections and zeroes the total on each return while the cart has rows.
			unSelectedAll();
		}

		//默认选中自选商品标签
		ScoreOrSelfTag = mShelfScoreTag = true;
		// The tab views are assigned only by initNoEmptyView, so they stay null while the cart has
		// always been empty.
		if(mShoppingCarSelectedCommodityTV != null){
			mShoppingCarSelectedCommodityTV.setBackgroundResource(R.drawable.all_commebts_corners_clicked);
			mShoppingCarSelectedCommodityTV.setTextColor(getResources().getColor(R.color.login_page_bg));
			mShoppingCarScoreCommodityTV.setBackgroundColor(Color.TRANSPARENT);
			mShoppingCarScoreCommodityTV.setTextColor(getResources().getColor(R.color.index_middle_right_text));
		}
		MobclickAgent.onResume(this);
	}

	/**
	 * True while the shelf tab is active. Item clicks act only when it is true, and it is passed
	 * into the edit dialog.
	 */
	private boolean mShelfScoreTag = true;//true：货架商品 false：积分兑换商品

	/**
	 * Points mEachData back at mItems and shows the shelf-empty layout when there is nothing to
	 * list.
	 */
	private void byShelfCommodity() {
		//设置状态
		mShelfScoreTag = true;
		setItemDeleteFlag(mShelfScoreTag);
		mEachData = mItems;
		if(checkShelfPro()){
			shelfProEmpty();
		}else{
			notifyProAdapterChange(mEachData);
		}
		
	}

	/**
	 * True when the displayed list is null or has no rows.
	 */
	private boolean checkShelfPro() {
		if(mEachData == null || mEachData.size() == 0 || mEachData.isEmpty()){
			return true;
		}
		return false;
	}

	/**
	 * Always shows the list, even when the score list has no rows.
	 */
	protected void byScoreCommodity() {
		//设置状态
		mShelfScoreTag = false;
		mShoppingCarCommoditiesLV.setVisibility(View.VISIBLE);
		mShelfProEmptyLayout.setVisibility(View.GONE);
		setItemDeleteFlag(mShelfScoreTag);
		mEachData = ScoreAndLotteryListEntity;
		notifyProAdapterChange(mEachData);
		
	}

	/**
	 * Sets isLongClicked entries 0 to n-1 to false, where n is the number of self-chosen rows (tag
	 * true) or other rows of mItems (tag false). Each loop pass calls getEachData again, which
	 * also clears every row's delete flag.
	 */
	private void setItemDeleteFlag(boolean tag) {
		// 初始化数据  
		if(ShopCartAdapter.isLongClicked != null){
			for(int i= 0;i<getEachData(tag).size();i++){
				ShopCartAdapter.isLongClicked.put(i,false);
			}
		}
	}

	/**
	 * Highlights the chosen tab, then changeCommodityLayout shows or hides the checkout bar and
	 * the score alert to match.
	 */
	protected void changeTagState(ButtonTag tag) {
		switch (tag) {
		case ShoppingCarSelectedTV:
			mShoppingCarSelectedCommodityTV.setBackgroundResource(R.drawable.all_commebts_corners_clicked);
			mShoppingCarSelectedCommodityTV.setTextColor(getResources().getColor(R.color.login_page_bg));
			mShoppingCarScoreCommodityTV.setBackgroundColor(Color.TRANSPARENT);
			mShoppingCarScoreCommodityTV.setTextColor(getResources().getColor(R.color.index_middle_right_text));
			break;
		case ShoppingCarScoreCommdoityTV:
			mShoppingCarSelectedCommodityTV.setBackgroundColor(Color.TRANSPARENT);
			mShoppingCarSelectedCommodityTV.setTextColor(getResources().getColor(R.color.index_middle_right_text));
			mShoppingCarScoreCommodityTV.setBackgroundResource(R.drawable.bad_review_corners_clicked);
			mShoppingCarScoreCommodityTV.setTextColor(getResources().getColor(R.color.login_page_bg));
			break;
		default:
			break;
		}
		changeCommodityLayout(tag);
	}

	private void changeCommodityLayout(ButtonTag tag) {
		switch (tag) {
		case ShoppingCarSelectedTV:
			showCarCommodity();
			break;
		case ShoppingCarScoreCommdoityTV:
			showScorePro();
			break;
		default:
			break;
		}
	}

	/**
	 * The score tab hides the checkout bar and shows the score alert. showCarCommodity does the
	 * reverse.
	 */
	private void showScorePro() {
		mShoppingCarBottomLayout.setVisibility(View.GONE);
		mScoreCommodityAlertLayout.setVisibility(View.VISIBLE);
	}

	private void showCarCommodity() {
		mShoppingCarBottomLayout.setVisibility(View.VISIBLE);
		mScoreCommodityAlertLayout.setVisibility(View.GONE);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Called from the adapter. The entity is kept in mEntity so the confirm button can write the
	 * edited count and unit back to it.
	 */
	@Override
	public void showChangeCount(ShopCarProductsEntity entity) {
		mEntity = entity;
		mDialog = new ShopCartDialog(this, mClickedListener,mEntity , mShelfScoreTag);
		mDialog.show();
	}

	/**
	 * Deletes from the active tab's list and from the database. Shelf rows are deleted by id and
	 * score rows by product name.
	 */
	@Override
	public void DeleteProductFromCart(int position,ShopCarProductsEntity entity) {
		if(ScoreOrSelfTag){
			dao.delete(mItems.get(position).getId());
			mItems.remove(position);
			// Asks the tab host's handler to refresh its cart count after a shelf row is removed.
			TabHostActivity.mshopcarCountTextViewHandler.sendEmptyMessage(0);
			mEachData = mItems;
		}else{
			dao.deleteScoreProduct(ScoreAndLotteryListEntity.get(position).getProductName());
			ScoreAndLotteryListEntity.remove(position);
			mEachData = ScoreAndLotteryListEntity;
		}
		// Dropping the adapter makes notifyProAdapterChange build a new one bound to the updated
		// list. The total is then recomputed in case the removed row was selected.
		mAdapter = null;
		notifyProAdapterChange(mEachData);	
		calcTotal();
	}

	/**
	 * Tries the memory cache, then the file cache, then a download. A downloaded bitmap is saved
	 * to both caches, and a file hit is copied into memory. Returns null if every source fails.
	 */
	public Bitmap getBitmap(String url)
	{  
		Bitmap result=memoryCache.getBitmapFromCache(url); 

		if(result==null)
		{  
			result=fileCache.getImage(url);
			if(result==null)
			{  
				result= ImageGetFromHttp.downloadBitmap(url); 
				if(result!=null)
				{
					fileCache.saveBitmap(result, url);
					memoryCache.addBitmapToCache(url, result);
				}		
			}else
			{
				// 添加到内存缓存  
				memoryCache.addBitmapToCache(url, result);
			}
		}

		return result;
	}


}
