/*
 * Exercises the point mall, the lottery, point gifts and the points history through real screens
 * against the replacement server. The seeded member starts with 500 points and FRIEND with 100.
 * The balance is read from Preferences, which the app updates after login and after each spend,
 * and pointsOnServer logs in again to compare that value with the server's. Draws and gifts answer
 * on background threads, so each check waits with waitFor for a toast, a dialog or an adapter
 * before it asserts.
 */
package com.zenvarix.sujiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvarix.sujiu.activity.GiveRequestScoreActivity;
import com.zenvarix.sujiu.activity.LotteryActivity;
import com.zenvarix.sujiu.activity.LotteryListActivity;
import com.zenvarix.sujiu.activity.MyScoreDetailActivity;
import com.zenvarix.sujiu.activity.PointMallActivity;
import com.zenvarix.sujiu.dao.Dao;
import com.zenvarix.sujiu.model.ShopCarProductsEntity;
import com.zenvarix.sujiu.model.product.PointProduct;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;


/** Point mall exchange, the lottery, giving points and the points history against the replacement server. */
public class PointsTest extends AppTest {
	/**
	 * The second member: the target of gifts, and the account whose 100 points pay for only one
	 * draw.
	 */
	private static final String FRIEND = "13900000000", FRIEND_PASSWORD = "654321";

	/**
	 * Without the clear, the mall test's wait for exactly 2 products could see products left over
	 * from an earlier test.
	 */
	@Before
	public void emptyPointMall() {
		// the app's list is static and outlives a test
		PointProduct.productlist.clear();
	}

	/**
	 * Takes a view rather than an activity, so dialog windows and list rows can be read as well as
	 * screens.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Logs in again (as the app does after a logout) to read the user's points from the server. */
	private String pointsOnServer(String phone, String password) throws Exception {
		// Clearing the token first means the wait below holds only once this login's reply has
		// stored a new token and score.
		Preferences.saveToken("");
		login(phone, password);
		waitFor(() -> !Preferences.getToken().isEmpty());
		return Preferences.getUserScore();
	}

	@Test
	public void exchangeLowersPointsAndFillsScoreCart() throws Exception {
		login(PHONE, PASSWORD);
		// The mall fetches its two products and shows the balance from login. The title button
		// brings up the list, whose exchange icons open the exchange dialog.
		PointMallActivity mall = Robolectric.buildActivity(PointMallActivity.class).setup().get();
		waitFor(() -> PointProduct.productlist.size() == 2);
		assertEquals("我的积分：500", text(mall.getWindow().getDecorView(), R.id.point_mall_tv_point_info));
		mall.findViewById(R.id.title_change_btn).performClick();
		ListView list = mall.findViewById(R.id.point_mall2_list_lv);

		// two cups at 200 points each
		list.getAdapter().getView(0, null, list).findViewById(R.id.commodity2_exchange_pic).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// One press on plus makes two cups: 500 − 2 × 200 = 100, both in Preferences and on the
		// mall's label. The exchange table gets one row of count 2 in the cup's own unit.
		dialog.getWindow().findViewById(R.id.point_exchange_lyt_plus).performClick();
		dialog.getWindow().findViewById(R.id.point_exchange_btn_exchange).performClick();
		assertEquals("100", Preferences.getUserScore());
		assertEquals("我的积分：100", text(mall.getWindow().getDecorView(), R.id.point_mall_tv_point_info));
		List<ShopCarProductsEntity> cart = new Dao(mall).selectScoreProduct();
		assertEquals(1, cart.size());
		assertEquals("速酒定制 白酒杯", cart.get(0).getProductName());
		assertEquals(2, cart.get(0).getProductCount());
		assertEquals("把", cart.get(0).getProductUnit());

		// 100 points left: the 1500-point bottle is refused with the code's own toast
		list.getAdapter().getView(1, null, list).findViewById(R.id.commodity2_exchange_pic).performClick();
		// The refusal comes with no dialog, and the exchange table still has its one row.
		assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
		assertEquals(1, new Dao(mall).selectScoreProduct().size());
	}

