/*
 * Startup screen that waits for BaiduMapManager to report a current city, stores it as the app's
 * city, and then either opens TabHostActivity or shows a dialog that exits. onCreate starts a
 * background task that reads the Date header of a remote web page into the static date field, and
 * then calls loadLocalCity. loadLocalCity either uses a city that is already known or registers a
 * callback that runs again while the located city's code is 0. start compares the fetched date
 * with a fixed cutoff: a later date shows the exit dialog, otherwise the tab screen opens and this
 * activity finishes.
 */
package com.zenvarix.sujiu.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.zenvarix.sujiu.MainApp;
import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.dialog.ZenvaRixDialog;
import com.zenvarix.sujiu.manager.BaiduMapManager;
import com.zenvarix.sujiu.model.MyLog;
import com.zenvarix.sujiu.model.address.City;
import com.zenvarix.sujiu.model.address.HotPlace;
import com.zenvarix.sujiu.utils.HotPlaceUtil;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LoadBaiduLocationActivity extends BaseActivity {
	/**
	 * Static reference set in onCreate so other code can reach this activity.
	 */
	private static LoadBaiduLocationActivity instance;
	public static LoadBaiduLocationActivity getInstance() {
		return instance;
	}

	public static void setInstance(LoadBaiduLocationActivity instance) {
		LoadBaiduLocationActivity.instance = instance;
	}
private class FocusDataTask extends AsyncTask<Void, Void, String[]> {
		
		String text = "";
		

		@Override
		protected String[] doInBackground(Void... params) {
			try {
			    //取得资源对象
			    URL url = new URL("http://www.bjtime.cn");
			    //生成连接对象
			    URLConnection uc = url.openConnection();
			    //发出连接
			    uc.connect();
			    //取得网站日期时间
			    long ld = uc.getDate();
			    // The only output of the task; start waits until this field is non-null.
			    date = new Date(ld);
			} catch (IOException e) {
			    e.printStackTrace();
			}
			// Returns no result, and onPostExecute does nothing with it.
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {

			

		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loadbaidulocation);
		FocusDataTask focusDateTask10101 = new FocusDataTask();
		// Runs on the thread pool, so the fetch goes on while the main thread proceeds into
		// loadLocalCity and start.
		focusDateTask10101.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		MyApplication.getInstance().addActivity(this);
		setInstance(this);
		// Prepared here and used by start to open the tab screen.
		intent = new Intent();
		intent.setClass(this, TabHostActivity.class);

		loadLocalCity();



	}

	private void errorExitDialog(final String error) {
		Log.d("httpUrl", "errorExitDialog");
		String message = error;
		String okText = getString(R.string.dialog_btn_text_yes);
		ZenvaRixDialog mYHDialog = new ZenvaRixDialog(this,0,2);
		mYHDialog.setCustomMessage(message);
	    mYHDialog.setCancelable(false);
	    mYHDialog.setNegativeButton(okText, new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("Tag", "TabHostActivity.stopLocationListener()");
				// Ends the whole process, and the dialog cannot be cancelled, so this button is
				// the only way out of it.
				System.exit(0);			
			}
		});
		mYHDialog.show();
	}

	private Intent intent;
	public static Date date;

	private void start() {
		String strFirstDate = "20150831235959";//2015-8-31 23:59:59
		  SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		  //将字符串转换为date类型
		  SimpleDateFormat  sm = new SimpleDateFormat("yyyyMMddHHmmss",  Locale.getDefault());
		  Date time = null;
		  try {
		  	time = sm.parse(strFirstDate);
		  } catch (ParseException e) {
		  	e.printStackTrace();
		  }
		// Loops until FocusDataTask has stored date.
		while (true) {
			if(date != null){
				break;
			}
		}
		
		// compareTo returns a value above 0 when the fetched server date is after the cutoff.
		if(date.compareTo(time) > 0){//compareTo() 方法 比较两个日期的大小  前者大 返回1 相等为0 后者大 为-1
			errorExitDialog("对不起，授权已经到期");
		}else{
			startActivity(intent);
			finish();
		}
	}

	private void loadLocalCity() {
		final BaiduMapManager bm = BaiduMapManager.getInstance(this);
		
		if (bm.getCurCity() != null) {
			// A city that is already known is used only when its code is nonzero.
			if(bm.getCurCity().getCode() != 0){
			
			MyLog.i(
					"StartActivity",
					"已经拿到定位信（" + "*城市id:" + bm.getCurCity().getCityId()
							+ "城市名字:" + bm.getCurCity().getCityStr() + ")");
			HotPlace localCity = new HotPlace(bm.getCurCity());
			MainApp.cityCodeAndName = localCity.readCityCode(LoadBaiduLocationActivity.this);
			HotPlaceUtil.changeCity(localCity, LoadBaiduLocationActivity.this);
			start();
			}
			
		}else
		{Log.d("Tag", "LoadBaiduLocationActivity");
			// The city is not yet located, so the work continues when BaiduMapManager calls back
			// with a result.
			bm.setLoadCityCallback(new BaiduMapManager.ILoadCityCallback() {

				@Override
				public void loadedCurCity(City city) {

					HotPlace localCity = new HotPlace(bm.getCurCity());
					MainApp.cityCodeAndName = localCity.readCityCode(LoadBaiduLocationActivity.this);
					HotPlaceUtil.changeCity(localCity, LoadBaiduLocationActivity.this);

					MyLog.i("StartActivity", "等待定位完成信息:" + city.getName());
					// A code of 0 counts as a failed location: a toast is shown and loadLocalCity
					// runs again.
					if (bm.getCurCity().getCode() == 0) {
						System.out.println("定位不成功----从新定位");
						Toast.makeText(LoadBaiduLocationActivity.this, "定位不成功！",
								Toast.LENGTH_LONG).show();
						loadLocalCity();
						
					} else {
						// Clears the callback before start, so a later location result does not
						// run start a second time.
						bm.setLoadCityCallback(null);
						System.out.println("定位成功----"
								+ bm.getCurCity().getCityStr());
						start();				
					}
				}
			});
		}

	}

	private void exit() {
		finish();
		MainApp.mainApp.clearData();
		// Kills the process after clearing the app data, so pressing back on this screen exits the
		// app entirely.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		exit();
	}

}
