/*
 * Runs a repeating tick. startCountDown starts a thread that posts message 1 to a Handler bound to
 * the creating thread's Looper, then sleeps sleep_time milliseconds, until stop sets the volatile
 * flag. The Handler calls timeToDo for each message on that thread.
 */
package com.zenvarix.sujiu.model.other;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
public class CountDownTimer{
	private int sleep_time = 0;
	private volatile boolean isStoped = false;
	private ICountDownCallback callback = null;
	private Handler mHander = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				if(callback != null){
					callback.timeToDo();
				}
				break;
			}
		}
	};
	public CountDownTimer(int sleeptime,ICountDownCallback callback){
		this.sleep_time = sleeptime;
		this.callback = callback;
	}
	public void stop(){
		isStoped = true;
	}
	public void startCountDown(){
		new Thread(){
			public void run() {
				// The first tick is posted before any sleep. stop is seen only after the current
				// sleep ends, and since the flag is never reset, a later start exits at once.
				while(!isStoped){
					mHander.sendEmptyMessage(1);
					try {
						sleep(sleep_time);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
		}.start();
	}
	public static interface ICountDownCallback{
		/**
		 * 一直循环
		 */
		public void timeToDo();
	}
}
