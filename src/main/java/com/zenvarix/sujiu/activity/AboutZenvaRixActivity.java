/*
 * Builds an about screen: onCreate loads the layout, adds this activity to the application
 * instance, sets the title text and calls initView, which wires the title bar and two clickable
 * rows. Each row carries a ButtonTag, and one shared click listener switches on that tag to show a
 * toast and then call callServicePhone or goWebAddress. The touch and gesture callbacks return
 * false, so none of them consumes events.
 */
package com.zenvarix.sujiu.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.view.TopTitleView;

public class AboutZenvaRixActivity extends SettingMainActivity implements
		GestureDetector.OnGestureListener, View.OnTouchListener {
	private static final String TAG = "About_Yang_He_Activity";
	private RelativeLayout mServicePhoneLayout;
	private RelativeLayout mWebAddressLayout;
	private LinearLayout mAboutLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_zenvarix_activity);
		MyApplication.getInstance().addActivity(this);
		// The title text must be set before initView, because initView hands mTitleText to the
		// title view.
		mTitleText = getResources().getString(R.string.about_zenvarix_title_text);
		initView();
	}

	private void initView() {
		mTitleView = (TopTitleView)findViewById(R.id.top_title);
		mTitleView.setTitleBackButtonVisibility(View.VISIBLE);
		mTitleView.setTitleText(mTitleText);
		mTitleView.setObserver(this);
		
		mServicePhoneLayout = (RelativeLayout)findViewById(R.id.about_service_phone_layout);
		// Every row wired to mClickedListener needs a ButtonTag tag, since onClick casts the tag
		// and switches on it.
		mServicePhoneLayout.setTag(ButtonTag.ServicePhoneNumber);
		mServicePhoneLayout.setOnClickListener(mClickedListener);
		
		mWebAddressLayout = (RelativeLayout)findViewById(R.id.about_zenvarix_web_address_layout);
		mWebAddressLayout.setTag(ButtonTag.WebAddress);
		mWebAddressLayout.setOnClickListener(mClickedListener);
		
		mAboutLayout = (LinearLayout)findViewById(R.id.about_zenvarix_linear_layout);
	}
	
	/**
	 * As a field initializer this exists before onCreate runs, so initView can attach it to both
	 * rows.
	 */
	View.OnClickListener mClickedListener = new View.OnClickListener() {
		public void onClick(View v) {
			ButtonTag tag = (ButtonTag)v.getTag();
			switch (tag) {
			case ServicePhoneNumber:
				showToast("call service phone");
				callServicePhone();
				break;
			case WebAddress:
				showToast("visit web address");
				goWebAddress();
				break;
			// Tags other than these two fall through and do nothing.
			default:
				break;
			}
		}
	};

	/**
	 * Returning false leaves each touch unconsumed, so it reaches the views' normal handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
}
