/*
 * Hosts the app's five main screens as tabs of a TabActivity and switches them from a custom
 * bottom bar rather than the TabHost's own indicators. onCreate sets up the WeChat API object, the
 * static mContext and dao, then iniView registers the tabs and wires each bottom-bar layout,
 * tagged with a ButtonTag, to one click listener that selects a tab and repaints the icons through
 * changeBtnStates. Static members let other screens refresh the cart badge, show the error-exit
 * dialog or call exit(), so all of them need onCreate to have run first. Back is handled as a
 * press-twice-to-quit gesture.
 */
package com.zenvarix.sujiu.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.zenvarix.sujiu.MainApp;
import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.constents.ConstantsZenvaRixUI;
import com.zenvarix.sujiu.dao.Dao;
import com.zenvarix.sujiu.dialog.ZenvaRixDialog;
import com.zenvarix.sujiu.manager.BaiduMapManager;
import com.zenvarix.sujiu.model.MyLog;

import org.json.JSONException;

public class TabHostActivity extends TabActivity {
	private static final String TAG = "TabHostActivity";
	/**
	 * Most recently created instance; every static method below reads it, so none of them work
	 * before onCreate has stored it.
	 */
	public static TabHostActivity mContext;

	/**
	 * Tab positions match the order in which iniView adds the tabs, so backToFirst can pass
	 * getCurrentTab() straight to changeBtnStates; adding or reordering tabs must keep both in
	 * step.
	 */
	public static final int YANG_HE_INDEX = 0;
	public static final int COMMODITY = 1;
	public static final int POINT_MARKET = 2;
	public static final int SHOPPING_CAR = 3;
	public static final int PERSONAGE = 4;
	/**
	 * Tab tags; the click listener switches tabs using equal string literals, so renaming a tag
	 * here needs the same change there.
	 */
	public static final String TAB_YANG_HE_INDEX = "Zenvarix";
	public static final String TAB_COMMODITY = "Commodity";
	public static final String TAB_POINT_MARKET = "PointMarket";
	public static final String TAB_SHOPPING_CART = "ShopCart";
	public static final String TAB_PERSONAGE = "Personage";

	private LinearLayout mZenvarixIndexLayout;
	private LinearLayout mCommodityLayout;
	private LinearLayout mPointsMarketLayout;
	private RelativeLayout mShoppingCarLayout;
	private LinearLayout mPersonageLayout;
	private ImageView mZenvarixIndexImageView;
	private ImageView mCommodityImageView;
	private ImageView mPointsMarketImageView;
	private ImageView mShoppingCarImageView;
	private ImageView mPersonageImageView;
	/**
	 * Cart badge text; static so the static handler below and other screens can reach it.
	 */
	public static TextView mOrderFormCount;

	/**
	 * Records the last tab chosen by changeBtnStates.
	 */
	private int initTabIndex = 0;
	public static IWXAPI api;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
	 * the first press always fall outside the two-second window.
	 */
	public long preTime = 0;
	public static Dao dao;

	public TabHost mTabHost;

	public Toast toast;

