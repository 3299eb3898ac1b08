/*
 * Keeps process-wide state: the static instance and preferences handle, one cart, the logged-in
 * user and the contact list. onCreate sets the statics before anything else runs, then starts
 * image loading, push, a background contact load and ZenvarixService. Callers learn that contacts
 * are ready by polling isContactLoaded or by registering one ICallback.
 */
package com.zenvarix.sujiu;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenvarix.sujiu.callback.ICallback;
import com.zenvarix.sujiu.callback.ILoadCallback;
import com.zenvarix.sujiu.callback.MyAny;
import com.zenvarix.sujiu.model.contact.VisibleContactList;
import com.zenvarix.sujiu.model.product.ShopCart;
import com.zenvarix.sujiu.model.user.UserInfo;
import com.zenvarix.sujiu.services.ZenvarixService;

/**
 * 应用入口: 全局的 SharedPreferences、购物车、当前用户和联系人列表都放在这里.
 */
public class MainApp extends Application {

	public static MainApp mainApp;
	public static SharedPreferences mSharedPreferences;
	// {城市名, 城市编码}, 定位后由 HotPlace.readCityCode 填入
	public static String[] cityCodeAndName;

	private ShopCart shopCart = new ShopCart();
	private UserInfo user;
	private VisibleContactList visibleContactList = new VisibleContactList();
	/**
	 * Stays false until loadedCallback runs; before that, getVisibleContactList returns the empty
	 * list created with the object.
	 */
	private boolean contactLoaded = false;
	/**
	 * Only one listener is held, and a later setCallback replaces it. A listener set after loading
	 * has finished is never called.
	 */
	private ICallback callback;

	@Override
	public void onCreate() {
		super.onCreate();
		// Preferences 和各界面都通过这两个静态字段取值, 必须最先赋值
		mainApp = this;
		mSharedPreferences = getSharedPreferences("zenvarix", Context.MODE_PRIVATE);

		// 各处直接调用 displayImage, 这里统一初始化
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		JPushInterface.init(this);

		loadContacts();

		startService(new Intent(this, ZenvarixService.class));
	}

	/**
	 * 在后台线程读取联系人, 读完后在 UI 线程标记已加载并通知等待的界面.
	 */
	private void loadContacts() {
		new MyAny(this, new ILoadCallback() {
			@Override
			public Object run() {
				VisibleContactList list = new VisibleContactList();
				list.initFromDb(MainApp.this);
				return list;
			}

			@Override
			public void loadedCallback(Object result) {
				// The loaded list replaces the field rather than filling it, so a reference taken
				// from getVisibleContactList earlier still points to the old, empty list.
				visibleContactList = (VisibleContactList) result;
				contactLoaded = true;
				if (callback != null) {
					callback.contactsLoadedCallback();
				}
			}
		}).execute();
	}

	/**
	 * 全局唯一的购物车
	 */
	public ShopCart getShopCart() {
		return shopCart;
	}

	/**
	 * 退出或注销时清空当前用户和内存中的购物车; 本地保存的登录信息由 Preferences.deleteUser 处理.
	 */
	public void clearData() {
		user = null;
		// The cart is emptied in place, not replaced, so references already obtained from
		// getShopCart stay valid.
		shopCart.clear();
	}

	public VisibleContactList getVisibleContactList() {
		return visibleContactList;
	}

	public boolean isContactLoaded() {
		return contactLoaded;
	}

	public void setCallback(ICallback callback) {
		this.callback = callback;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	/**
	 * 未登录时为 null
	 */
	public UserInfo getUserInfo() {
		return user;
	}
}
