/*
 * Drives the personal centre and the screens it leads to (my info, avatar, complete profile,
 * settings, feedback, sharing, contacts and member levels) through Robolectric against the test
 * server, and checks both what each screen shows and what the server ends up storing. Most tests
 * log in first and build the centre with personalCentre, which waits until the user reply has been
 * applied. open and returnResult stand in for the system by starting the requested screen from its
 * real intent and handing its result back. addressBook fills MainApp's contact list by hand, and
 * row and recommend then work through the contacts list built from it.
 */
package com.zenvarix.sujiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zenvarix.sujiu.activity.AboutZenvaRixActivity;
import com.zenvarix.sujiu.activity.ContactsActivity;
import com.zenvarix.sujiu.activity.FeedBackActivity;
import com.zenvarix.sujiu.activity.FinishMyInfoActivity;
import com.zenvarix.sujiu.activity.GiveRequestScoreActivity;
import com.zenvarix.sujiu.activity.MemberHierarchyActivity;
import com.zenvarix.sujiu.activity.MyInfoCenterActivity;
import com.zenvarix.sujiu.activity.MyScoreDetailActivity;
import com.zenvarix.sujiu.activity.OrderStateActivity;
import com.zenvarix.sujiu.activity.PersonageActivity;
import com.zenvarix.sujiu.activity.SettingChangePasswordActivity;
import com.zenvarix.sujiu.activity.SettingMainActivity;
import com.zenvarix.sujiu.activity.SettingNickNameActivity;
import com.zenvarix.sujiu.activity.SettingUserSexActivity;
import com.zenvarix.sujiu.activity.ShareToFriendActivity;
import com.zenvarix.sujiu.activity.TabHostActivity;
import com.zenvarix.sujiu.dialog.UserInfoDialog;
import com.zenvarix.sujiu.dialog.ZenvaRixDialog;
import com.zenvarix.sujiu.model.ClubberLevelInfo;
import com.zenvarix.sujiu.model.contact.Contacts;
import com.zenvarix.sujiu.model.contact.ContactsData;
import com.zenvarix.sujiu.model.contact.VisibleContactList;
import com.zenvarix.sujiu.view.LoadingDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Personal centre, my info, complete profile, settings, feedback, sharing and contacts against the replacement server. */
public class ProfileTest extends AppTest {
	/** The seeded second member of the replacement server. */
	private static final String PHONE_FRIEND = "13900000000";