	/** 更新购物车中商品数量 */
	public static Handler mshopcarCountTextViewHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The badge shows the number of rows returned by dao.select(), so it needs dao and
			// mOrderFormCount set, which onCreate and iniView do.
			mOrderFormCount.setText("" + (dao.select().size()));
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		long startTime = System.currentTimeMillis();
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		// 使用TabActivity需要关联布局
		setContentView(R.layout.tabhost_activity);
		mContext = this;
		// Created before iniView because iniView posts the badge update that reads dao.
		dao = new Dao(mContext);
		// 开启错误报告收集
		MobclickAgent.onError(this);
		MyApplication.getInstance().addActivity(this);
		iniView();
		MyLog.e(TAG, "耗时 ---" + (System.currentTimeMillis() - startTime));
	}

	private void iniView() {
		mTabHost = mContext.getTabHost();
		// Each tab runs its screen as an embedded activity started from the given Intent.
		mTabHost.addTab(mTabHost
				.newTabSpec(TAB_YANG_HE_INDEX)
				.setIndicator(TAB_YANG_HE_INDEX)
				.setContent(new Intent(mContext, ZenvaRixIndexActivity.class)));
		mTabHost.addTab(mTabHost
				.newTabSpec(TAB_COMMODITY)
				.setIndicator(TAB_COMMODITY)
				.setContent(new Intent(mContext, HotProductActivity.class)));
		mTabHost.addTab(mTabHost
				.newTabSpec(TAB_POINT_MARKET)
				.setIndicator(TAB_POINT_MARKET)
				.setContent(new Intent(mContext, PointMallActivity.class)));
		mTabHost.addTab(mTabHost
				.newTabSpec(TAB_SHOPPING_CART)
				.setIndicator(TAB_SHOPPING_CART)
				.setContent(new Intent(mContext, ShopCartActivity.class)));
		mTabHost.addTab(mTabHost
				.newTabSpec(TAB_PERSONAGE)
				.setIndicator(TAB_PERSONAGE)
				.setContent(new Intent(mContext, MyCenterInfoActivity.class)));

		mZenvarixIndexLayout = (LinearLayout) findViewById(R.id.zenvarix_index_Layout);
		mCommodityLayout = (LinearLayout) findViewById(R.id.commodity_Layout);
		mPointsMarketLayout = (LinearLayout) findViewById(R.id.points_market_Layout);
		mShoppingCarLayout = (RelativeLayout) findViewById(R.id.order_form_car_Layout);
		mPersonageLayout = (LinearLayout) findViewById(R.id.personage_Layout);

		mZenvarixIndexImageView = (ImageView) findViewById(R.id.zenvarix_ImageView);
		mCommodityImageView = (ImageView) findViewById(R.id.commodity_ImageView);
		mPointsMarketImageView = (ImageView) findViewById(R.id.points_market_ImageView);
		mShoppingCarImageView = (ImageView) findViewById(R.id.order_form_car_ImageView);
		mPersonageImageView = (ImageView) findViewById(R.id.personage_ImageView);

		mZenvarixIndexLayout.setTag(ButtonTag.ZenvaRixIndex);
		mCommodityLayout.setTag(ButtonTag.Commodity);
		mPointsMarketLayout.setTag(ButtonTag.PointsMarket);
		mShoppingCarLayout.setTag(ButtonTag.OrderFormCar);
		mPersonageLayout.setTag(ButtonTag.Personage);

		mOrderFormCount = (TextView) findViewById(R.id.order_form_count);
		// Fills the badge once at start-up.
		mshopcarCountTextViewHandler.sendEmptyMessage(0);

		mZenvarixIndexLayout.setOnClickListener(mBottomTabBtnClicked);
		mCommodityLayout.setOnClickListener(mBottomTabBtnClicked);
		mPointsMarketLayout.setOnClickListener(mBottomTabBtnClicked);
		mShoppingCarLayout.setOnClickListener(mBottomTabBtnClicked);
		mPersonageLayout.setOnClickListener(mBottomTabBtnClicked);
	}

	View.OnClickListener mBottomTabBtnClicked = new View.OnClickListener() {
		public void onClick(View view) {
			// The tag set in iniView decides which tab to select.
			ButtonTag tag = (ButtonTag) view.getTag();
			switch (tag) {
			case ZenvaRixIndex:
				mTabHost.setCurrentTabByTag("Zenvarix");
				changeBtnStates(YANG_HE_INDEX);
				break;
			case Commodity:
				mTabHost.setCurrentTabByTag("Commodity");
				changeBtnStates(COMMODITY);
				break;
			case PointsMarket:
				mTabHost.setCurrentTabByTag("PointMarket");
				changeBtnStates(POINT_MARKET);
				break;
			case OrderFormCar:
				mTabHost.setCurrentTabByTag("ShopCart");
				changeBtnStates(SHOPPING_CAR);
				break;
			case Personage:
				mTabHost.setCurrentTabByTag("Personage");
				changeBtnStates(PERSONAGE);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 两秒内连按两次返回键退出应用
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_DOWN counts, so the key-up of the same press is not taken as a second press.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			// Example: first press at 10000 ms sets preTime; a second press at 11500 ms gives 1500
			// < 2000 and exits, while one at 12500 ms shows the toast again and restarts the
			// window.
			if ((System.currentTimeMillis() - preTime) < 2000) {
				exit();
				if (toast != null) {
					toast.cancel();
					toast = null;
				}
			} else {
				toast = new Toast(mContext);
				toast = Toast.makeText(mContext,
						mContext.getString(R.string.exit_msg), 2000);
				toast.show();
				preTime = System.currentTimeMillis();
				// Consumes the first press so the default back handling does not close the
				// activity.
				return true;
			}
			return super.dispatchKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 改变底部导航按钮的状态
	 */
	public void changeBtnStates(int btnStats) {
		// The chosen tab gets its highlighted drawable and the other four get their normal ones;
		// the home icon uses tab_zenvarix_index_icon when selected and zenvarix_home otherwise.
		switch (btnStats) {
		case YANG_HE_INDEX:
			mZenvarixIndexImageView
					.setBackgroundResource(R.drawable.tab_zenvarix_index_icon);
			mCommodityImageView
					.setBackgroundResource(R.drawable.tab_zenvarix_hot_shop_icon);
			mPointsMarketImageView
					.setBackgroundResource(R.drawable.tab_zenvarix_score_icon);
			mShoppingCarImageView
					.setBackgroundResource(R.drawable.tab_zenvarix_shopping_car_icon);
			mPersonageImageView
					.setBackgroundResource(R.drawable.tab_zenvarix_personal_icon);
			initTabIndex = YANG_HE_INDEX;
			break;

		case COMMODITY:
			mZenvarixIndexImageView
					.setBackgroundResource(R.drawable.zenvarix_home);
			mCommodityImageView
					.setBackgroundResource(R.drawable.zenvarix_hot_shop_clicked);
			mPointsMarketImageView
					.setBackgroundResource(R.drawable.tab_zenvarix_score_icon);
			mShoppingCarImageView
					.setBackgroundResource(R.drawable.tab_zenvarix_shopping_car_icon);
			mPersonageImageView
					.setBackgroundResource(R.drawable.tab_zenvarix_personal_icon);
			initTabIndex = COMMODITY;
			break;

		case POINT_MARKET:
			mZenvarixIndexImageView
					.setBackgroundResource(R.drawable.zenvarix_home);
			mCommodityImageView
					.setBackgroundResource(R.drawable.tab_zenvarix_hot_shop_icon);
			mPointsMarketImageView
					.setBackgroundResource(R.drawable.zenvarix_score_clicked);
			mShoppingCarImageView
					.setBackgroundResource(R.drawable.tab_zenvarix_shopping_car_icon);
			mPersonageImageView
					.setBackgroundResource(R.drawable.tab_zenvarix_personal_icon);
			initTabIndex = POINT_MARKET;
			break;

		case SHOPPING_CAR:
			mZenvarixIndexImageView
					.setBackgroundResource(R.drawable.zenvarix_home);
			mCommodityImageView
					.setBackgroundResource(R.drawable.tab_zenvarix_hot_shop_icon);
			mPointsMarketImageView
					.setBackgroundResource(R.drawable.tab_zenvarix_score_icon);
			mShoppingCarImageView
					.setBackgroundResource(R.drawable.zenvarix_shopping_car_clicked);
			mPersonageImageView
					.setBackgroundResource(R.drawable.tab_zenvarix_personal_icon);
			initTabIndex = SHOPPING_CAR;
			break;

		case PERSONAGE:
			mZenvarixIndexImageView
					.setBackgroundResource(R.drawable.zenvarix_home);
			mCommodityImageView
					.setBackgroundResource(R.drawable.tab_zenvarix_hot_shop_icon);
			mPointsMarketImageView
					.setBackgroundResource(R.drawable.tab_zenvarix_score_icon);
			mShoppingCarImageView
					.setBackgroundResource(R.drawable.tab_zenvarix_shopping_car_icon);
			mPersonageImageView
					.setBackgroundResource(R.drawable.zenvarix_personal_clicked);
			initTabIndex = PERSONAGE;
			break;

		default:
			break;
		}
	}

	/**
	 * Entry point other screens call to show the error-exit dialog; a JSONException from handle is
	 * logged rather than passed on.
	 */
	public static void sendMsg() {
		try {
			Log.d("httpUrl", "sendMsg()-try");
			handle();
		} catch (JSONException e) {
			Log.d("httpUrl", "catch (JSONException e)" + e);
			e.printStackTrace();
		}
	}

	public static void handle() throws JSONException {
		errorExitDialog();
	}

	public static void errorExitDialog() {
		Log.d("httpUrl", "errorExitDialog");
		String message = mContext.getString(R.string.error_exit_App);
		String okText = mContext.getString(R.string.dialog_btn_text_yes);

		// Built on mContext, so it appears over this host activity whichever tab is showing.
		ZenvaRixDialog mYHDialog = new ZenvaRixDialog(mContext, 0, ConstantsZenvaRixUI.DIALOG_TWO_BTN);
		mYHDialog.setCustomMessage(message);
		// Not cancelable, so the only way out is the button, which quits the app.
		mYHDialog.setCancelable(false);
		// The single button stops the location listener before exiting.
		mYHDialog.setNegativeButton(okText, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d("Tag", "TabHostActivity.stopLocationListener()");
				BaiduMapManager.getInstance(mContext).stopLocationListener();
				exit();
			}
		});
		mYHDialog.show();
	}

	private void exitDialog() {
		Log.d("httpUrl", "exitDialog");
		String title = mContext.getString(R.string.app_name_dialog);
		String message = mContext.getString(R.string.exit_App);
		String okText = mContext.getString(R.string.dialog_btn_text_yes);
		String cancelText = mContext.getString(R.string.dialog_btn_text_cancel);

		// Final so the cancel button's listener can dismiss this same dialog.
		final ZenvaRixDialog mYHDialog = new ZenvaRixDialog(mContext, 0, ConstantsZenvaRixUI.DIALOG_TWO_BTN);
		mYHDialog.setTitle(title);
		mYHDialog.setCustomMessage(message);
		System.out.println("exitdialog----------------------------");
		// Confirming stops location updates and exits; cancelling only closes the dialog.
		mYHDialog.setPositiveButton(okText, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("Tag", "TabHostActivity.stopLocationListener()");
				BaiduMapManager.getInstance(mContext).stopLocationListener();
				exit();

			}
		}).setNegativeButton(cancelText, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mYHDialog.dismiss();
			}
		});
		mYHDialog.show();
	}

	@Override
	public void onBackPressed() {
		Log.d(TAG, "------------------onBackPressed");
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-syncs the bottom bar with whichever tab is current when the host comes back to the
		// front.
		backToFirst();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		backToFirst();
	}

	public static void exit() {
		// Finishes this host, clears data held by MainApp, has MyApplication exit, and finishes
		// the location activity before the process is ended.
		mContext.finish();
		MainApp.mainApp.clearData();
		MyApplication.getInstance().exit();
		LoadBaiduLocationActivity.getInstance().finish();

		// Ends the app's process, so it must stay the last step.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Re-selects the current tab and repaints the icons; for example, if the cart tab, index 3, is
	 * current, changeBtnStates(3) highlights the cart icon. initTabIndex is then reset to the home
	 * index.
	 */
	private void backToFirst() {
		if (mTabHost == null) {
			mTabHost = this.getTabHost();
		}
		if (mTabHost != null) {
			mTabHost.setCurrentTabByTag(mTabHost.getCurrentTabTag());
			changeBtnStates(mTabHost.getCurrentTab());
			initTabIndex = YANG_HE_INDEX;
		}
	}

	/**
	 * Lets a tab's embedded activity receive results that arrive at this host.
	 */
	public interface OnTabActivityResultListener {
		void onTabActivityResult(int requestCode, int resultCode, Intent data);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the tab now on screen is offered the result, and only if it implements the
		// listener.
		Activity subActivity = getLocalActivityManager().getCurrentActivity();

		if (subActivity instanceof OnTabActivityResultListener) {
			OnTabActivityResultListener listener = (OnTabActivityResultListener) subActivity;
			listener.onTabActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows a toast, then switches to the Personage tab and highlights its icon.
	 */
	public void adrressisnull() {
		Toast.makeText(mContext, "这里是tabhost", Toast.LENGTH_LONG).show();
		mTabHost.setCurrentTabByTag("Personage");
		changeBtnStates(PERSONAGE);
		Toast.makeText(mContext, "这里是tabhost", Toast.LENGTH_LONG).show();
	}
}
