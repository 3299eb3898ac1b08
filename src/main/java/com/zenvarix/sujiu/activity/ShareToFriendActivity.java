/*
 * Presents a screen for recommending the app, offering three options: share by SMS to a picked
 * contact, share text to a WeChat friend, or share an image to the WeChat timeline. onCreate
 * registers with the WeChat SDK and then runs initView before initData, because initData writes
 * into the views that initView looks up. Each option's layout carries a ButtonTag, and a single
 * click listener switches on that tag. The contact path calls staratContactsActivity, and the
 * chosen phone number comes back through onActivityResult, which opens an SMS draft. Both WeChat
 * paths first require a stored user and a supported WeChat API level.
 */
package com.zenvarix.sujiu.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenvarix.sujiu.MyApplication;
import com.zenvarix.sujiu.Preferences;
import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.constents.ButtonTag;
import com.zenvarix.sujiu.constents.ConstantsZenvaRixUI;
import com.zenvarix.sujiu.model.MyLog;
import com.zenvarix.sujiu.utils.DialogUtil;
import com.zenvarix.sujiu.utils.SaveBitmap;
import com.zenvarix.sujiu.utils.StrUtil;
import com.zenvarix.sujiu.view.TopTitleView;

import java.io.File;

public class ShareToFriendActivity extends BaseActivity {
	private static final String TAG = "Share_To_Friend_Activity";

	// Lowest WeChat API level that supports sharing to the timeline
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	private String mFriendPhone;

	private TextView mShareToFriendAlertTv;
	private String mShareToFriendAlertStr;

	private TextView mShareToFriendContactAlertTV;
	private String mShareToFriendContactAlertStr;

	private SpannableStringBuilder mSpanStrBuilder;
	/**
	 * Set by each subStrChangeColor call and overwritten by the next one; only the values from the
	 * last call remain.
	 */
	private int strEndIndex, strStartIndex;

	private RelativeLayout mShareToFriendContactLayout;
	private RelativeLayout mShareToFriendWXLayout;
	private RelativeLayout mShareToFriendCircle;
	IWXAPI api = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prohibitHorizontalScreen();
		setContentView(R.layout.share_to_friend_activity);

		MyApplication.getInstance().addActivity(this);
		// Creates the SDK handle on the application context, so the handle is not tied to this
		// activity's lifetime, and registers the app id with it before any share.
		api = WXAPIFactory.createWXAPI(this.getApplicationContext(),
				"YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
		// initView must come first: initData calls setTitleText and setText on views that are null
		// until findViewById has assigned them.
		initView();
		initData();

	}

	private void initData() {
		mTitleText = this
				.getResources()
				.getString(R.string.zenvarix_share_to_friend_title_text);
		mShareToFriendAlertStr = this
				.getResources()
				.getString(R.string.zenvarix_share_to_friend_alert_text);
		mShareToFriendContactAlertStr = this
				.getResources()
				.getString(R.string.zenvarix_share_to_contact_alert_text);
		mTitleView.setTitleText(mTitleText);

		// The same builder field is reused for the second string, so each TextView keeps its own
		// spanned copy only because setText is called before the field is reassigned.
		mSpanStrBuilder = subStrChangeColor(mShareToFriendAlertStr, ConstantsZenvaRixUI.SUB_STR_END_2);
		mShareToFriendAlertTv.setText(mSpanStrBuilder);

		mSpanStrBuilder = subStrChangeColor(mShareToFriendContactAlertStr, ConstantsZenvaRixUI.SUB_STR_END_3);
		mShareToFriendContactAlertTV.setText(mSpanStrBuilder);

	}

	private void initView() {
		mTitleView = (TopTitleView) findViewById(R.id.top_title);
		mTitleView.setTitleBackButtonVisibility(View.VISIBLE);
		mTitleView.setObserver(this);

		mShareToFriendAlertTv = (TextView) findViewById(R.id.share_to_friend_alert_tv);
		mShareToFriendContactAlertTV = (TextView) findViewById(R.id.share_to_friend_contact_alert_tv);

		mShareToFriendContactLayout = (RelativeLayout) findViewById(R.id.share_to_friend_contact_layout);
		// The tag set here is the value the shared listener casts back to ButtonTag and switches
		// on.
		mShareToFriendContactLayout.setTag(ButtonTag.ShareByContact);
		mShareToFriendContactLayout.setOnClickListener(mClickedListener);

		mShareToFriendWXLayout = (RelativeLayout) findViewById(R.id.share_to_friend_wx_layout);
		mShareToFriendWXLayout.setTag(ButtonTag.ShareByWeiXin);
		mShareToFriendWXLayout.setOnClickListener(mClickedListener);

		mShareToFriendCircle = (RelativeLayout) findViewById(R.id.share_to_friend_circle_layout);
		mShareToFriendCircle.setTag(ButtonTag.ShareFriendCilrcle);
		mShareToFriendCircle.setOnClickListener(mClickedListener);
	}

