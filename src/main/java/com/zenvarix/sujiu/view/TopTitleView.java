/*
 * Builds a title bar by inflating a layout into this RelativeLayout, hiding the back button, the
 * change button and every action icon so the hosting screen turns on only the ones it needs
 * through the visibility setters. Each clickable element is tagged with a ButtonTag value and
 * shares one click listener. That listener reads the tag and forwards the click to the matching
 * callback on the TopTitleViewObserver registered with setObserver. Clicks arriving before an
 * observer is set are dropped. Title text goes through setTitleText, which ignores null or empty
 * strings, or through either setText overload, which applies the value directly.
 */
package com.zenvarix.sujiu.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.viewInterface.TopTitleViewObserver;

public class TopTitleView extends RelativeLayout {
	private LayoutInflater mInflater;
	private Context mContext = null;
	private String mTitleText;
	private TextView mTitleTextView;
	private View mContentView;
	private Button mBackButton;
	private ImageView mChangeButton;
	private ImageView mTitleTextRightArrowIV;
	private ImageView mTitleFinishUserInfoIV;
	private ImageView mTitleScanQrCodeIconIV;
	private ImageView mTitleSearchIconIV;
	private ImageView mTitlePhoneIconIV;
	private ImageView mTitleEditIconIV;
	private ImageView mTitleSettingIconIV;
	private ImageView mTitleRulesIconIV;
	private ImageView mTitleIconDelete;
	private ImageView mTitleIconLottery;
	private ImageView mTitleIconLotteryHistory;
	private ImageView mTitleCancelOrderIconIV;
	private TopTitleViewObserver mObserver;
	private Handler handler;
	
	TopTitleView _mShelf;

