/*
 * Launch screen that chooses where the app goes next. onCreate records a first-launch flag and
 * refreshes the stored version, then checks the network. When online, it queues the city-and-cart
 * load and starts the next screen at once. When offline, it registers a network listener and shows
 * a dialog; on reconnect the listener runs the same two steps. Loading the city comes before
 * loading the cart, and the cart load waits for a location callback if no city is known yet.
 */
package com.zenvarix.sujiu.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import cn.jpush.android.api.InstrumentedActivity;

import com.umeng.analytics.MobclickAgent;
import com.zenvarix.sujiu.MainApp;
import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.dao.CartProductDao;
import com.zenvarix.sujiu.manager.BaiduMapManager;
import com.zenvarix.sujiu.manager.NetworkManager;
import com.zenvarix.sujiu.model.MyLog;
import com.zenvarix.sujiu.model.address.City;
import com.zenvarix.sujiu.model.address.HotPlace;
import com.zenvarix.sujiu.model.product.CartProduct;
import com.zenvarix.sujiu.model.product.ShopCart;
import com.zenvarix.sujiu.network.image.Utils;
import com.zenvarix.sujiu.utils.HotPlaceUtil;
import com.zenvarix.sujiu.utils.HttpUtils;
import com.zenvarix.sujiu.utils.StrUtil;

import java.util.List;

/**
 * 启动界面的去向：1.初次安装，2.老版本
 */
public class StartActivity extends InstrumentedActivity {
	
	/**
	 * Static reference to the live launch screen, set in onCreate so other code can reach it
	 * through getInstance.
	 */
	private static StartActivity instance = null;
	public static StartActivity getInstance() {
		Log.d("exit", "StartActivity--getInstance");
		return instance;
	}

	public static void setInstance(StartActivity instance) {
		Log.d("exit", "StartActivity--setInstance");
		StartActivity.instance = instance;
	}

	private static final int WHAT_LOAD_SHOPCART = 0x01;

	private boolean isFirstLoadApp = false;

	/**
	 * Runs on the main looper. A message sent from onCreate is handled only after onCreate
	 * returns, so the city load happens after startNextActivity has already been called.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.d("exit", "StartActivity-Handler-handleMessage");
			switch (msg.what) {
			case WHAT_LOAD_SHOPCART:
				Log.d("exit", "StartActivity-Handler-handleMessage-WHAT_LOAD_SHOPCART");
				loadLocalCity();
				break;

			default:
				break;
			}
		}
	};
	private NetworkManager.INetworkNotifyCallback notifyListener = new NetworkManager.INetworkNotifyCallback() {

		@Override
		public void disConnected() {
		}

		@Override
		public void connected() {
			// The load message is queued before the runnable below on the same handler, so the
			// city load is handled first.
			mHandler.sendEmptyMessage(WHAT_LOAD_SHOPCART);
			// 网络恢复后开启下一个界面 (等广播通知完所有监听再移除本监听)
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					noNetworkDialog.dismiss();
					startNextActivity();
				}
			});
		}
	};

	private AlertDialog noNetworkDialog;

	private long time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("exit", "StartActivity--onCreate");

		setContentView(R.layout.start_activity);
		MyApplication.getInstance().addActivity(this);

		MobclickAgent.onError(this);

		setInstance(this);
		time = System.currentTimeMillis();

		// When StrUtil.isNull reports the stored value as null or empty, this is the first launch,
		// and "false" is written so later launches skip this branch.
		String isFirstLoad = Preferences.get("is_first_load");

		if (StrUtil.isNull(isFirstLoad)) {
			isFirstLoadApp = true;
			Preferences.put("is_first_load", "false");
		}
		MyLog.i("StartActivity", "-----isFirstLoadApp:" + isFirstLoadApp);

		// 刷新预存的版本号
		if (Preferences.getVersion() < Utils.getVersionCode(this)) {
			// For example, with stored version 3 and current version code 4, the install status is
			// saved as true with version 4. startNextActivity reads it through getInstallStatus to
			// pick LoadingActivity.
			Preferences.saveInstallStatus(true, Utils.getVersionCode(this));
		}

		boolean hasNetwork = HttpUtils.isNetworkActive(this);
		MyLog.i("StartActivity", "-----hasNetwork:" + hasNetwork);
		
		if (!hasNetwork) {
			NetworkManager networkManager = NetworkManager
					.getInstance(StartActivity.this);
			// The listener stays registered until startNextActivity removes it after the
			// connection returns.
			networkManager.addNotifyListener(notifyListener);

			showNoNetworkDialog(this);
		} else {
			mHandler.sendEmptyMessage(WHAT_LOAD_SHOPCART);
			// 开启下一个界面
			startNextActivity();
		}
	}

	/**
	 * The isFirstLoadApp argument is not read here. The in-memory cart is cleared first, so the
	 * rows stored under the saved phone number replace it rather than adding to earlier contents.
	 */
	private void loadShopCart(boolean isFirstLoadApp) {
		Log.d("exit", "StartActivity--loadShopCart");
		// 清空购物车
		MainApp.mainApp.getShopCart().cleanData(this);

		String userId = Preferences.getPhone();

		List<CartProduct> cartProductList = CartProductDao.getShopCart(this,
				userId);
		ShopCart shopCart = MainApp.mainApp.getShopCart();
		shopCart.addProduct(cartProductList);
		
	}