	/**
	 * Colours num characters starting at the first "1" in t, picking red-like or dark text
	 * depending on which end constant is passed. For example, if "1" sits at index 4 and num is
	 * SUB_STR_END_2, characters 4 up to 4+num (exclusive) get the login_button_bg colour. Any
	 * other num returns the text unstyled.
	 */
	private SpannableStringBuilder subStrChangeColor(String t, int num) {
		SpannableStringBuilder tempBuilder = new SpannableStringBuilder(t);
		strStartIndex = t.indexOf("1");
		strEndIndex = num;
		switch (strEndIndex) {
		case ConstantsZenvaRixUI.SUB_STR_END_2:
			ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources()
					.getColor(R.color.login_button_bg));
			tempBuilder.setSpan(redSpan, strStartIndex, strStartIndex + strEndIndex,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;
		case ConstantsZenvaRixUI.SUB_STR_END_3:
			ForegroundColorSpan darkSpan = new ForegroundColorSpan(getResources()
					.getColor(R.color.login_phone_password_text_color));
			tempBuilder.setSpan(darkSpan, strStartIndex, strStartIndex + strEndIndex,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;
		default:
			break;
		}
		return tempBuilder;
	}

	/**
	 * Runs for every option. It writes the drawable to storage before the switch, so the image
	 * file exists by the time the timeline share reads it.
	 */
	View.OnClickListener mClickedListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ButtonTag tag = (ButtonTag) v.getTag();
			try {
				// A failure while saving is only printed; the click still goes on and builds a
				// File for the path below.
				SaveBitmap.saveImage(BitmapFactory.decodeResource(
						ShareToFriendActivity.this.getResources(),
						R.drawable.tabbar_zenvarix_click),
						"tabbar_zenvarix_click.png");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Must match the folder and name SaveBitmap writes to, or the timeline share points at
			// a missing file.
			filepath = SaveBitmap.getSDPath() + "/css" + "/"+"tabbar_zenvarix_click.png";
			File file = new File(filepath);
			switch (tag) {
			case ShareByWeiXin:
				if (Preferences.hasUser()) {
					ShareToFriendActivity.this.showToast("分享给微信朋友");
					if (!checkWX()) {
						installWXDialog();
					} else {
						shareToFriend(file);
					}

				} else {
					// Without a stored user, the listener sends the user to login and closes this
					// screen instead of sharing.
					goLogin();
					ShareToFriendActivity.this.finish();
				}
				break;
			case ShareByContact:
				ShareToFriendActivity.this.showToast("通讯录分享");
				// The contact picker's result is handled in onActivityResult, which reads the
				// phone extra.
				staratContactsActivity(true);
				break;
			case ShareFriendCilrcle:
				if (Preferences.hasUser()) {
					if (!checkWX()) {
						installWXDialog();
					} else {
						ShareToFriendActivity.this.showToast("分享到朋友圈");
						shareToTimeLine(file);
					}

				} else {
					goLogin();
					ShareToFriendActivity.this.finish();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Returns true only when the installed WeChat reports an API level at or above
	 * TIMELINE_SUPPORTED_VERSION. It reads the SDK handle held by TabHostActivity rather than this
	 * activity's api field.
	 */
	private boolean checkWX() {
		int wxSdkVersion = TabHostActivity.api.getWXAppSupportAPI();
		if (wxSdkVersion >= TIMELINE_SUPPORTED_VERSION) {
			return true;
		} else {
			return false;
		}
	}

	private void installWXDialog() {
		String title = getString(R.string.dialog_title_tip);
		String msg = "您还没有安装微信，您确定要安装微信到您的手机上吗？";
		String ok = getString(R.string.dialog_ok);
		DialogUtil.showDialog(ShareToFriendActivity.this, title, msg, ok,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The fast-double-click guard keeps a quick repeated tap from opening the
						// browser twice.
						if (!StrUtil.isFastDoubleClick()) {
							Uri uri = Uri.parse("http://weixin.qq.com");
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(it);
						}
					}
				});
	}

	// 通过微信客户端发送文本到微信
	private void shareToFriend(File file) {
		// Targets WeChat's share activity directly by component name, so startActivity throws if
		// that component is not present.
		Intent intent = new Intent();
		ComponentName comp = new ComponentName("com.tencent.mm",
				"com.tencent.mm.ui.tools.ShareImgUI");
		intent.setComponent(comp);
		intent.setType("text/plain");// 纯文本
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(
				Intent.EXTRA_TEXT,
				"http://download.example/app/download.html\n【洋河1号】配送酒行\n洋河双沟系列产品，南京市区30分钟到货，保真不贵，赶快来购买哟！");
		startActivity(intent);

	}

	String filepath = "";

	// 通过微信客户端发送图片到朋友圈
	private void shareToTimeLine(File file) {
		// Sends the saved image as a file Uri stream to WeChat's timeline share component.
		Intent intent = new Intent();
		ComponentName comp = new ComponentName("com.tencent.mm",
				"com.tencent.mm.ui.tools.ShareToTimeLineUI");
		intent.setComponent(comp);
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("image/*"); // 分享文件
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any cancelled or failed pick is ignored silently; only RESULT_OK proceeds.
		if (resultCode == Activity.RESULT_OK) {
			mFriendPhone = data.getStringExtra("phone");
			// An empty or missing phone shows an error toast; otherwise the number is normalised
			// by handlePhone before the SMS intent is built.
			if (!StrUtil.isNull(mFriendPhone)) {
				mFriendPhone = StrUtil.handlePhone(mFriendPhone);
				MyLog.e("Dev", mFriendPhone);
				sendSMS(mFriendPhone);
			} else {
				this.showToast(getString(R.string.toast_contacts_info_error));
			}
		}
	}

	private void sendSMS(String friendPhone) {
		// The smsto: scheme with ACTION_SENDTO opens an SMS composer with the recipient and body
		// prefilled; nothing is sent until the user confirms.
		Uri smsToUri = Uri.parse("smsto:" + friendPhone);
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		sendIntent
				.putExtra(
						"sms_body",
						"我正在使用洋河一号下单买酒，很好用，还能拿积分换礼品，快来试试。");
		startActivity(sendIntent);
	}

}
