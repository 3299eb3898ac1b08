/*
 * Keeps one process-wide instance that turns connectivity broadcasts into connected or
 * disconnected callbacks. It records the network state when it is created. After registBroadcast,
 * its receiver compares each connectivity broadcast with that recorded state, updates it, and
 * notifies every listener only when the state flips. Listeners join and leave through
 * addNotifyListener and removeNotifyListener.
 */
package com.zenvarix.sujiu.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.zenvarix.sujiu.model.MyLog;
import com.zenvarix.sujiu.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络管理
 */
public class NetworkManager {

	private Context context;

	private static NetworkManager networkManager;

	private boolean oldState;

	private List<INetworkNotifyCallback> notifyList;

	private NetworkManager(Context context) {
		// 单例比最先调用它的界面活得久, 广播要注册在应用上
		this.context = context.getApplicationContext();
		notifyList = new ArrayList<INetworkNotifyCallback>();
		// 当前网络状况
		oldState = HttpUtils.isNetworkActive(context);
	}

	/**
	 * Creates the instance lazily on the first call; the context passed on any later call is
	 * ignored.
	 */
	public static NetworkManager getInstance(Context context) {
		if (networkManager == null) {
			networkManager = new NetworkManager(context);
		}
		return networkManager;
	}

	/**
	 * 注册网络监听广播
	 */
	public void registBroadcast() {
		IntentFilter intentFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		// Pair each call with one unRegistBroadcast, because Android throws
		// IllegalArgumentException when unregistering a receiver that is not registered.
		context.registerReceiver(networkListenerBdr, intentFilter);
		MyLog.i("NetworkManager", "----registBroadcast-----");
	}

	public void unRegistBroadcast() {
		context.unregisterReceiver(networkListenerBdr);
		MyLog.i("NetworkManager", "----unRegistBroadcast-----");
	}

	public void addNotifyListener(INetworkNotifyCallback notifyListener) {
		// The ArrayList accepts duplicates, so a callback added twice fires twice for each change.
		notifyList.add(notifyListener);
	}

	public void removeNotifyListener(INetworkNotifyCallback notifyListener) {
		notifyList.remove(notifyListener);
	}

	private BroadcastReceiver networkListenerBdr = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction()
					.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				boolean isActive = HttpUtils.isNetworkActive(context);

				if (oldState != isActive) {
					oldState = isActive;
					if (notifyList != null && notifyList.size() > 0) {
						// Callbacks must not add or remove listeners while being notified, since
						// changing the ArrayList during this for-each makes the iteration throw
						// ConcurrentModificationException.
						for (INetworkNotifyCallback notify : notifyList) {
							if (isActive) {
								notify.connected();
							} else {
								notify.disConnected();
							}
						}
					}
				}
			}
		}

	};

	public interface INetworkNotifyCallback {

		/**
		 * 原是没网络连接，网络已连接
		 */
		void connected();

		/**
		 * 原是有网络连接，网络未连接
		 */
		void disConnected();
	}
}
