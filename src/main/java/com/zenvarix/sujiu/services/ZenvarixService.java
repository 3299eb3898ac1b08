/*
 * Long-running background service that, once created, registers the network-state broadcast
 * receiver through the shared NetworkManager and starts the message push listener. It undoes both
 * when destroyed, so the listening lasts exactly as long as the service does.
 */
package com.zenvarix.sujiu.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenvarix.sujiu.manager.MsgPushManager;
import com.zenvarix.sujiu.manager.NetworkManager;
import com.zenvarix.sujiu.model.MyLog;

public class ZenvarixService extends Service{
	private MsgPushManager msgPushManager; //消息推送
	private NetworkManager networkManager; //网络管理器
	
	/**
	 * Returning null means the service cannot be bound and only works when started.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		MyLog.i("AnailService", "anailservice----oncreate");
		
		// 初始化网络状态广播接收者
		networkManager = NetworkManager.getInstance(ZenvarixService.this);
		// 注册网络状态广播接收者
		networkManager.registBroadcast();
		
		// 初始化推广消息服务
		msgPushManager = new MsgPushManager(ZenvarixService.this);
		msgPushManager.startListener();
	}



	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		MyLog.i("AnailService", "anailservice----onstart");
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Assumes onCreate already ran and set both managers; teardown is in the reverse order of
		// setup.
		networkManager.unRegistBroadcast();
		msgPushManager.stopListener();
		MyLog.i("AnailService", "anailservice----onDestroy");
	}
}