	private void loadLocalCity() {
		Log.d("exit", "StartActivity--loadLocalCity");
		
		final BaiduMapManager bm = BaiduMapManager.getInstance(this);

		// If a city is already known, it is applied and the cart is loaded right away. Otherwise
		// both steps wait for the location callback.
		if (bm.getCurCity() != null) {
			MyLog.i("StartActivity",
					"已经拿到定位信（*城市id:"+bm.getCurCity().getCityId()+"城市名字:"+bm.getCurCity().getCityStr()+")");
			HotPlace localCity = new HotPlace(bm.getCurCity());
			MainApp.cityCodeAndName = localCity.readCityCode(this);
			HotPlaceUtil.changeCity(localCity, this);
			loadShopCart(isFirstLoadApp);

		} else {
			MyLog.i("StartActivity", "正在等待定位信息");
			Log.d("Tag", "StartActivity");
			bm.setLoadCityCallback(new BaiduMapManager.ILoadCityCallback() {
				@Override
				public void loadedCurCity(City city) {
					Log.d("exit", "StartActivity--loadedCurCity");
					
					// Clearing the callback first means a later location update does not change
					// the city or reload the cart again.
					bm.setLoadCityCallback(null);

					HotPlace localCity = new HotPlace(bm.getCurCity());
					MainApp.cityCodeAndName = localCity.readCityCode(StartActivity.this);
					HotPlaceUtil.changeCity(localCity, StartActivity.this);
					MyLog.i("StartActivity", "等待定位完成信息:" + city.getName());

					loadShopCart(isFirstLoadApp);
				}
			});
		}
	}

	private void startNextActivity() {
		Log.d("exit", "StartActivity--startNextActivity");

		long time2 = System.currentTimeMillis();
		long t = time2 - time;
		MyLog.i("StartActivity", "-----耗时-----" + t + "毫秒");

		MyLog.i("StartActivity", "-----startNextActivity-----");
		
		// 第一次安装后，第一次打开
		if (Preferences.getInstallStatus()) {
			startActivity(new Intent(this, LoadingActivity.class));
			overridePendingTransition(R.anim.fade, R.anim.hold);
		} else {
			startActivity(new Intent(this, LoadBaiduLocationActivity.class));
			overridePendingTransition(R.anim.fade, R.anim.hold);
		}

		// Removing the listener here also covers the offline path. There it runs from a posted
		// runnable, after the network callback has returned.
		NetworkManager.getInstance(this).removeNotifyListener(notifyListener);
		finish();
	}

	@Override
	public void onResume() {
		Log.d("exit", "StartActivity--onResume");
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		Log.d("exit", "StartActivity--onPause");
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void exit() {
		Log.d("exit", "StartActivity--exit");
		finish();
		// App data is cleared and the process killed, so nothing from this launch survives the
		// back press.
		MainApp.mainApp.clearData();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		exit();
	}

	private void showNoNetworkDialog(final Context context) {
		noNetworkDialog = new AlertDialog.Builder(context).setTitle(R.string.dialog_title_tip)
				.setMessage(R.string.dialog_no_netword)
				.setPositiveButton(R.string.dialog_btn_text_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent;
						// API level 11 and above open the wireless settings action. Older levels
						// name the settings component directly. The cancel button has no listener
						// and only closes the dialog.
						if (Build.VERSION.SDK_INT > 10) { // 3.0以上
							intent = new Intent(
									Settings.ACTION_WIRELESS_SETTINGS);
						} else {
							intent = new Intent();
							ComponentName component = new ComponentName(
									"com.android.settings",
									"com.android.settings.WirelessSettings");
							intent.setComponent(component);
							intent.setAction("android.intent.action.VIEW");
						}
						startActivity(intent);
					}
				}).setNegativeButton(R.string.dialog_btn_text_cancel, null).show();
	}

}