	/**
	 * Throws ClassCastException if the view is not a TextView or a subclass of it.
	 */
	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/**
	 * Robolectric's most recently created dialog, which is not necessarily one that is still
	 * showing.
	 */
	private static Dialog newestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Clicks the view and starts the screen it asks for, with the intent the app built. */
	private static <T extends Activity> T open(Activity from, int viewId, Class<T> screen) {
		// The screen is built from the started intent itself, so any extras the app attached reach
		// it; peeking first lets the class check fail before that intent is consumed.
		from.findViewById(viewId).performClick();
		Intent next = shadowOf(from).peekNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	/** Hands the result the finished screen set back to the screen that asked for it. */
	private static void returnResult(Activity caller, Activity finished) {
		// Consumes the caller's pending for-result request, because receiveResult needs that same
		// intent to match the request code the screen is waiting on.
		Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
		shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** The personal centre after login, once the server's user reply has been shown. */
	private ActivityController<PersonageActivity> personalCentre() throws Exception {
		ActivityController<PersonageActivity> c = Robolectric.buildActivity(PersonageActivity.class).setup();
		// Both conditions are needed: the stored address only appears once the server's user reply
		// is saved, and the all-orders count only fills in once the screen has shown it.
		waitFor(() -> !Preferences.getXiangxidizhi().isEmpty() && !text(c.get(), R.id.my_center_all_orders_count_tv).isEmpty());
		return c;
	}

	private MyInfoCenterActivity myInfo(PersonageActivity centre) throws Exception {
		MyInfoCenterActivity info = open(centre, R.id.my_center_user_name_mamber_layout, MyInfoCenterActivity.class);
		// The base value reads "/0" until the member levels arrive, so any other text means the
		// growth ring has been computed.
		waitFor(() -> !"/0".equals(text(info, R.id.my_user_info_base_growth_value_tv)));
		return info;
	}

	/** Birthday, email and QQ, which no screen edits, stay as the server holds them. */
	private static void assertUneditedDetailsKept(Map<String, Object> user) {
		// These values come from the server's seeded user; a save that rebuilt the user from
		// screen fields alone would blank them.
		assertEquals("1990-1-1", user.get("birthday"));
		assertEquals("demo@mail.example", user.get("email"));
		assertEquals("10000", user.get("qq"));
	}

	@Test
	public void personalCentreShowsServerUserAndOrderCounts() throws Exception {
		login(PHONE, PASSWORD);
		PersonageActivity centre = personalCentre().get();
		assertEquals("演示用户", text(centre, R.id.my_center_user_name_tv));
		assertEquals("江苏省南京市玄武区中山路1号", text(centre, R.id.my_center_user_info_detail_address_tv));
		assertEquals("当前积分：500", text(centre, R.id.my_center_now_has_score_tv));
		assertUneditedDetailsKept(server.user(PHONE));
		// the server holds one order each in states 3, 4 and 5
		assertEquals("（0）", text(centre, R.id.my_center_trading_count_tv));
		assertEquals("（1）", text(centre, R.id.my_center_pending_valuate_count_tv));
		assertEquals("（1）", text(centre, R.id.my_center_dishonored_bill_count_tv));
		// The total covers all three orders, while the trading count reads zero, so those orders
		// are not counted there.
		assertEquals("3", text(centre, R.id.my_center_all_orders_count_tv));

		centre.findViewById(R.id.my_center_pending_valuate_layout).performClick();
		Intent orders = shadowOf(centre).getNextStartedActivity();
		assertEquals(OrderStateActivity.class.getName(), orders.getComponent().getClassName());
		// The pending-evaluation list is passed as a serializable ArrayList, and it holds exactly
		// the one order in that state.
		assertEquals(1, ((ArrayList<?>) orders.getSerializableExtra("go_order_list")).size());
		centre.findViewById(R.id.my_center_trading_layout).performClick();
		// A row whose count is zero only shows the toast and starts no screen, so nothing is
		// queued.
		assertEquals("暂无该订单", toast());
		assertNull(shadowOf(centre).getNextStartedActivity());

		int[] rows = { R.id.my_center_score_detail_layout, R.id.my_center_give_score_layout,
				R.id.my_center_share_layout, R.id.my_center_feed_back_layout, R.id.title_setting_icon_iv };
		Class<?>[] screens = { MyScoreDetailActivity.class, GiveRequestScoreActivity.class,
				ShareToFriendActivity.class, FeedBackActivity.class, SettingMainActivity.class };
		// rows and screens are parallel arrays, so entry k of one is expected to open entry k of
		// the other.
		for (int k = 0; k < rows.length; k++) {
			centre.findViewById(rows[k]).performClick();
			assertEquals(screens[k].getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void myInfoNicknameAndSexReachServerOnBackAndShow() throws Exception {
		login(PHONE, PASSWORD);
		ActivityController<PersonageActivity> centre = personalCentre();
		MyInfoCenterActivity info = myInfo(centre.get());
		// money 1200 is past level 10 (1000): the second ring counts towards level 20 (5000)
		assertEquals("200", text(info, R.id.my_user_info_growth_value_tv));
		assertEquals("/5000", text(info, R.id.my_user_info_base_growth_value_tv));

		// The nickname editor opens with the current name already filled in, and the title's
		// finish icon returns the edited name.
		SettingNickNameActivity nick = open(info, R.id.setting_user_info_nick_name_layout, SettingNickNameActivity.class);
		assertEquals("演示用户", text(nick, R.id.setting_user_nick_name_et));
		((EditText) nick.findViewById(R.id.setting_user_nick_name_et)).setText("小酒仙");
		nick.findViewById(R.id.title_finish_user_info_icon_iv).performClick();
		returnResult(info, nick);
		assertEquals("小酒仙", text(info, R.id.setting_user_info_nick_name_tv));

		SettingUserSexActivity sex = open(info, R.id.setting_user_info_sex_layout, SettingUserSexActivity.class);
		sex.findViewById(R.id.setting_user_sex_female_layout).performClick();
		// Sex is returned through the back button rather than a confirm button, so tapping a
		// choice is enough to set the result.
		sex.findViewById(R.id.title_back_btn).performClick();
		returnResult(info, sex);
		assertEquals("女", text(info, R.id.setting_user_info_sex_tv));

		// The server is only written when my info is left, so the wait for the new name starts
		// after the back press.
		info.findViewById(R.id.title_back_btn).performClick();
		assertTrue(info.isFinishing());
		waitFor(() -> "小酒仙".equals(server.user(PHONE).get("name")));
		Map<String, Object> user = server.user(PHONE);
		assertEquals("女", user.get("gender"));
		// County and address are kept from the earlier reply, so the save sends the whole profile
		// and not only the edited fields.
		assertEquals("玄武区", user.get("county"));
		assertEquals("中山路1号", user.get("address"));
		assertUneditedDetailsKept(user);

		// Pausing and resuming the centre is enough to show the new name without building it
		// again.
		centre.pause().resume();
		assertEquals("小酒仙", text(centre.get(), R.id.my_center_user_name_tv));
	}

	@Test
	public void avatarFromGalleryIsCroppedUploadedSavedAndShown() throws Exception {
		login(PHONE, PASSWORD);
		MyInfoCenterActivity info = myInfo(personalCentre().get());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		info.findViewById(R.id.setting_user_photo_layout).performClick();
		// Item 0 of the photo-source dialog starts the gallery pick, which must be a GET_CONTENT
		// request.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent gallery = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));

		// the crop app writes the square it cut to the output file and hands back the bitmap
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		File output = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// A real JPEG is written at the crop's output path, so the upload has a readable file to
		// send.
		ImageIO.write(new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB), "jpg", output);
		Bitmap cropped = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// The cropped bitmap is shown as soon as the result arrives, before the upload finishes.
		assertEquals(cropped, ((BitmapDrawable) ((ImageView) info.findViewById(R.id.setting_user_photo_iv)).getDrawable()).getBitmap());

		waitFor(() -> "上传成功".equals(toast()));
		String url = Preferences.getHeadImage();
		// The saved head image URL points at this server's images path, so it comes from the
		// upload reply.
		assertTrue(url, url.startsWith("http://127.0.0.1:" + server.port() + "/images/"));
		info.findViewById(R.id.title_back_btn).performClick();
		waitFor(() -> url.equals(server.user(PHONE).get("avatar")));

		// A fresh centre loads the avatar from the stored URL; a width of 48 shows that the
		// uploaded 48x48 file was fetched back.
		ImageView shown = Robolectric.buildActivity(PersonageActivity.class).setup().get().findViewById(R.id.my_center_user_photo_iv);
		waitFor(() -> shown.getDrawable() instanceof BitmapDrawable);
		assertEquals(48, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

		// an upload the server answers with an error status is reported as failed
		int port = server.port();
		server.stop();
		HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		broken.createContext("/", ex -> { ex.sendResponseHeaders(500, -1); ex.close(); });
		broken.start();
		try {
			// The same crop result is delivered again to trigger a second upload, which this time
			// gets the 500 reply.
			shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
			waitFor(() -> "上传失败".equals(toast()));
		} finally {
			broken.stop(0);
			// The regular server is restarted in finally, so a failed wait still leaves it running
			// for cleanup.
			startServer();
		}
	}

	@Test
	public void personalCentreOpensBeforeAnyUserIsStored() throws Exception {
		// TabHostActivity is set up without a login, so the centre opens with no stored user and
		// must still handle row taps.
		Robolectric.buildActivity(TabHostActivity.class).setup();
		PersonageActivity centre = Robolectric.buildActivity(PersonageActivity.class).setup().get();
		centre.findViewById(R.id.my_center_score_detail_layout).performClick();
		assertEquals(MyScoreDetailActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void completeProfileFinishSavesEnteredProfileToServer() throws Exception {
		login(PHONE, PASSWORD);
		FinishMyInfoActivity finish = Robolectric.buildActivity(FinishMyInfoActivity.class).setup().get();
		Dialog gift = ShadowDialog.getLatestDialog();
		// The gift dialog opens with the screen and has to be dismissed before the form can be
		// used.
		assertTrue(gift instanceof UserInfoDialog && gift.isShowing());
		gift.findViewById(R.id.finish_info_btn).performClick();
		assertFalse(gift.isShowing());

		// The city label gets a tag once the region data has loaded; choosing a district before
		// then would find no list.
		waitFor(() -> finish.findViewById(R.id.personal_address_city_textview).getTag() != null);
		((EditText) finish.findViewById(R.id.user_info_nick_name)).setText("酒友");
		finish.findViewById(R.id.zenvarix_female_layout).performClick();
		finish.findViewById(R.id.personal_address_area_ll).performClick();
		AlertDialog districts = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The district is read from the dialog's first entry rather than hard-coded, and the saved
		// county must equal it.
		String district = districts.getListView().getAdapter().getItem(0).toString();
		shadowOf(districts).clickOnItem(0);
		((EditText) finish.findViewById(R.id.user_info_input_detail_address)).setText("新街口1号");
		finish.findViewById(R.id.title_finish_user_info_icon_iv).performClick();

		assertTrue(finish.isFinishing());
		waitFor(() -> "酒友".equals(server.user(PHONE).get("name")));
		Map<String, Object> user = server.user(PHONE);
		assertEquals("女", user.get("gender"));
		// Province and city are not chosen in the test, so they come from what the screen
		// preloaded for this user.
		assertEquals("江苏省", user.get("province"));
		assertEquals("南京市", user.get("city"));
		assertEquals(district, user.get("county"));
		assertEquals("新街口1号", user.get("address"));
		assertUneditedDetailsKept(user);
	}

	@Test
	public void passwordChangeIsCheckedByServerThenNewPasswordLogsIn() throws Exception {
		login(PHONE, PASSWORD);
		// the password kept on this phone is out of date (changed elsewhere): the server refuses it
		Preferences.savePassword("stale99");
		ShadowToast.reset();
		SettingMainActivity settings = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
		SettingChangePasswordActivity change = open(settings, R.id.setting_update_pwd_layout, SettingChangePasswordActivity.class);
		((EditText) change.findViewById(R.id.setting_change_pwd_old_et)).setText("stale99");
		((EditText) change.findViewById(R.id.setting_change_pwd_new_et)).setText("newpass1");
		change.findViewById(R.id.setting_confirm_pwd_btn).performClick();
		waitFor(() -> "原密码错误".equals(toast()));
		// After a refusal the screen stays open so the user can try again.
		assertFalse(change.isFinishing());

		// A second screen is opened for the successful attempt because the first one is still open
		// after the refusal.
		Preferences.savePassword(PASSWORD);
		change = open(settings, R.id.setting_update_pwd_layout, SettingChangePasswordActivity.class);
		((EditText) change.findViewById(R.id.setting_change_pwd_old_et)).setText(PASSWORD);
		((EditText) change.findViewById(R.id.setting_change_pwd_new_et)).setText("newpass1");
		change.findViewById(R.id.setting_confirm_pwd_btn).performClick();
		waitFor(() -> "密码修改成功".equals(toast()));
		assertTrue(change.isFinishing());
		// A successful change also replaces the stored password with the new one.
		assertEquals("newpass1", Preferences.getPassword());

		assertOnlyNewPasswordLogsIn("newpass1");
	}

	@Test
	public void versionCheckOffersDownloadOnlyWhenServerHasNewer() throws Exception {
		SettingMainActivity settings = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
		settings.findViewById(R.id.setting_update_version_layout).performClick();
		waitFor(() -> newestDialog() instanceof ZenvaRixDialog);
		// The dialog text includes the server's latest version number, here 2.
		assertEquals("发现新版本（版本号 2），是否立刻升级？", text(newestDialog().findViewById(R.id.alert_dialog_message)));
		newestDialog().findViewById(R.id.dialog_right_btn).performClick();
		DownloadManager downloads = (DownloadManager) settings.getSystemService(Context.DOWNLOAD_SERVICE);
		// The app stores the download's id under download_id, so the test can look up the queued
		// request and check its APK URL on this server.
		DownloadManager.Request apk = shadowOf(downloads).getRequest(Long.parseLong(Preferences.get("download_id")));
		assertEquals("http://127.0.0.1:" + server.port() + "/apk/sujiu_2.apk", shadowOf(apk).getUri().toString());

		// With the server reporting version 1, the check ends without offering a download.
		server.setLatestVersion(1);
		settings.findViewById(R.id.setting_update_version_layout).performClick();
		Dialog loading = newestDialog();
		assertTrue(loading instanceof LoadingDialog);
		waitFor(() -> !loading.isShowing());
		// No other dialog has been created since the loading one closed, so no upgrade prompt
		// appeared.
		assertTrue(newestDialog() == loading);
	}

	@Test
	public void settingsClearCacheAndOpenServicePhoneWebsiteAndAbout() throws Exception {
		SettingMainActivity settings = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
		File cached = new File(settings.getCacheDir(), "img.tmp");
		// createNewFile returns false if the file already exists, so the assertion also shows the
		// cache started without it.
		assertTrue(cached.createNewFile());
		settings.findViewById(R.id.setting_clean_cache_layout).performClick();
		assertFalse(cached.exists());
		// After clearing, the size label is recomputed and reads 0M.
		assertEquals("0M", text(settings, R.id.setting_main_clean_cache_tv));

		settings.findViewById(R.id.setting_service_phone_number_layout).performClick();
		Intent call = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The service line is dialled directly with ACTION_CALL, not opened in the dialer.
		assertEquals("tel:55501", call.getDataString());
		settings.findViewById(R.id.setting_web_address_layout).performClick();
		Intent web = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.example.com/", web.getDataString());

		AboutZenvaRixActivity about = open(settings, R.id.setting_about_zenvarix_layout, AboutZenvaRixActivity.class);
		about.findViewById(R.id.about_service_phone_layout).performClick();
		// The about screen's phone row starts a call to the same number as the settings row.
		assertEquals("tel:55501", shadowOf(about).getNextStartedActivity().getDataString());
	}

	@Test
	public void feedbackIsAnsweredByServerAndEmptyOrBlankIsRefused() throws Exception {
		login(PHONE, PASSWORD);
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		EditText content = feedback.findViewById(R.id.feed_back_content_et);
		// With nothing typed, the refusal is immediate and local, so no waitFor is needed.
		feedback.findViewById(R.id.feed_back_submit_btn).performClick();
		assertEquals("反馈信息为空", toast());

		// Whitespace only is not refused locally; it is sent, and the server answers with a
		// parameter error, which is why this check waits.
		content.setText("   ");
		feedback.findViewById(R.id.feed_back_submit_btn).performClick();
		waitFor(() -> "请求参数错误".equals(toast()));
		assertFalse(feedback.isFinishing());

		content.setText("送货很快，酒也正宗");
		feedback.findViewById(R.id.feed_back_submit_btn).performClick();
		waitFor(() -> "感谢您的反馈！".equals(toast()));
		// The screen only closes after the server accepts the feedback.
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void shareWeChatRowsAskToInstallWeChatAndContactsRowOpensShareMode() throws Exception {
		Robolectric.buildActivity(TabHostActivity.class).setup();
		login(PHONE, PASSWORD);
		ShareToFriendActivity share = Robolectric.buildActivity(ShareToFriendActivity.class).setup().get();
		// Both share rows give the same install prompt; cancelling it closes the prompt and starts
		// nothing.
		for (int row : new int[] { R.id.share_to_friend_wx_layout, R.id.share_to_friend_circle_layout }) {
			share.findViewById(row).performClick();
			Dialog ask = newestDialog();
			assertEquals("您还没有安装微信，您确定要安装微信到您的手机上吗？", text(ask.findViewById(R.id.box_bottles_tip_textview)));
			ask.findViewById(R.id.cancel_button).performClick();
			assertFalse(ask.isShowing());
			assertNull(shadowOf(share).getNextStartedActivity());
		}
		share.findViewById(R.id.share_to_friend_contact_layout).performClick();
		Intent contacts = shadowOf(share).getNextStartedActivity();
		assertEquals(ContactsActivity.class.getName(), contacts.getComponent().getClassName());
		// The contacts screen is opened in share mode, marked by the isShareContacts extra.
		assertTrue(contacts.getBooleanExtra("isShareContacts", false));
	}

	private static Contacts contact(long id, String name, String sortKey, String phone) {
		// Each test contact has a single phone entry of phone type 2 with the given number.
		Contacts c = new Contacts();
		c.id = id;
		c.displayName = name;
		c.sortKey = sortKey;
		c.numList.add(new ContactsData(ContactsData.SUPER_TYPE_PHONE, 2, phone));
		return c;
	}

	/** The phone's address book, as MainApp holds it once loaded (no contacts provider here). */
	private static void addressBook() throws Exception {
		// Waits for MainApp to report its contact load as done before adding; each contact goes
		// into both the visible list and the contacts collection it keeps.
		waitFor(MainApp.mainApp::isContactLoaded);
		VisibleContactList book = MainApp.mainApp.getVisibleContactList();
		for (Contacts c : new Contacts[] { contact(1, "李四", "li si", "13700000003"),
				contact(2, "张三", "zhang san", "+86 137-0000-0002"), contact(3, "好友", "hao you", PHONE_FRIEND) }) {
			book.add(c);
			book.addContacts(c);
		}
		// Sorted using the list's own ordering, so rows appear as they would after a real load.
		Collections.sort(book);
	}

	private static View row(ListView list, String name) {
		// populateItems makes the ListView create its child views; without it getChildCount would
		// be zero.
		shadowOf(list).populateItems();
		for (int k = 0; k < list.getChildCount(); k++) {
			View row = list.getChildAt(k);
			if (name.equals(text(row.findViewById(R.id.contacts_item_name_textView)))) {
				return row;
			}
		}
		// A missing name fails the test here instead of giving a null row.
		throw new AssertionError("no row " + name);
	}

	/** Ticks the contacts in share mode and confirms the recommendation dialog. */
	private static void recommend(ContactsActivity screen, String... names) {
		ListView list = screen.findViewById(R.id.contcats_listview);
		for (String name : names) {
			row(list, name).findViewById(R.id.item_select_button).performClick();
		}
		// The title's finish icon opens a confirmation dialog, and its right button sends the
		// recommendations.
		screen.findViewById(R.id.title_finish_user_info_icon_iv).performClick();
		newestDialog().findViewById(R.id.dialog_right_btn).performClick();
	}

	@Test
	public void shareCheckTextsOnlyContactsNotYetMembersNorRecommended() throws Exception {
		login(PHONE, PASSWORD);
		addressBook();
		ContactsActivity screen = Robolectric.buildActivity(ContactsActivity.class,
				new Intent().putExtra("isShareContacts", true)).setup().get();
		// The shadow records the last text sent, so the test can see which number was texted.
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());

		// 好友 is a member already; 张三 is new (his number is written the international way)
		recommend(screen, "张三", "好友");
		waitFor(() -> sms.getLastSentTextMessageParams() != null);
		// Only the new contact is texted, and "+86 137-0000-0002" arrives as 13700000002 with the
		// country code and dashes removed.
		assertEquals("13700000002", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertTrue(sms.getLastSentTextMessageParams().getText().startsWith("用户" + PHONE + "推荐您成为"));
		// The send went ahead, so the not-sent toast is not the latest one.
		assertFalse("推荐信息未发送".equals(toast()));

		// now 张三 has been recommended too: nobody is left to text
		sms.clearLastSentTextMessageParams();
		ShadowToast.reset();
		// The same two names are ticked again in the other order; one is already a member and the
		// other was just recommended, so no text goes out.
		recommend(screen, "好友", "张三");
		waitFor(() -> "没有符合可以推荐的联系人".equals(toast()));
		assertNull(sms.getLastSentTextMessageParams());
	}

	@Test
	public void contactsPickerGivesTappedNumberToGivePoints() throws Exception {
		addressBook();
		GiveRequestScoreActivity give = Robolectric.buildActivity(GiveRequestScoreActivity.class).setup().get();
		give.findViewById(R.id.give_reques_score_contacts_iv).performClick();
		// Peeking leaves the request pending so returnResult can take it later; the default of
		// true means the false value must come from an extra the app set.
		Intent pick = shadowOf(give).peekNextStartedActivityForResult().intent;
		// The picker opens outside share mode, so a tap returns the contact instead of ticking it.
		assertFalse(pick.getBooleanExtra("isShareContacts", true));
		ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, pick).setup().get();
		ListView list = contacts.findViewById(R.id.contcats_listview);
		View zhang = row(list, "张三");
		// Tapping the row by its list position is what makes the picker finish with a result.
		list.performItemClick(zhang, list.getPositionForView(zhang), 0);

		assertTrue(contacts.isFinishing());
		assertEquals("张三", shadowOf(contacts).getResultIntent().getStringExtra("name"));
		returnResult(give, contacts);
		// The returned number is normalised the same way as in the share check before it fills the
		// phone field.
		assertEquals("13700000002", text(give, R.id.give_request_score_friend_phone_et));
	}

	@Test
	public void memberLevelRowsOpenAndCloseOnTap() throws Exception {
		login(PHONE, PASSWORD);
		// a member who spent 5500 is past level 10 (1000) and 4500 into the 5000 more that level 20 needs
		Preferences.put("user", Preferences.get("user").replace("\"money\":1200", "\"money\":5500"));
		PersonageActivity centre = personalCentre().get();
		MyInfoCenterActivity info = myInfo(centre);
		assertEquals("4500", text(info, R.id.my_user_info_growth_value_tv));
		// each visit loads the levels again, and the server's three are kept once
		for (MyInfoCenterActivity visit : new MyInfoCenterActivity[] { info, myInfo(centre) }) {
			waitFor(() -> "/5000".equals(text(visit, R.id.my_user_info_base_growth_value_tv)));
		}
		// Loading twice still leaves three levels, so a reload replaces the list rather than
		// adding to it.
		assertEquals(3, ClubberLevelInfo.productlist.size());
		MemberHierarchyActivity levels = open(info, R.id.my_user_info_member_hierarchy, MemberHierarchyActivity.class);
		ListView list = levels.findViewById(R.id.members_hierarchy_rules_lv);
		shadowOf(list).populateItems();
		assertEquals(3, list.getChildCount());
		for (int round = 0; round < 2; round++) {
			// Tapping row 1 switches its detail open; the second round's tap on the same row
			// closes it again.
			list.performItemClick(list.getChildAt(1), 1, 1);
			shadowOf(list).populateItems();
			// a refresh without a tap keeps the rows as they are
			((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
			shadowOf(list).populateItems();
			for (int k = 0; k < 3; k++) {
				boolean shown = list.getChildAt(k).findViewById(R.id.score_rules_down_layout).getVisibility() == View.VISIBLE;
				// Only row 1 in round 0 is expanded; every other row, and row 1 after its second
				// tap, stays collapsed.
				assertEquals(k == 1 && round == 0, shown);
			}
		}
	}
}