	/** Runs the trigger and waits for the draw's reply: the prize's name if a win dialog opened, else null. */
	private static String draw(Runnable trigger, List<String> toasts) throws Exception {
		// Compares against the last dialog and the toast count from before the trigger, so an
		// older dialog or toast cannot end the wait. A win is read from the new dialog; a miss
		// adds its toast text to the list and returns null.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		int shown = ShadowToast.shownToastCount();
		trigger.run();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before || ShadowToast.shownToastCount() > shown);
		if (ShadowAlertDialog.getLatestAlertDialog() != before) {
			return text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(),
					R.id.lottery_dialog_product_name);
		}
		toasts.add(ShadowToast.getTextOfLatestToast());
		return null;
	}

	@Test
	public void drawByButtonAndShakeSpendsPointsAndRecords() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is registered before the screen is built, so the lottery can find it
		// when it starts listening.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		login(PHONE, PASSWORD);
		ActivityController<LotteryActivity> screen = Robolectric.buildActivity(LotteryActivity.class).setup();
		LotteryActivity lottery = screen.get();
		// The button's label gives the price of one draw, 100 points.
		assertEquals("100 积分抽一次", ((TextView) lottery.findViewById(R.id.lottery_btn_lottery)).getText().toString());

		List<String> won = new ArrayList<String>(), missed = new ArrayList<String>();
		won.add(draw(() -> lottery.findViewById(R.id.lottery_btn_lottery).performClick(), missed));
		// A y of 18 next to gravity on z counts as a shake and draws a second time. Whether a draw
		// wins is up to the server, so each miss only has to show the expected text.
		won.add(draw(() -> shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { 0, 18, 9.8f }).build()), missed));
		won.removeIf(name -> name == null);
		for (String text : missed) {
			assertEquals("很遗憾，这次没有抽中，再接再厉！", text);
		}
		// Two draws at 100 each: 500 − 200 = 300, whatever they won.
		assertEquals("300", Preferences.getUserScore());

		// each draw is on the user's points history, and each win on the lottery history (after the seeded one)
		MyScoreDetailActivity history = Robolectric.buildActivity(MyScoreDetailActivity.class).setup().get();
		ListView rows = history.findViewById(R.id.my_center_score_detali_list_view);
		waitFor(() -> rows.getAdapter() != null);
		// The two newest history rows are the two draws, and both carry the shake text, the button
		// draw included.
		for (int i = 0; i < 2; i++) {
			assertEquals("摇一摇抽奖，-100积分", text(rows.getAdapter().getView(i, null, rows), R.id.my_score_detail_info_tv));
		}
		lottery.findViewById(R.id.title_icon_lottery_history_iv).performClick();
		// leaving the screen stops listening for shakes
		screen.pause();
		// After pause the lottery is no longer registered as a sensor listener.
		assertFalse(shadowOf(sensors).hasListener(lottery));
		Intent next = shadowOf(lottery).getNextStartedActivity();
		assertEquals(LotteryListActivity.class.getName(), next.getComponent().getClassName());
		LotteryListActivity list = Robolectric.buildActivity(LotteryListActivity.class, next).setup().get();
		ListView prizes = list.findViewById(R.id.lottery_list_lv_lottery_info);
		waitFor(() -> prizes.getAdapter() != null);
		// The lottery history holds the one earlier prize plus each win, newest first, so won is
		// compared in reverse from row 0.
		assertEquals(1 + won.size(), prizes.getAdapter().getCount());
		// the prize's picture loads in the background, not while the row is drawn
		ImageView picture = prizes.getAdapter().getView(0, null, prizes).findViewById(R.id.imageview);
		assertNull(picture.getDrawable());
		waitFor(() -> picture.getDrawable() != null);
		for (int i = 0; i < won.size(); i++) {
			assertEquals(won.get(won.size() - 1 - i),
					text(prizes.getAdapter().getView(i, null, prizes), R.id.lottery_list_item_tv_consume_point));
		}
		// The server's balance matches the 300 the app kept.
		assertEquals("300", pointsOnServer(PHONE, PASSWORD));
	}

	@Test
	public void emptyPointMallGalleryTakesASwipe() throws Exception {
		// the exchange list cannot be fetched, so the gallery has no products
		server.stop();
		PointMallActivity mall = Robolectric.buildActivity(PointMallActivity.class).setup().get();
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		startServer();
		// After two presses on the title button the test uses the gallery view, and a swipe across
		// it with no products leaves the count at 0 without an exception.
		mall.findViewById(R.id.title_change_btn).performClick();
		mall.findViewById(R.id.title_change_btn).performClick();
		View gallery = mall.findViewById(R.id.point_mall_gy_item);
		swipeLeft(gallery);
		assertEquals(0, ((AdapterView<?>) gallery).getCount());
	}

	@Test
	public void drawWithTooFewPointsShowsServerText() throws Exception {
		login(FRIEND, FRIEND_PASSWORD);
		LotteryActivity lottery = Robolectric.buildActivity(LotteryActivity.class).setup().get();
		List<String> toasts = new ArrayList<String>();
		// the friend's 100 points pay for one draw, not for a second
		draw(() -> lottery.findViewById(R.id.lottery_btn_lottery).performClick(), toasts);
		toasts.clear();
		assertNull(draw(() -> lottery.findViewById(R.id.lottery_btn_lottery).performClick(), toasts));
		assertEquals("积分不足，需要100积分，您现有0积分", toasts.get(0));
	}

	/**
	 * Fills in the friend's phone, the points and a fixed message, then presses send.
	 */
	private static void give(GiveRequestScoreActivity give, String phone, String points) {
		((EditText) give.findViewById(R.id.give_request_score_friend_phone_et)).setText(phone);
		((EditText) give.findViewById(R.id.score_edit_text)).setText(points);
		((EditText) give.findViewById(R.id.give_or_request_score_message_et)).setText("生日快乐");
		give.findViewById(R.id.give_or_request_send_message_btn).performClick();
	}

	@Test
	public void giftMovesPoints() throws Exception {
		login(PHONE, PASSWORD);
		GiveRequestScoreActivity screen = Robolectric.buildActivity(GiveRequestScoreActivity.class).setup().get();
		// Sending starts an SMS to the friend with the gift text and has the server move the
		// points: 500 − 450 = 50 for the user and 100 + 450 = 550 for the friend, both confirmed
		// by logging in again.
		give(screen, FRIEND, "450");
		Intent sms = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:" + FRIEND, sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("赠送450积分，生日快乐"));
		String success = screen.getString(R.string.zenvarix_toast_send_success);
		waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("50", Preferences.getUserScore());
		assertEquals("550", pointsOnServer(FRIEND, FRIEND_PASSWORD));
		assertEquals("50", pointsOnServer(PHONE, PASSWORD));
	}

	@Test
	public void giftOverBalanceOrToNonMemberIsRefused() throws Exception {
		login(PHONE, PASSWORD);
		GiveRequestScoreActivity screen = Robolectric.buildActivity(GiveRequestScoreActivity.class).setup().get();
		// checked against the user's 500 points before anything is sent
		give(screen, FRIEND, "501");
		// The refused amount starts no SMS screen.
		assertEquals("您当前没有那么多的积分赠送给好友", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
		// the server refuses a phone that is not a member, and the app shows its text
		give(screen, "13700000000", "10");
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("积分赠送失败"));
		assertEquals("积分赠送失败：对方还不是速酒会员", ShadowToast.getTextOfLatestToast());
		// 12345678901 is beyond the int range, yet it gets the same balance text as 501 rather
		// than an exception; the server balance is still 500 after all three attempts.
		give(screen, FRIEND, "12345678901");
		assertEquals("您当前没有那么多的积分赠送给好友", ShadowToast.getTextOfLatestToast());
		assertEquals("500", pointsOnServer(PHONE, PASSWORD));
	}

	@Test
	public void historyListsInAndOut() throws Exception {
		login(PHONE, PASSWORD);
		// The total on screen comes from the user_score_detail extra, not from the server.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyScoreDetailActivity.class)
				.putExtra("user_score_detail", "500");
		MyScoreDetailActivity history = Robolectric.buildActivity(MyScoreDetailActivity.class, intent).setup().get();
		assertEquals("500", text(history.getWindow().getDecorView(), R.id.my_total_score_tv));
		ListView rows = history.findViewById(R.id.my_center_score_detali_list_view);
		waitFor(() -> rows.getAdapter() != null);
		// The five rows mix spending and receiving: row 0, a lottery draw, gets the score_out
		// background, and row 2, the friend's gift of 160, gets score_in.
		assertEquals(5, rows.getAdapter().getCount());
		View out = rows.getAdapter().getView(0, null, rows), in = rows.getAdapter().getView(2, null, rows);
		assertEquals("积分抽奖", text(out, R.id.my_score_detail_item_title));
		assertEquals(R.drawable.score_out,
				shadowOf(out.findViewById(R.id.my_score_state_in_or_out_iv).getBackground()).getCreatedFromResId());
		assertEquals("好友赠送", text(in, R.id.my_score_detail_item_title));
		assertEquals("13900000000赠送，+160积分", text(in, R.id.my_score_detail_info_tv));
		assertEquals(R.drawable.score_in,
				shadowOf(in.findViewById(R.id.my_score_state_in_or_out_iv).getBackground()).getCreatedFromResId());
	}
}
