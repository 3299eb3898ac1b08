/*
 * Drives checkout, the order lists and the order actions through real screens built by
 * Robolectric, with requests going to the replacement server that AppTest starts. Each test begins
 * logged in as the seeded member with 南京 as the city. The intent a screen starts is taken with
 * next and used to build the following screen, so one test walks a whole path: cart, step 1, step
 * 2, result page and personal centre. Order lists come from the personal centre's counts as the
 * serialized go_order_list extra. Some checks read a screen's private obj field through reflection
 * to see the JSON it sent.
 */
package com.zenvarix.sujiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zenvarix.sujiu.activity.ConfirmOrderStep1Activity;
import com.zenvarix.sujiu.activity.ConfirmOrderStep2Activity;
import com.zenvarix.sujiu.activity.OrderActivity;
import com.zenvarix.sujiu.activity.OrderBackReasonActivity;
import com.zenvarix.sujiu.activity.OrderCommentActivity;
import com.zenvarix.sujiu.activity.OrderDetailActivity;
import com.zenvarix.sujiu.activity.OrderEmptyActivity;
import com.zenvarix.sujiu.activity.OrderStateActivity;
import com.zenvarix.sujiu.activity.PaySuccessOrFailActivity;
import com.zenvarix.sujiu.activity.PersonageActivity;
import com.zenvarix.sujiu.activity.TabHostActivity;
import com.zenvarix.sujiu.dao.Dao;
import com.zenvarix.sujiu.model.ConsigneeAddressEntity;
import com.zenvarix.sujiu.model.ShopCarProductsEntity;
import com.zenvarix.sujiu.model.address.HotPlace;
import com.zenvarix.sujiu.model.order.OrderForm;
import com.zenvarix.sujiu.model.product.OrderProduct;
import com.zenvarix.sujiu.utils.HotPlaceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Checkout (cart and buy-now), the result page, the orders by state, detail, cancel, comment and reorder. */
public class OrderTest extends AppTest {
	/**
	 * Reads and writes the local cart and the separate table for goods exchanged with points; it
	 * is built in the setup from the running application's context.
	 */
	private Dao dao;

	/**
	 * Runs before every test. The login waits for a token or an error. The tab host is built, so
	 * one is running when a test reads TabHostActivity.mContext. The city is set before any
	 * checkout screen is created.
	 */
	@Before
	public void loggedInInNanjing() throws Exception {
		login(PHONE, PASSWORD);
		Robolectric.buildActivity(TabHostActivity.class).setup();
		HotPlaceUtil.changeCity(new HotPlace(HotPlace.PLACE_TYPE_LOCATION, 315, "南京市"), RuntimeEnvironment.getApplication());
		dao = new Dao(RuntimeEnvironment.getApplication());
	}

	/** A product as the cart and the product pages hold it. */
	private static ShopCarProductsEntity product(int activityId, String name, double price, int count) {
		// Sets every field the checkout screens read. Flag 1 is what the cups' flag 2 is set
		// against, and the unit, SKU and six bottles a box are the same for every product the
		// tests build.
		ShopCarProductsEntity e = new ShopCarProductsEntity();
		e.setProductID(activityId);
		e.setProductName(name);
		e.setProductPrice(price);
		e.setProductCount(count);
		e.setProductUnit("瓶");
		e.setProductSku("BOT");
		e.setBox_bottles(6);
		e.setProductFlag(1);
		e.setProductIsShelf(true);
		e.setProductSelected(true);
		return e;
	}

	private Intent next(Activity a) {
		// getNextStartedActivity removes the intent it returns, so each started screen is taken
		// only once; when nothing was started the assertion fails with a readable message.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull("no screen started", i);
		return i;
	}

	/** Step 1 with its total and the consignee from the server, confirmed into step 2. */
	private ConfirmOrderStep2Activity throughStep1(Intent toStep1, String total) throws Exception {
		// The pay button's label carries the total and is checked by substring, e.g. "435.00" for
		// 2 × 168 + 99. The consignee address arrives from the server after setup, so the test
		// waits until the view has text before comparing it.
		ConfirmOrderStep1Activity step1 = Robolectric.buildActivity(ConfirmOrderStep1Activity.class, toStep1).setup().get();
		String pay = text(step1, R.id.confirm_order_confirm_pay_btn);
		assertTrue(pay, pay.contains(total));
		TextView address = step1.findViewById(R.id.show_consignee_address_tv);
		waitFor(() -> address.getText().length() > 0);
		assertEquals("江苏省南京市玄武区中山路1号", address.getText().toString());
		step1.findViewById(R.id.confirm_order_confirm_pay_btn).performClick();
		return Robolectric.buildActivity(ConfirmOrderStep2Activity.class, next(step1)).setup().get();
	}

