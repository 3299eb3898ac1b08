/*
 * Builds a general alert dialog whose title, message and buttons start hidden and appear only as
 * the chained setters fill them. The constructor sizes the window to the screen width minus a
 * margin on each side and inflates the layout at once, so setters work before show(). onCreate
 * runs on the first show and installs that prebuilt view. The buttonNum passed to the
 * three-argument constructor chooses between one shared single button and a left/right pair, and
 * the positive and negative setters fill those accordingly. Every setter returns the same dialog
 * through mShelf, and cleanData drops all the view references.
 */
package com.zenvarix.sujiu.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvarix.sujiu.R;

/**
 * type:
 * 0:No Button
 * 1:one Button
 * 2:two Button
 */
@SuppressLint("ShowToast")
public class ZenvaRixDialog extends Dialog {

	private static final String TAG = "ZenvaRixDialog";
	private Context mContext;
	/*用来转换布局文件*/
	private LayoutInflater mLayoutInflater;
	/*弹窗的主View*/
	private LinearLayout mMainView;
	/*弹窗的主LayoutParams*/
	private LinearLayout.LayoutParams mMainViewlp;
	/*弹窗标题*/
	private TextView mTitleTxt;
	/*消息内容*/
	private TextView mMessageTxt;
	/*按钮们*/
	private Button mDialogLeftBtn, mDialogRightBtn, mDialogSingleBtn;
	/*单个按钮的Layout*/
	private LinearLayout mSingleBtnLayout;
	/*标题*/
	private LinearLayout mTitleLayout;
	/*按钮们*/
	private LinearLayout mBtnsLayout;
	/**
	 * 1:one Button
	 * 2:two Button
	 */
	private int mButtonNum;
	/**
	 * Always this dialog until cleanData sets it to null, after which any chained call on a
	 * setter's result would hit null.
	 */
	private ZenvaRixDialog mShelf;

	public ZenvaRixDialog(Context context) {
		// The one- and two-argument constructors leave mButtonNum at 0, which matches no case in
		// the button setters, so no button can be shown through them.
		this(context, 0);
	}

	public ZenvaRixDialog(Context context, int theme) {
		// A theme of 0 selects R.style.dialog; any other value is used as given.
		super(context, theme == 0 ? R.style.dialog : theme);
		this.mShelf = this;
		mContext = context;
		// initData must come first, because it creates the LayoutInflater that initView inflates
		// with.
		initData();
		initView();
	}

	/**
	 * @param context
	 * @param theme
	 * @param buttonNum 1:one button 2:two button
	 */
	public ZenvaRixDialog(Context context, int theme, int buttonNum) {
		super(context, theme == 0 ? R.style.dialog : theme);
		this.mShelf = this;
		mContext = context;
		mButtonNum = buttonNum;
		initData();
		initView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// The explicit params supply the width, since inflating with a null root drops the layout
		// root's own size.
		setContentView(mMainView, mMainViewlp);
	}

	private void initView() {
		mMainView = (LinearLayout) mLayoutInflater.inflate(R.layout.zenvarix_dialog, null);
		mTitleLayout = (LinearLayout) mMainView.findViewById(R.id.title_layout);
		mTitleTxt = (TextView) mMainView.findViewById(R.id.title_text);
		mBtnsLayout = (LinearLayout) mMainView.findViewById(R.id.alert_dialog_btns_layout);
		mSingleBtnLayout = (LinearLayout) mMainView.findViewById(R.id.dialog_single_btn_layout);
		mMessageTxt = (TextView) mMainView.findViewById(R.id.alert_dialog_message);
		mDialogLeftBtn = (Button) mMainView.findViewById(R.id.dialog_left_btn);
		mDialogRightBtn = (Button) mMainView.findViewById(R.id.dialog_right_btn);
		mDialogSingleBtn = (Button) mMainView.findViewById(R.id.dialog_single_btn);
		// Everything starts hidden so that only the parts a setter touches appear; e.g. a dialog
		// given only setCustomMessage shows the message alone.
		mTitleLayout.setVisibility(View.GONE);
		mTitleTxt.setVisibility(View.GONE);
		mBtnsLayout.setVisibility(View.GONE);
		mSingleBtnLayout.setVisibility(View.GONE);
		mMessageTxt.setVisibility(View.GONE);
		mDialogLeftBtn.setVisibility(View.GONE);
		mDialogRightBtn.setVisibility(View.GONE);
		mDialogSingleBtn.setVisibility(View.GONE);
	}

