/*
 * Polls the server for messages on a timer. The constructor builds one reusable POST Message and a
 * CountDownTimer whose callback calls getMsg. startListener and stopListener only start and stop
 * that timer. Each tick sends a new HttpAsyncTask with the shared Message, the resource timeout
 * and a proxy flag taken from the current network, and the listener ignores every outcome.
 */
package com.zenvarix.sujiu.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Bundle;
import android.os.Message;

import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.model.other.CountDownTimer;
import com.zenvarix.sujiu.network.HttpAsyncTask;
import com.zenvarix.sujiu.network.HttpListener;

import java.util.Locale;

/**
 * 普通消息定期检查发送管理
 */
public class MsgPushManager {

	private Context context;
	private Message requestParam;
	private CountDownTimer countDown;
	private int timeout;
	private int sleepTime = 60000; // 单位：毫秒 每60s请求一次，

	public MsgPushManager(Context context) {
		this.context = context;
		init();
	}

	/**
	 * Runs once from the constructor, so the uuid is read from Preferences only then, and a later
	 * change is not picked up by this instance.
	 */
	private void init() {
		// 请求参数
		requestParam = new Message();
		requestParam.what = R.id.post;
		requestParam.obj = "get_msg";
		Bundle body = new Bundle();
		body.putString("uuid", Preferences.getUUID());
		body.putString("loc_offer_newest", "1111111");
		requestParam.setData(body);
		// 设置超时
		timeout = context.getResources().getInteger(R.integer.time_out);

		countDown = new CountDownTimer(sleepTime,
				new CountDownTimer.ICountDownCallback() {

					@Override
					public void timeToDo() {
						// 发起消息请求
						getMsg();
					}
				});

	}

	public void startListener() {
		// 启动倒计时
		countDown.startCountDown();

	}

	public void stopListener() {
		// 取消倒计时
		countDown.stop();
	}

	// 网络请求返回，不做处理
	private HttpListener IListener = new HttpListener() {

		@Override
		public void onResponse(int rUrl, String response) {

		}

		@Override
		public void onError(int ecode, String msg) {

		}

		@Override
		public void onCanel(int rUrl) {

		}

		@Override
		public void onProgress(int rUrl) {

		}
	};

	// 网络请求
	private void getMsg() {
		// A new task is built on each call because an Android AsyncTask can be executed only once;
		// the same requestParam Message is handed to every task.
		HttpAsyncTask post = new HttpAsyncTask(IListener, 1111111, timeout,
				needSetProxy(), this.context);
		post.execute(requestParam);
	}

	/**
	 * 通过地址信息判断是否需要配置代理
	 */
	private boolean needSetProxy() {
		// No active network or a WIFI network gives false. If the subtype contains "cdma", the
		// result is true only when the default proxy has a host and a port other than -1. On any
		// other mobile network, the result is true when the extra info contains "wap".
		// String.valueOf turns a null subtype or extra info into the text "null", which matches
		// neither test, so those cases give false instead of throwing.
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = connManager.getActiveNetworkInfo();
		if (mobNetInfo != null && !"WIFI".equals(mobNetInfo.getTypeName())) {
			if (String.valueOf(mobNetInfo.getSubtypeName()).toLowerCase(Locale.getDefault())
					.contains("cdma")) {
				return (Proxy.getDefaultHost() == null || Proxy
						.getDefaultPort() == -1) ? false : true;
			} else {
				return String.valueOf(mobNetInfo.getExtraInfo()).contains("wap");
			}
		}
		return false;
	}
}