	/** Presses "go pay" and opens the result page the reply leads to. */
	private PaySuccessOrFailActivity pay(ConfirmOrderStep2Activity step2) throws Exception {
		// The order request answers on a background thread. The wait uses peekNextStartedActivity,
		// which leaves the intent in place for next to take and build the result page from.
		step2.findViewById(R.id.paymet_method_go_pay_btn).performClick();
		waitFor(() -> shadowOf(step2).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(PaySuccessOrFailActivity.class, next(step2)).setup().get();
	}

	/** The personal centre, once the user's orders have come from the server. */
	private PersonageActivity personage() throws Exception {
		// The all-orders count is empty until the orders reply has been applied, so waiting for
		// text makes the counts and the lists behind them usable.
		PersonageActivity p = Robolectric.buildActivity(PersonageActivity.class).setup().get();
		waitFor(() -> text(p, R.id.my_center_all_orders_count_tv).length() > 0);
		return p;
	}

	/** The orders of one count on the personal centre (its OrderStateActivity), newest first. */
	@SuppressWarnings("unchecked")
	private ArrayList<OrderForm> orders(PersonageActivity p, int layout) {
		// Tapping a count starts the order-state screen, and only its go_order_list extra is read;
		// next consumes that intent, so each call needs its own tap.
		p.findViewById(layout).performClick();
		return (ArrayList<OrderForm>) next(p).getSerializableExtra("go_order_list");
	}

	@Test
	public void orderFromCartReachesServerWithItemsAndTotal() throws Exception {
		// With the rows inserted in this order, the asserted 435.00 = 2 × 168 + 99 shows that
		// subList(1, 3) takes 海之蓝 and 今世缘. That leaves 梦之蓝 as the one row still in the cart after
		// step 1.
		dao.insert(product(102, "梦之蓝", 568.0, 1));
		dao.insert(product(101, "海之蓝", 168.0, 2));
		dao.insert(product(103, "今世缘", 99.0, 1));
		ArrayList<ShopCarProductsEntity> cart = new ArrayList<ShopCarProductsEntity>(dao.select().subList(1, 3));
		for (ShopCarProductsEntity e : cart) {
			e.setProductSelected(true);
		}
		// exchanged goods go along with their own table's row ids, 1 as the unordered cart row's
		ShopCarProductsEntity cup = product(8, "速酒定制 白酒杯", 0, 1);
		// The same cup goes into the exchange table twice under two names, giving two rows of
		// count 1. With the 2 + 1 cart bottles that makes the 5 items and 4 product lines the
		// server later reports.
		cup.setProductFlag(2);
		dao.insertScoreProduct(cup);
		cup.setProductName("速酒定制 白酒杯 礼盒");
		dao.insertScoreProduct(cup);
		cart.addAll(dao.selectScoreProduct());
		// from_shopping_car 1 is the cart path: it removes the ordered rows and, once paid,
		// empties the exchange table. The buy-now tests use 2.
		Intent toStep1 = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderStep1Activity.class)
				.putExtra("from_shopping_car", 1).putExtra("shop_cart_products", cart);
		ConfirmOrderStep2Activity step2 = throughStep1(toStep1, "435.00");
		assertEquals("only the ordered rows leave the cart", 1, dao.select().size());

		// Choosing the company invoice and naming it sends the name with the order, which comes
		// back as the order's rise.
		step2.findViewById(R.id.payment_method_need_invoice_units_layout).performClick();
		((EditText) step2.findViewById(R.id.need_invoice_units_name)).setText("速酒贸易公司");
		PaySuccessOrFailActivity result = pay(step2);
		assertTrue(result.getIntent().getBooleanExtra("pay_result", false));
		assertEquals(result.getString(R.string.zenvarix_order_success_text), text(result, R.id.pay_success_or_fail_tv));
		assertEquals(0, dao.selectScoreProduct().size());

		// The order at the head of the trading list carries the number the result page was given,
		// and the free cups add nothing to the 435.00.
		OrderForm order = orders(personage(), R.id.my_center_trading_layout).get(0);
		assertEquals(result.getIntent().getStringExtra("order_number"), order.getOsn());
		assertEquals("435.00", order.getTotal_price());
		assertEquals(5, order.getItems_number());
		assertEquals(4, order.getmOrderProductsList().size());
		assertEquals("演示用户", order.getReceiver());
		assertEquals("速酒贸易公司", order.getRise());

		// "view order" asks the server for it and goes to the personal tab
		result.findViewById(R.id.pay_success_or_fail_right_btn).performClick();
		// The current tab is read from the tab host built in the setup, and the result page
		// finishes itself after the tap.
		assertEquals("Personage", TabHostActivity.mContext.mTabHost.getCurrentTabTag());
		assertTrue(result.isFinishing());
	}

