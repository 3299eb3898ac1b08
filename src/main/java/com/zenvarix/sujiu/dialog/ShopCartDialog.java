/*
 * Shows a dialog for editing one shopping-cart entry: its count and unit, step controls for each,
 * and a confirm button. onCreate sets the layout and initView finds the views. initView also shows
 * or hides the unit step controls based on the showContent flag. initData fills in the text and
 * routes every control to the caller's listener, tagging each one with a ButtonTag so the listener
 * can tell them apart. The dialog itself changes no values.
 */
package com.zenvarix.sujiu.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.model.ShopCarProductsEntity;

public class ShopCartDialog extends BaseDialog {

	private Context mContext;
	/**
	 * Fixed at construction and read only once in initView, so it decides the unit controls'
	 * visibility for the life of the dialog.
	 */
	private boolean mShowContent;

	private TextView mCountET, mNormET;
	private LinearLayout mPlusIV, mMinusIV, mUpNormIV, mDownNormIV;
	private Button mConfirmBtn;

	private View.OnClickListener mClickListener;

	private ShopCarProductsEntity mEntity;

	public ShopCartDialog(Context context, View.OnClickListener listener, ShopCarProductsEntity entity, boolean showContent) {
		super(context);
		mContext = context;
		mClickListener = listener;
		this.mEntity = entity;
		mShowContent = showContent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.shop_cart_dialog);

		initView();
		initData();

	}

	private void initView() {
		mCountET = (TextView) findViewById(R.id.shop_change_count_et);
		mPlusIV = (LinearLayout) findViewById(R.id.shop_change_count_up_icon_iv);
		mMinusIV = (LinearLayout) findViewById(R.id.shop_change_count_down_icon_iv);
		mNormET = (TextView) findViewById(R.id.shop_change_norm_et);
		mUpNormIV = (LinearLayout) findViewById(R.id.shop_change_norm_up_icon_iv);
		mDownNormIV = (LinearLayout) findViewById(R.id.shop_change_norm_down_icon_iv);
		mConfirmBtn = (Button) findViewById(R.id.shop_cart_confirm_count_btn);
		if (mShowContent) {
			mUpNormIV.setVisibility(View.VISIBLE);
			mDownNormIV.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the hidden controls' space, so the layout does not
			// shift between the two modes.
			mUpNormIV.setVisibility(View.INVISIBLE);
			mDownNormIV.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// String.valueOf turns the count into text; a bare int passed to setText would be taken as
		// a string resource id.
		mCountET.setText(String.valueOf(mEntity.getProductCount()));
		mNormET.setText(mEntity.getProductUnit());
		mPlusIV.setTag(ButtonTag.PlusDialog);
		mPlusIV.setOnClickListener(mClickListener);
		mMinusIV.setTag(ButtonTag.MinusDialog);
		mMinusIV.setOnClickListener(mClickListener);
		// The unit controls get a listener even when invisible, but invisible views receive no
		// touches, so these fire only when showContent was true.
		mUpNormIV.setTag(ButtonTag.ShopCarNormUp);
		mUpNormIV.setOnClickListener(mClickListener);
		mDownNormIV.setTag(ButtonTag.ShopCarNormDown);
		mDownNormIV.setOnClickListener(mClickListener);
		// Confirm goes to the same listener as the step controls, so any saving of the edited
		// count or unit happens there.
		mConfirmBtn.setTag(ButtonTag.ShopCartConfirmBtn);
		mConfirmBtn.setOnClickListener(mClickListener);
	}
}
