/*
 * Shows the screen reached after a QR scan. It sets up the title bar, appends the award code to
 * the label's existing text, and routes both buttons through one click listener that switches on
 * each button's ButtonTag. mLoginOrNoFlag is set in initView, where it picks the left button's
 * label, and doLoginOrSavaCode reads it again on click to pick the target activity.
 */
package com.zenvarix.sujiu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.view.TopTitleView;

public class ScanQrCodeWiningActivity extends BaseActivity {

	private static final String TAG = "ScanQrCodeWiningActivity";
	
	private TextView mDuiJiangCodeTV;
	
	/**
	 * 在扫码界面获取的兑奖码
	 */
	private String mAwardCode;
	
	/**
	 * 点击后可以跳到登录或保存兑奖码
	 */
	private Button mScanQrCodeLeftBtn;
	
	/**
	 * 可进行摇奖机会
	 */
	private Button mScanQrCodeRightBtn;
	
	/**
	 * 按钮按下后去到的页面--需要判断当前的登录信息
	 */
	private Intent goIntent;
	
	private String mLoginAward;
	private String mSaveWinCode;
	
	/**
	 * 当前登录状态
	 */
	private int mLoginOrNoFlag = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e(TAG, TAG+"-----oncreate");
		super.onCreate(savedInstanceState);
		prohibitHorizontalScreen();//禁止横屏
		setContentView(R.layout.scan_qr_code_winning_activity);
		MyApplication.getInstance().addActivity(this);
		// initData must run first, because initView appends mAwardCode and chooses between the two
		// strings it loads.
		initData();
		initView();
	}

	private void initData(){
		Log.e(TAG, TAG+"-----initData");
		mAwardCode = "123466";
		mLoginAward = getResources().getString(R.string.zenvarix_login_get_award);
		mSaveWinCode = getResources().getString(R.string.zenvarix_cave_win_code);
	}
	
	private void initView(){
		mTitleView = (TopTitleView) findViewById(R.id.top_title);
		mTitleView.setText(R.string.zenvarix_scan_qr_code_title_text);
		mTitleView.setTitleBackButtonVisibility(View.VISIBLE);
		mTitleView.setScanQrCodeIconVisibal(View.VISIBLE);
		mTitleView.setObserver(this);//注册监听			
		mDuiJiangCodeTV = (TextView) findViewById(R.id.duijiang_code_tv);
		// Appends to the layout's own text instead of replacing it, so the label keeps its prefix.
		mDuiJiangCodeTV.setText(mDuiJiangCodeTV.getText()+mAwardCode);
		mScanQrCodeLeftBtn = (Button) findViewById(R.id.scan_qr_code_left_btn);
		// mBtnClicked switches on this tag, so each button needs its own ButtonTag value.
		mScanQrCodeLeftBtn.setTag(ButtonTag.ScanQrCodeLeftBtn);
		mScanQrCodeLeftBtn.setOnClickListener(mBtnClicked);
		mScanQrCodeRightBtn = (Button) findViewById(R.id.scan_qr_code_right_btn);
		mScanQrCodeRightBtn.setTag(ButtonTag.ScanQeCodeRightBtn);
		mScanQrCodeRightBtn.setOnClickListener(mBtnClicked);
		
		//当前登录状态
		//未登录或登录了--测试时为未登录状态
			mLoginOrNoFlag = 2;		
		
		if(mLoginOrNoFlag==1){
			mScanQrCodeLeftBtn.setText(mSaveWinCode);
		}
		else if(mLoginOrNoFlag==2){
			mScanQrCodeLeftBtn.setText(mLoginAward);
		}	
	}
	
	private void doLoginOrSavaCode(){
		showToast("\ufffd\u01f7\ufffd\ufffd\u00bc");
		// Uses the same flag value that chose the button text in initView, so the label and the
		// destination match.
		switch (mLoginOrNoFlag) {
		case 1://已经登录--保存兑奖号码
			goIntent = new Intent(this,Goods.class);
			break;
		case 2://未登录--登录
			goIntent = new Intent(this,LogInActivity.class);
			break;

		default:
			break;
		}
		startActivity(goIntent);
	}
	
	View.OnClickListener mBtnClicked = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			ButtonTag btnTag = (ButtonTag) v.getTag();
			switch (btnTag) {
				case ScanQrCodeLeftBtn:
					doLoginOrSavaCode();
					break;
				case ScanQeCodeRightBtn:
					showToast("\ufffd\u04bd\ufffd\u03f8\ufffd\ufffd");	
					break;	
				default:
			}
		}
	};
	
}