	@Test
	public void refusedOrderShowsFailurePageAndReorderKeepsItsItems() throws Exception {
		// buy now: 古越龙山 is not stocked in 南京
		ArrayList<ShopCarProductsEntity> one = new ArrayList<ShopCarProductsEntity>();
		// 2 × 35 gives the 70.00 total; the server refuses the order, so the failure page opens.
		one.add(product(109, "古越龙山", 35.0, 2));
		Intent toStep1 = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderStep1Activity.class)
				.putExtra("from_shopping_car", 2).putExtra("shop_cart_products", one);
		ConfirmOrderStep2Activity step2 = throughStep1(toStep1, "70.00");
		// Step 1 hands the server's consignee to step 2 inside the intent, not only on screen.
		assertEquals("演示用户", ((ConsigneeAddressEntity) step2.getIntent()
				.getSerializableExtra("confirm_order_delivery_address")).getConsigneeName());
		PaySuccessOrFailActivity result = pay(step2);
		// The JSON that step 2 sent is kept in its private obj field and carries the same total
		// the screen showed.
		assertEquals("70.00", ((JSONObject) ReflectionHelpers.getField(step2, "obj")).optString("total_price"));

		assertFalse(result.getIntent().getBooleanExtra("pay_result", true));
		assertEquals(result.getString(R.string.zenvarix_order_fail_text), text(result, R.id.pay_success_or_fail_tv));
		// A failed order gets no "view order" button. The all-orders count stays at 3, the count
		// the comment test also expects, so the refused order is not added.
		assertEquals(View.GONE, result.findViewById(R.id.pay_success_or_fail_right_btn).getVisibility());
		assertEquals("3", text(personage(), R.id.my_center_all_orders_count_tv));

		// The failure page's left button goes straight back to step 2, skipping step 1, with the
		// refused items in confirm_order_pro.
		result.findViewById(R.id.pay_success_or_fail_left_btn).performClick();
		Intent again = next(result);
		assertEquals(ConfirmOrderStep2Activity.class.getName(), again.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		List<ShopCarProductsEntity> items = (List<ShopCarProductsEntity>) again.getSerializableExtra("confirm_order_pro");
		assertEquals(109, items.get(0).getProductID());
	}