	/**
	 * The two-argument constructor is the one the framework calls when this view is declared in an
	 * XML layout, so the child views exist as soon as inflation of the parent finishes.
	 */
	public TopTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		createTitleView(context);
	}
	
	/**
	 * Runs from the constructor; each further call inflates and adds another copy of the content
	 * view on top of the first, and rebinds all fields to the new copy.
	 */
	public void createTitleView(Context context) {
		
		mContext = context;

		initView();
		
		// The no-argument Handler binds to the looper of the thread building the view, normally
		// the main thread; handleMessage adds nothing to the default behaviour.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};
	}
	

	/**
	 * The text is kept in mTitleText before display, so a null or empty value replaces the stored
	 * field but leaves the old text on screen: after setTitleText("Home") then setTitleText(""),
	 * the bar still shows "Home".
	 */
	public void setTitleText(String titleText) {
		mTitleText = titleText;
		setTitleData(mTitleText);
	}

	/**
	 * Replacing the observer takes effect on the next click, since the listener reads mObserver at
	 * click time.
	 */
	public void setObserver(TopTitleViewObserver observer) {
		mObserver = observer;
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root drops the root layout parameters declared in the XML, which
		// is why full-width, wrap-height parameters are set explicitly on the next line.
		mContentView = mInflater.inflate(R.layout.top_title_view, null);
		mContentView.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		mBackButton = (Button) mContentView
				.findViewById(R.id.title_back_btn);
		mChangeButton = (ImageView) mContentView.findViewById(R.id.title_change_btn);
		mTitleTextView = (TextView) mContentView
				.findViewById(R.id.title_text_view);
		mTitleTextRightArrowIV = (ImageView)mContentView.findViewById(R.id.title_text_right_arrow_icon);
		mTitleFinishUserInfoIV = (ImageView)mContentView.findViewById(R.id.title_finish_user_info_icon_iv);
		mTitleScanQrCodeIconIV = (ImageView)mContentView.findViewById(R.id.title_scan_qr_code_icon_iv);
		mTitleSearchIconIV = (ImageView)mContentView.findViewById(R.id.title_search_icon_iv);
		mTitlePhoneIconIV = (ImageView)mContentView.findViewById(R.id.title_phone_icon_iv);
		mTitleEditIconIV = (ImageView)mContentView.findViewById(R.id.title_edit_icon_iv);
		mTitleSettingIconIV = (ImageView)mContentView.findViewById(R.id.title_setting_icon_iv);
		mTitleRulesIconIV = (ImageView)mContentView.findViewById(R.id.title_rules_icon_iv);
		mTitleIconDelete = (ImageView)mContentView.findViewById(R.id.title_icon_delete_iv);
		mTitleIconLottery = (ImageView)mContentView.findViewById(R.id.title_icon_lottery_iv);
		mTitleCancelOrderIconIV = (ImageView)mContentView.findViewById(R.id.title_icon_cancel_iv);
		mTitleIconLotteryHistory = (ImageView)mContentView.findViewById(R.id.title_icon_lottery_history_iv);
		
		// Everything starts hidden, so a screen that never calls a visibility setter shows only
		// the title text.
		mBackButton.setVisibility(View.GONE);
		mChangeButton.setVisibility(View.GONE);
		mTitleTextRightArrowIV.setVisibility(View.GONE);
		mTitleFinishUserInfoIV.setVisibility(View.GONE);
		mTitleScanQrCodeIconIV.setVisibility(View.GONE);
		mTitleSearchIconIV.setVisibility(View.GONE);
		mTitlePhoneIconIV.setVisibility(View.GONE);
		mTitleEditIconIV.setVisibility(View.GONE);
		mTitleSettingIconIV.setVisibility(View.GONE);
		mTitleRulesIconIV.setVisibility(View.GONE);
		mTitleIconDelete.setVisibility(View.GONE);
		mTitleIconLottery.setVisibility(View.GONE);
		mTitleIconLotteryHistory.setVisibility(View.GONE);

		mTitleCancelOrderIconIV.setVisibility(View.GONE);
		
		// Listeners are attached before addView, so every element already dispatches by the time
		// it becomes part of this view.
		setClickListener();
		addView(mContentView);
	}
	
	private void setTitleData(String title) {
		// Checks the stored field rather than the parameter; both hold the same value when reached
		// from setTitleText.
		if(mTitleText!=null && !"".equalsIgnoreCase(mTitleText)) {
			mTitleTextView.setText(mTitleText);
		}
	}
	
	//加一个方法设置BackButton可见性
	public void setTitleBackButtonVisibility(int visibal){
		mBackButton.setVisibility(visibal);
	}
	
	//设置标题区域的更改按钮是否显示
	public void setTitleChangeButtonVisibility(int visibal){
		mChangeButton.setVisibility(visibal);
	}
	
	/**
	 * Sets the change button's background drawable; setTitleChangeButtonListView sets the other
	 * drawable, so callers switch between the two images.
	 */
	public void setTitleChangeButtongallery() {
		mChangeButton.setBackgroundResource(R.drawable.hot_commodity_icon);
	}
	
	//设置更改按钮的列表图标
	public void setTitleChangeButtonListView() {
		mChangeButton.setBackgroundResource(R.drawable.hot_commodity2_icon);
	}
	
	/**
	 * Like the other visibility setters, this passes the value straight to setVisibility, so it
	 * expects View.VISIBLE, View.INVISIBLE or View.GONE.
	 */
	public void setTitleTextRightArrowVisibal(int visibal) {
		mTitleTextRightArrowIV.setVisibility(visibal);
	}
	
	public void setTitleFinishUserInfoIconVisibal(int visibal) {
		mTitleFinishUserInfoIV.setVisibility(visibal);
	}
	
	public void setScanQrCodeIconVisibal(int visibal) {
		mTitleScanQrCodeIconIV.setVisibility(visibal);
	}
	
	public void setTitleSearchIconVisibal(int visibal) {
		mTitleSearchIconIV.setVisibility(visibal);
	}
	
	public void setTitlePhoneIconVisibal(int visibal) {
		mTitlePhoneIconIV.setVisibility(visibal);
	}
	
	public void setTitleEditIconVisibal(int visibal) {
		mTitleEditIconIV.setVisibility(visibal);
	}
	
	public void setTitleSettingIconVisibal(int visibal) {
		mTitleSettingIconIV.setVisibility(visibal);
	}
	
	public void setTitleRulesIconVisibal(int visibal) {
		mTitleRulesIconIV.setVisibility(visibal);
	}

	public void setTitleIconDeleteVisibal(int visibal) {
		mTitleIconDelete.setVisibility(visibal);
	}
	
	public void setTitleIconLotteryVisibal(int visibal) {
		mTitleIconLottery.setVisibility(visibal);
	}
	
	public void setTitleIconLotteryHistoryVisibal(int visibal) {
		mTitleIconLotteryHistory.setVisibility(visibal);
	}

	public void setTitleIconCancelOrderVisibal(int visibal) {
		mTitleCancelOrderIconIV.setVisibility(visibal);
	}
	
	/**
	 * Unlike setTitleText, both overloads skip the empty check and do not update mTitleText, so
	 * they can clear the title.
	 */
	public void setText(int resId){
		 mTitleTextView.setText(resId);
	}
	public void setText(String str){
		 mTitleTextView.setText(str);
	}
	
	/**
	 * The field initializer for mOnClickListener runs before the constructor body, so the listener
	 * is already assigned when this method is reached from createTitleView.
	 */
	private void setClickListener() {
		if (mBackButton != null) {
			// The tag is what the shared listener switches on; an element without a ButtonTag
			// would not reach a callback.
			mBackButton.setTag(ButtonTag.TitleBack);
			mBackButton.setOnClickListener(mOnClickListener);
		}
		if(mChangeButton != null) {
			mChangeButton.setTag(ButtonTag.TitleChange);
			mChangeButton.setOnClickListener(mOnClickListener);
		}
		if(mTitleTextRightArrowIV != null) {
			mTitleTextRightArrowIV.setTag(ButtonTag.TitleTextRightArrow);
			mTitleTextRightArrowIV.setOnClickListener(mOnClickListener);
		}
		if(mTitleFinishUserInfoIV != null) {
			mTitleFinishUserInfoIV.setTag(ButtonTag.TitleFinishInfo);
			mTitleFinishUserInfoIV.setOnClickListener(mOnClickListener);
		}
		if(mTitleScanQrCodeIconIV != null) {
			mTitleScanQrCodeIconIV.setTag(ButtonTag.TitleScanQrCode);
			mTitleScanQrCodeIconIV.setOnClickListener(mOnClickListener);
		}
		if(mTitleSearchIconIV != null) {
			mTitleSearchIconIV.setTag(ButtonTag.TitleSearch);
			mTitleSearchIconIV.setOnClickListener(mOnClickListener);
		}
		if(mTitlePhoneIconIV != null) {
			mTitlePhoneIconIV.setTag(ButtonTag.TitlePhone);
			mTitlePhoneIconIV.setOnClickListener(mOnClickListener);
		}
		if(mTitleEditIconIV != null) {
			mTitleEditIconIV.setTag(ButtonTag.TitleEdit);
			mTitleEditIconIV.setOnClickListener(mOnClickListener);
		}
		if(mTitleSettingIconIV != null) {
			mTitleSettingIconIV.setTag(ButtonTag.TitleSetting);
			mTitleSettingIconIV.setOnClickListener(mOnClickListener);
		}
		if(mTitleRulesIconIV != null) {
			mTitleRulesIconIV.setTag(ButtonTag.TitleRules);
			mTitleRulesIconIV.setOnClickListener(mOnClickListener);
		}

		if(mTitleIconDelete != null) {
			mTitleIconDelete.setTag(ButtonTag.TitleDelete);
			mTitleIconDelete.setOnClickListener(mOnClickListener);
		}

		if(mTitleIconLottery != null) {
			mTitleIconLottery.setTag(ButtonTag.TitleLottery);
			mTitleIconLottery.setOnClickListener(mOnClickListener);
		}

		if(mTitleIconLotteryHistory != null) {
			mTitleIconLotteryHistory.setTag(ButtonTag.TitleLotteryHistory);
			mTitleIconLotteryHistory.setOnClickListener(mOnClickListener);
		}

		if(mTitleCancelOrderIconIV != null) {
			mTitleCancelOrderIconIV.setTag(ButtonTag.TitleCancelOrder);
			mTitleCancelOrderIconIV.setOnClickListener(mOnClickListener);
		}
	}

	/**
	 * One listener serves all fourteen tagged elements and tells them apart only by their
	 * ButtonTag, not by view identity.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// The cast depends on the ButtonTag set in setClickListener staying on the view.
			ButtonTag tag = (ButtonTag) v.getTag();
			// Without an observer the click is ignored.
			if(null==mObserver)
			{
				return;
			}
			// Each case calls the observer method for that element and passes the tag along; a tap
			// on the search icon, tagged TitleSearch, leads to
			// onTitleSearchIconClicked(TitleSearch).
			switch (tag) {
			case TitleBack:
				
				mObserver.onTitleBackBtnClicked(tag);

				break;

			case TitleChange:
				mObserver.onTitleChangeBtnClicked(tag);

				break;
				
			case TitleTextRightArrow:
				mObserver.onTitleTextRightArrowClicked(tag);
				break;
				
			case TitleFinishInfo:
				mObserver.onTitleFinishInfoBtnClicked(tag);
				break;
			case TitleScanQrCode:
				mObserver.onTitleScanQrCodeIconClicked(tag);
				break;
				
			case TitleSearch:
				mObserver.onTitleSearchIconClicked(tag);
				break;
				
			case TitlePhone:
				mObserver.onTitlePhoneIconClicked(tag);
				break;
				
			case TitleEdit:
				mObserver.onTitleEditIconClicked(tag);
				break;
				
			case TitleSetting:
				mObserver.onTitleSettingIconClicked(tag);
				break;
				
			case TitleRules:
				mObserver.onTitleRulesIconClicked(tag);
				break;
			case TitleDelete:
				mObserver.onTitleIconDeleteClicked(tag);
				break;
			case TitleLottery:
				mObserver.onTitleIconLotteryClicked(tag);
				break;
			case TitleLotteryHistory:
				mObserver.onTitleIconLotteryHistoryClicked(tag);
				break;
			case TitleCancelOrder:
				mObserver.onTitleCancelOrderIconClicked(tag);
				break;
				
			}
		}

	};

}