	/**
	 * 初始化布局转换器和弹窗尺寸
	 */
	public void initData() {
		mLayoutInflater = LayoutInflater.from(mContext);
		int viewWidth = getViewWidth();
		// Height wraps the content, so the dialog grows with the message while the width stays
		// fixed, e.g. 1080 - 2 * 30 = 1020px.
		mMainViewlp = new LinearLayout.LayoutParams(viewWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

	}

	/**
	 * 设置弹窗宽度，计算方式：手机屏幕宽度-（左右间距*2）
	 *
	 * @return
	 */
	private int getViewWidth() {
		int viewMargin = mContext.getResources().getDimensionPixelSize(R.dimen.alert_dialog_view_margin);
		int viewWidth = getScreenWidth() - viewMargin * 2;
		return viewWidth;
	}

	/**
	 * 获取屏幕宽度
	 *
	 * @return
	 */
	private int getScreenWidth() {
		DisplayMetrics dm = mContext.getApplicationContext().getResources().getDisplayMetrics();
		int w_screen = dm.widthPixels;
		return w_screen;
	}

	/**
	 * 设置内容标题
	 *
	 * @param textId
	 */
	public ZenvaRixDialog setTitleTxt(int textId) {
		// Both the title layout and the text itself must be made visible, since initView hid both.
		mTitleLayout.setVisibility(View.VISIBLE);
		mTitleTxt.setVisibility(View.VISIBLE);
		mTitleTxt.setText(textId);
		return mShelf;
	}

	/**
	 * 设置内容标题
	 *
	 * @param text
	 */
	public ZenvaRixDialog setTitleTxt(String text) {
		mTitleLayout.setVisibility(View.VISIBLE);
		mTitleTxt.setVisibility(View.VISIBLE);
		mTitleTxt.setText(text);
		return mShelf;
	}


	/**
	 * 设置内容
	 *
	 * @param mess
	 */
	public ZenvaRixDialog setCustomMessage(String mess) {
		mMessageTxt.setVisibility(View.VISIBLE);
		mMessageTxt.setText(mess);
		return mShelf;
	}

	/**
	 * 设置内容
	 *
	 * @param mess
	 */
	public ZenvaRixDialog setCustomMessage(int mess) {
		mMessageTxt.setVisibility(View.VISIBLE);
		mMessageTxt.setText(mess);
		return mShelf;
	}

	/**
	 * 设置按钮根据type
	 * mDialogSingleBtn / mDialogLeftBtn ,text ,onClickListener
	 *
	 * @param textId
	 */
	public ZenvaRixDialog setPositiveButton(int textId, android.view.View.OnClickListener onClickListener) {
		// Case 1 fills the single button and hides the pair; case 2 fills the left button and
		// hides the single layout, so after a call the two layouts are never shown together.
		switch (mButtonNum) {
			case 1:
				mSingleBtnLayout.setVisibility(View.VISIBLE);
				mDialogSingleBtn.setVisibility(View.VISIBLE);
				mDialogSingleBtn.setText(textId);
				mDialogSingleBtn.setOnClickListener(onClickListener);
				mBtnsLayout.setVisibility(View.GONE);
				break;
			case 2:
				mBtnsLayout.setVisibility(View.VISIBLE);
				mDialogLeftBtn.setVisibility(View.VISIBLE);
				mDialogLeftBtn.setText(textId);
				mDialogLeftBtn.setOnClickListener(onClickListener);
				mSingleBtnLayout.setVisibility(View.GONE);
				break;
		}
		return mShelf;
	}

	/**
	 * 设置按钮根据type
	 * mDialogSingleBtn / mDialogLeftBtn ,text ,onClickListener
	 *
	 * @param text
	 */
	public ZenvaRixDialog setPositiveButton(String text, android.view.View.OnClickListener onClickListener) {
		// Null or empty text shows a short Toast and changes no button; the int overload has no
		// such check.
		if (text != null && !"".equals(text)) {
			switch (mButtonNum) {
				case 1:
					mSingleBtnLayout.setVisibility(View.VISIBLE);
					mDialogSingleBtn.setVisibility(View.VISIBLE);
					mDialogSingleBtn.setText(text);
					mDialogSingleBtn.setOnClickListener(onClickListener);
					mBtnsLayout.setVisibility(View.GONE);
					break;
				case 2:
					mBtnsLayout.setVisibility(View.VISIBLE);
					mDialogLeftBtn.setVisibility(View.VISIBLE);
					mDialogLeftBtn.setText(text);
					mDialogLeftBtn.setOnClickListener(onClickListener);
					mSingleBtnLayout.setVisibility(View.GONE);
					break;
			}
		} else {
			Toast.makeText(mContext, "button text is null or empty string", Toast.LENGTH_SHORT).show();
		}
		return mShelf;
	}

	/**
	 * 设置按钮根据type
	 * mDialogSingleBtn / mDialogRightBtn ,text ,onClickListener
	 *
	 * @param textId
	 */
	public ZenvaRixDialog setNegativeButton(int textId, android.view.View.OnClickListener onClickListener) {
		// In mode 1, the positive and negative setters both write the same single button, so the
		// last call sets its text and listener; e.g. setPositiveButton("OK", a) and then
		// setNegativeButton("Cancel", b) leave one button reading Cancel that calls b.
		switch (mButtonNum) {
			case 1:
				mSingleBtnLayout.setVisibility(View.VISIBLE);
				mDialogSingleBtn.setVisibility(View.VISIBLE);
				mDialogSingleBtn.setText(textId);
				mDialogSingleBtn.setOnClickListener(onClickListener);
				mBtnsLayout.setVisibility(View.GONE);
				break;
			// Mode 2 fills the right button, while the left one keeps whatever the positive setter
			// gave it, or stays hidden if that setter was never called.
			case 2:
				mBtnsLayout.setVisibility(View.VISIBLE);
				mDialogRightBtn.setVisibility(View.VISIBLE);
				mDialogRightBtn.setText(textId);
				mDialogRightBtn.setOnClickListener(onClickListener);
				mSingleBtnLayout.setVisibility(View.GONE);
				break;
		}
		return mShelf;
	}

	/**
	 * 设置按钮根据type
	 * mDialogSingleBtn / mDialogRightBtn ,text ,onClickListener
	 *
	 * @param text
	 */
	public ZenvaRixDialog setNegativeButton(String text, android.view.View.OnClickListener onClickListener) {
		if (text != null && !"".equals(text)) {
			switch (mButtonNum) {
				case 1:
					mSingleBtnLayout.setVisibility(View.VISIBLE);
					mDialogSingleBtn.setVisibility(View.VISIBLE);
					mDialogSingleBtn.setText(text);
					mDialogSingleBtn.setOnClickListener(onClickListener);
					mBtnsLayout.setVisibility(View.GONE);
					break;
				case 2:
					mBtnsLayout.setVisibility(View.VISIBLE);
					mDialogRightBtn.setVisibility(View.VISIBLE);
					mDialogRightBtn.setText(text);
					mDialogRightBtn.setOnClickListener(onClickListener);
					mSingleBtnLayout.setVisibility(View.GONE);
					break;
			}
		} else {
			Toast.makeText(mContext, "button text is null or empty string", Toast.LENGTH_SHORT).show();
		}
		return mShelf;
	}

	@Override
	public void show() {
		super.show();
	}

	public void cleanData() {
		// Clears the view references and mShelf but not mContext or mLayoutInflater; any setter
		// called after this meets a null view.
		mMainView = null;
		mMainViewlp = null;
		mTitleLayout = null;
		mBtnsLayout = null;
		mSingleBtnLayout = null;
		mTitleTxt = null;
		mMessageTxt = null;
		mDialogLeftBtn = null;
		mDialogRightBtn = null;
		mDialogSingleBtn = null;
		mShelf = null;
	}

}