	@Test
	public void buyNowLeavesExchangedGoodsInCart() throws Exception {
		ShopCarProductsEntity cup = product(8, "速酒定制 白酒杯", 0, 1);
		cup.setProductFlag(2);
		dao.insertScoreProduct(cup);
		ArrayList<ShopCarProductsEntity> one = new ArrayList<ShopCarProductsEntity>();
		one.add(product(101, "海之蓝", 168.0, 1));
		Intent toStep1 = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderStep1Activity.class)
				.putExtra("from_shopping_car", 2).putExtra("shop_cart_products", one);
		// Buy-now pays for the one bottle and leaves the exchanged cup in its table, unlike the
		// cart path.
		assertTrue(pay(throughStep1(toStep1, "168.00")).getIntent().getBooleanExtra("pay_result", false));
		assertEquals(1, dao.selectScoreProduct().size());
	}

	@Test
	public void orderScreenSendsItemsAsJsonArray() throws Exception {
		// Built with no intent, the order screen still submits, and the first entry of its items
		// array has activity_id 1.
		OrderActivity screen = Robolectric.buildActivity(OrderActivity.class).setup().get();
		screen.findViewById(R.id.submit_order_btn).performClick();
		JSONObject order = (JSONObject) ReflectionHelpers.getField(screen, "obj");
		assertEquals("1", order.getJSONArray("items").getJSONObject(0).getString("activity_id"));
	}

	@Test
	public void listByStateAndDetailShowTheOrder() throws Exception {
		// The to-review count's list holds one order. The list shows its total, and tapping the
		// card's first child opens a detail with the same address, the same total and one product
		// row.
		OrderStateActivity list = Robolectric.buildActivity(OrderStateActivity.class,
				new Intent().putExtra("go_order_list", orders(personage(), R.id.my_center_pending_valuate_layout))).setup().get();
		ViewGroup cards = list.findViewById(R.id.order_state_list_layout);
		assertEquals(1, cards.getChildCount());
		assertEquals("￥336.00", text(list, R.id.order_state_total_money_tv));

		((ViewGroup) cards.getChildAt(0)).getChildAt(0).performClick();
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, next(list)).setup().get();
		assertEquals("江苏省南京市玄武区中山路1号", text(detail, R.id.consignee_address_tv));
		assertEquals("￥336.00", text(detail, R.id.order_total_money_tv));
		assertEquals(1, ((ListView) detail.findViewById(R.id.order_detail_products_lv)).getAdapter().getCount());
	}

	@Test
	public void userWithoutOrdersSeesEmptyPage() throws Exception {
		// A second member with no orders: the count shows 0, and tapping all orders opens the
		// empty page instead of the state list.
		login("13900000000", "654321");
		PersonageActivity p = personage();
		assertEquals("0", text(p, R.id.my_center_all_orders_count_tv));
		p.findViewById(R.id.my_center_all_orders_layout).performClick();
		assertEquals(OrderEmptyActivity.class.getName(), next(p).getComponent().getClassName());
	}

	@Test
	public void reorderFromDetailThenCancelWithReason() throws Exception {
		// The first returned order is reordered from its detail's bottom button. The reply opens a
		// success page, and that page's left button leads back to the tab host.
		OrderForm returned = orders(personage(), R.id.my_center_dishonored_bill_layout).get(0);
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent().putExtra("order_detail_info", returned)).setup().get();
		detail.findViewById(R.id.order_detail_bottom_btn).performClick();
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		Intent toResult = next(detail);
		assertTrue(toResult.getBooleanExtra("pay_result", false));
		PaySuccessOrFailActivity result = Robolectric.buildActivity(PaySuccessOrFailActivity.class, toResult).setup().get();
		result.findViewById(R.id.pay_success_or_fail_left_btn).performClick();
		assertEquals(TabHostActivity.class.getName(), next(result).getComponent().getClassName());

		// The new order heads the trading list with the returned order's product and total, so a
		// reorder copies both.
		OrderForm again = orders(personage(), R.id.my_center_trading_layout).get(0);
		assertEquals(toResult.getStringExtra("order_number"), again.getOsn());
		OrderProduct item = again.getmOrderProductsList().get(0);
		assertEquals(returned.getmOrderProductsList().get(0).getActivityId(), item.getActivityId());
		assertEquals(returned.getTotal_price(), again.getTotal_price());

		OrderDetailActivity newDetail = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent().putExtra("order_detail_info", again)).setup().get();
		// The title's cancel icon opens the reason screen. The typed text comes first, then the
		// checked reason's text, ending with "；", as mOtherReasonContent shows right after submit.
		newDetail.findViewById(R.id.title_icon_cancel_iv).performClick();
		OrderBackReasonActivity reason = Robolectric.buildActivity(OrderBackReasonActivity.class, next(newDetail)).setup().get();
		((CheckBox) reason.findViewById(R.id.order_back_reason_3_cb)).setChecked(true);
		((EditText) reason.findViewById(R.id.order_back_reason_other_et)).setText("买错了");
		reason.findViewById(R.id.order_back_reason_submit_btn).performClick();
		assertEquals("买错了 不想要了；", ReflectionHelpers.getField(reason, "mOtherReasonContent"));
		// The success toast names the order by its display number, so the wait matches only the
		// toast's ending.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().endsWith("退单成功！"));
		assertEquals("订单" + again.getOsn_display() + "退单成功！", ShadowToast.getTextOfLatestToast());

		// Cancelling takes the order off trading (now 0) and adds it to the returned count next to
		// the earlier returned order, making 2.
		PersonageActivity p = personage();
		assertEquals("（0）", text(p, R.id.my_center_trading_count_tv));
		assertEquals("（2）", text(p, R.id.my_center_dishonored_bill_count_tv));
	}

	@Test
	public void commentMovesOrderOutOfToReview() throws Exception {
		PersonageActivity p = personage();
		OrderStateActivity list = Robolectric.buildActivity(OrderStateActivity.class,
				new Intent().putExtra("go_order_list", orders(p, R.id.my_center_pending_valuate_layout))).setup().get();
		// The card's comment button opens the comment screen for the to-review order.
		list.findViewById(R.id.order_state_pay_comment_back_btn).performClick();
		OrderCommentActivity comment = Robolectric.buildActivity(OrderCommentActivity.class, next(list)).setup().get();
		((RatingBar) comment.findViewById(R.id.order_comment_products_quality_rating_bar)).setRating(5);
		((RatingBar) comment.findViewById(R.id.order_comment_send_speed_rating_bar)).setRating(4);
		((RatingBar) comment.findViewById(R.id.order_comment_service_attitube_rating_bar)).setRating(3);
		((EditText) comment.findViewById(R.id.order_comment_content_et)).setText("送得快，酒不错");
		// The screen finishes once the comment has been sent, which is what the wait relies on.
		comment.findViewById(R.id.order_comment_submit_btn).performClick();
		waitFor(comment::isFinishing);

		// The order leaves the to-review count while the all-orders count stays at 3, so
		// commenting moves an order without removing it.
		PersonageActivity after = personage();
		assertEquals("（0）", text(after, R.id.my_center_pending_valuate_count_tv));
		assertEquals("3", text(after, R.id.my_center_all_orders_count_tv));
	}
}
