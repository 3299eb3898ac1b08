/*
 * Runs a points lottery screen where the user draws a prize by shaking the phone or pressing the
 * draw button. Each draw starts a short animation on two images and sends a signed POST request.
 * The reply is handled in handle, which stores the points left and then shows the prize in a
 * dialog or shows the error in a toast. snakeTag is shared between the sensor callback, the reply
 * handler and the lifecycle methods, so that one shake sends one request until a reply arrives or
 * the screen resumes. The accelerometer listener is registered in onResume and removed in onPause.
 */
package com.zenvarix.sujiu.activity;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.dialog.ZenvaRixDialog;
import com.zenvarix.sujiu.model.MyLog;
import com.zenvarix.sujiu.utils.ImageFileCache;
import com.zenvarix.sujiu.utils.ImageGetFromHttp;
import com.zenvarix.sujiu.utils.ImageMemoryCache;
import com.zenvarix.sujiu.utils.StrUtil;
import com.zenvarix.sujiu.view.TopTitleView;

import java.text.MessageFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LotteryActivity extends BaseActivity implements SensorEventListener {

	private Button btnLottery;

	private SensorManager mSensorManager;

	private Vibrator vibrator;

	/**
	 * When true, a strong enough shake may start a draw. It is cleared once a shake sends a
	 * request, and set again when a draw reply arrives or the screen resumes.
	 */
	Boolean snakeTag = true;
	/**
	 * Holds the activity_id from the list reply; the draw request itself sends the literal "1".
	 */
	private static String activityId;
	private static final String TAG = "LotteryActivity";
	private ImageFileCache fileCache;
	private ImageMemoryCache memoryCache;
	ImageView image1, image2;
	/**
	 * Raw data string of the last winning draw reply.
	 */
	String Lotterydata;
	private ZenvaRixDialog dialog;
	private ImageView ivShare;
	/**
	 * Prize dialog, kept in a field so the dialog's own button can dismiss it.
	 */
	AlertDialog builder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prohibitHorizontalScreen();
		setContentView(R.layout.lottery_activity);
		MyApplication.getInstance().addActivity(this);
		 // Sends the list request before the views exist; its reply only sets activityId.
		 requestinfo(R.id.sliders_api_lottery_list);

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);

		initView();
		initData();
	}

	// 弹出抽奖物品dialog框

	private void showAlertdialog(String json) throws JSONException {
		builder = new AlertDialog.Builder(this).create();
		// show() runs before the content is replaced, so the custom layout is installed over the
		// layout the dialog sets up when first shown.
		builder.show();
		android.view.Window window = builder.getWindow();
		window.setContentView(R.layout.lotterydialog);
		ImageView lottery_product_imageview = (ImageView) window
				.findViewById(R.id.lottery_dialog_imageview);
		TextView lottery_product_name = (TextView) window
				.findViewById(R.id.lottery_dialog_product_name);
		Button lottery_dialog_btn = (Button) window
				.findViewById(R.id.lottery_dialog_btn);
		lottery_dialog_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.dismiss();

			}
		});

		// The draw's data object is expected to carry a "name" and an "image" path relative to the
		// server image URL.
		JSONObject obj = new JSONObject(json);

		lottery_product_name.setText(obj.optString("name"));
		ImageLoader.getInstance().displayImage(getResources().getString(R.string.server_image_url)
				+ obj.optString("image"), lottery_product_imageview);

	}

	/**
	 * Fills requestMsg for the given id and then passes the id on to super.request. The list id
	 * becomes a GET with only a sign, and the draw id becomes a POST with activity, phone, token
	 * and sign. Both go to the same path. Any other id leaves requestMsg unchanged.
	 */
	public void requestinfo(int msg) {
		switch (msg) {
		case R.id.sliders_api_lottery_list:
			requestMsg = new Message();
			Bundle data = getPointsLottertyListCommodityData();
			requestMsg.what = R.id.get;
			requestMsg.obj = "sliders_api/lottery";
			requestMsg.setData(data);
			break;
		case R.id.sliders_api_lottery:
			requestMsg = new Message();
			data = getPointsLottertyCommodityData();
			requestMsg.what = R.id.post;
			requestMsg.obj = "sliders_api/lottery";
			requestMsg.setData(data);
			break;
		default:
			break;
		}
		super.request(msg);
	}

	/** 积分抽奖列表数据 **/
	private Bundle getPointsLottertyListCommodityData() {
		Bundle data = new Bundle();
		data.putString("sign", getPointsLottertyListCommoditySignKey());

		return data;
	}

	/** 积分抽奖列表商品key值 **/
	private String getPointsLottertyListCommoditySignKey() {
		// The sign covers the "t" key, which is hashed but not sent in the Bundle.
		tempMap = new HashMap<String, String>();
		tempMap.put("t", "api/sliders_api/lottery");
		String res = StrUtil.generateSignKey(tempMap);
		return res;
	}

	/** 积分抽奖数据 **/
	private Bundle getPointsLottertyCommodityData() {
		Bundle data = new Bundle();
		data.putString("activity_id", "1");
		data.putString("user_phone", Preferences.getPhone());
		data.putString("token", Preferences.getToken());
		data.putString("sign", getPointsLottertyCommoditySignKey());

		return data;
	}

	/** 积分抽奖商品key值 **/
	private String getPointsLottertyCommoditySignKey() {
		// The sign map repeats the three fields sent by getPointsLottertyCommodityData, plus "t",
		// so the values hashed match the values posted.
		tempMap = new HashMap<String, String>();
		tempMap.put("activity_id", "1");
		tempMap.put("user_phone", Preferences.getPhone());
		System.out.println("user_phone----------" + Preferences.getPhone());
		tempMap.put("token", Preferences.getToken());
		tempMap.put("t", "api/sliders_api/lottery");
		String res = StrUtil.generateSignKey(tempMap);
		return res;
	}

	@Override
	public void handle(int msgId, String data) throws JSONException {
		super.handle(msgId, data);
		switch (msgId) {
		case R.id.sliders_api_lottery_list:
			JSONObject jsonObj = new JSONObject(data);
			 activityId = jsonObj.optString("activity_id");
			
			 JSONArray  array=jsonObj.getJSONObject("data").getJSONArray("products");
			
			 for (int i = 0; i < array.length(); i++) {
			 array.getJSONObject(i);
			 }

			break;
		case R.id.sliders_api_lottery:
			// Set again on any draw reply, won or lost, so the next shake can trigger a new draw.
			snakeTag = true;
			JSONObject obj = new JSONObject(data);
			// A draw costs points whether it wins or not; the reply's data holds the points left.
			if (obj.optJSONObject("data") != null) {
				// Passing the stored score as the fallback keeps it unchanged when the reply has
				// data but no "scores".
				Preferences.saveUserScore(obj.optJSONObject("data").optString("scores", Preferences.getUserScore()));
			}
			// A true status means a prize, shown from the data object. Otherwise the reply's
			// "error" text is toasted.
			if (obj.optBoolean("status")) {
				Lotterydata = obj.optString("data");
				showAlertdialog(obj.optString("data"));
			} else {

				 Toast.makeText(this, obj.optString("error"),
				          Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 重新获取焦点
		snakeTag = true;
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering while paused stops shakes from firing draws while another screen is on
		// top.
		mSensorManager.unregisterListener(this);
	}

	private void initView() {
		mTitleView = (TopTitleView) findViewById(R.id.top_title);
		mTitleView.setText(R.string.lottery_point);
		mTitleView.setTitleBackButtonVisibility(View.VISIBLE);
		mTitleView.setTitleIconLotteryHistoryVisibal(View.VISIBLE);
		mTitleView.setObserver(this);
		image1 = (ImageView) findViewById(R.id.imageview1);
		image2 = (ImageView) findViewById(R.id.imageview2);
		btnLottery = (Button) findViewById(R.id.lottery_btn_lottery);

	}

	private void initData() {

		String value = getString(R.string.lottery_btn_lottery);
		// MessageFormat replaces the {0} placeholder of the label with the points cost, 100.
		value = MessageFormat.format(value, "100");
		MyLog.e("Dev", "value is " + value);
		btnLottery.setText(value);

		btnLottery.setTag(ButtonTag.Lottery);
		btnLottery.setOnClickListener(cilckListener);
	}

	private OnClickListener cilckListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			ButtonTag tag = (ButtonTag) v.getTag();
			switch (tag) {
			case Lottery:
				// Without a logged-in user, the button opens the login screen instead of drawing.
				if (Preferences.hasUser()) {
					startAnim();
					requestinfo(R.id.sliders_api_lottery);
				} else {
					Intent i = new Intent();
					i.setClass(LotteryActivity.this, LogInActivity.class);
					startActivity(i);

				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onTitleIconLotteryHistoryClicked(ButtonTag type) {
		Intent intent = new Intent(this, LotteryListActivity.class);
		// Closing the gate before leaving stops one more shake from drawing. onResume opens it
		// again.
		snakeTag = false;
		startActivity(intent);
	}

	@Override
	public void onTitleBackBtnClicked(ButtonTag type) {
		snakeTag = false;
		super.onTitleBackBtnClicked(type);
		finish();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		int sensorType = event.sensor.getType();
		float[] values = event.values;

		// mShakeFlag is only ever true in this class, so the real gate is snakeTag.
		if (mShakeFlag && sensorType == Sensor.TYPE_ACCELEROMETER) {

			// 任一方向加速度超过阈值视为摇一摇
			if ((Math.abs(values[0]) > 14 || Math.abs(values[1]) > 14 || Math
					.abs(values[2]) > 14) && snakeTag) {
				startAnim();
				vibrator.vibrate(500);
				requestinfo(R.id.sliders_api_lottery);
				// Closed after the request is sent, so further events from the same shake do
				// nothing until handle receives the reply.
				snakeTag = false;
			}
		}

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	private boolean mShakeFlag = true;

	/**
	 * Runs for 1000 ms in all. image1 moves up by a tenth of its own height for 500 ms, then a
	 * second move toward a tenth down starts at 500 ms. image2 does the same in the opposite
	 * direction, so the two images part and come back.
	 */
	public void startAnim() {
		AnimationSet animup = new AnimationSet(true);

		TranslateAnimation mup0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -0.1f);

		mup0.setDuration(500);

		TranslateAnimation mup1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0.1f);

		mup1.setDuration(500);
		mup1.setStartOffset(500);
		animup.addAnimation(mup0);
		animup.addAnimation(mup1);
		image1.startAnimation(animup);

		AnimationSet animdn = new AnimationSet(true);
		TranslateAnimation mdn0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0.1f);
		mdn0.setDuration(500);

		TranslateAnimation mdn1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -0.1f);
		mdn1.setDuration(500);
		mdn1.setStartOffset(500);
		animdn.addAnimation(mdn0);
		animdn.addAnimation(mdn1);
		image2.startAnimation(animdn);

	}

	/**
	 * Looks in the memory cache first, then the file cache, then downloads from the URL. A file
	 * hit is copied into memory. A download is saved to both caches, and a failed download returns
	 * null. New cache helper objects are built on each call.
	 */
	public Bitmap getBitmap(String url) {

		Bitmap bitmap = null;

		memoryCache = new ImageMemoryCache(this);
		fileCache = new ImageFileCache();

		bitmap = memoryCache.getBitmapFromCache(url);

		if (bitmap == null) {

			bitmap = fileCache.getImage(url);

			if (bitmap == null) {

				bitmap = ImageGetFromHttp.downloadBitmap(url);

				if (bitmap != null) {

					fileCache.saveBitmap(bitmap, url);

					memoryCache.addBitmapToCache(url, bitmap);

				}

			} else {

				memoryCache.addBitmapToCache(url, bitmap);

			}

		}

		return bitmap;

	}
}
