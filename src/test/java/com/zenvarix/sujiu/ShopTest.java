/*
 * Robolectric tests that drive the shop screens: home page, hot products, product detail, comments
 * and the cart. Before each test, inNanjing empties the app's static product lists, sets the
 * current city and builds the tab host; the tests later read its cart badge and current tab. Tests
 * build each screen, click its views, and then check the text, dialogs, popups, started intents
 * and the cart rows stored through Dao. Server answers arrive asynchronously, so tests call
 * waitFor before asserting. Helpers idle the main looper wherever posted UI work must run before a
 * view is read.
 */
package com.zenvarix.sujiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvarix.sujiu.activity.ConfirmOrderStep1Activity;
import com.zenvarix.sujiu.activity.Goods;
import com.zenvarix.sujiu.activity.HotProductActivity;
import com.zenvarix.sujiu.activity.LogInActivity;
import com.zenvarix.sujiu.activity.LotteryActivity;
import com.zenvarix.sujiu.activity.ProdectDetailWebviewActivity;
import com.zenvarix.sujiu.activity.ProductCommentsActivity;
import com.zenvarix.sujiu.activity.ProductDetailActivity;
import com.zenvarix.sujiu.activity.ScanQrCodeWiningActivity;
import com.zenvarix.sujiu.activity.ShopCartActivity;
import com.zenvarix.sujiu.activity.TabHostActivity;
import com.zenvarix.sujiu.activity.ZenvaRixIndexActivity;
import com.zenvarix.sujiu.dao.Dao;
import com.zenvarix.sujiu.dialog.ZenvaRixDialog;
import com.zenvarix.sujiu.model.Advert;
import com.zenvarix.sujiu.model.ShopCarProductsEntity;
import com.zenvarix.sujiu.model.address.HotPlace;
import com.zenvarix.sujiu.model.product.HotCategoriesProduct;
import com.zenvarix.sujiu.model.product.HotProduct;
import com.zenvarix.sujiu.model.product.IndexHotProduct;
import com.zenvarix.sujiu.utils.HotPlaceUtil;
import com.zenvarix.sujiu.view.LoadingDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home, hot products, product detail, comments and the cart against the replacement server. */
public class ShopTest extends AppTest {
	/**
	 * Built before each test so tests can read the tab host's current tab tag and the cart badge
	 * it draws.
	 */
	private TabHostActivity tabs;

	@Before
	public void inNanjing() {
		// the app's lists are static and would outlive a test
		IndexHotProduct.productlist.clear();
		// Adverts are cleared too, or the home page would show slides from an earlier test's city.
		Advert.productlist.clear();
		HotProduct.productlist.clear();
		HotCategoriesProduct.productList.clear();
		// Every test starts in this city unless it calls city again before building its screen.
		city(315, "南京市");
		// setup() runs create, start and resume, so the tab views exist before any test reads
		// them.
		tabs = Robolectric.buildActivity(TabHostActivity.class).setup().get();
	}

	private static void city(int code, String name) {
		// The place is typed as a location, as a GPS fix would give it. Screens built afterwards
		// load the lists for this city.
		HotPlaceUtil.changeCity(new HotPlace(HotPlace.PLACE_TYPE_LOCATION, code, name), RuntimeEnvironment.getApplication());
	}

	private static String text(View root, int id) {
		// Throws ClassCastException if the id is not a TextView; returns the text as currently
		// set, so async updates must have run first.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static Dialog dialog() {
		// Returns whichever dialog was shown most recently in the process, not one tied to a given
		// activity. Tests compare it with an earlier reference or check its type.
		return ShadowDialog.getLatestDialog();
	}

	/** Lets more than a second pass, so the app's guard against fast repeated taps lets the next tap through. */
	private static void aSecondLater() {
		// Moves the paused main looper clock forward by two seconds and runs every task that falls
		// due on the way.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	private String badge() {
		// Runs pending main-thread tasks first, since the badge is updated by posted work after an
		// add or delete.
		shadowOf(Looper.getMainLooper()).idle();
		return text(tabs, R.id.order_form_count);
	}

	private static List<ShopCarProductsEntity> cart() {
		// A fresh Dao each call reads the rows currently stored, in insertion order as the tests
		// rely on.
		return new Dao(RuntimeEnvironment.getApplication()).select();
	}

	private static View row(AdapterView<?> list, int position) {
		// A null convert view makes the adapter inflate a new row that is never attached to the
		// list. This reads what a row would show but cannot receive item clicks through the list;
		// line does that.
		return list.getAdapter().getView(position, null, (ViewGroup) list);
	}

	@Test
	public void homeShowsSlidersHotSellersByRankCityLoginPromptAndUpdate() throws Exception {
		ZenvaRixIndexActivity home = Robolectric.buildActivity(ZenvaRixIndexActivity.class).setup().get();
		AdapterView<?> hot = home.findViewById(R.id.horizontallistview);
		ViewGroup dots = home.findViewById(R.id.viewGroup);
		// All three arrive from separate async loads: the hot list adapter, the slider dots and
		// the ZenvaRixDialog the home page raises.
		waitFor(() -> hot.getAdapter() != null && dots.getChildCount() > 0 && dialog() instanceof ZenvaRixDialog);

		assertEquals(6, hot.getAdapter().getCount());
		// Row 0 carries the highest sales figure and row 1 the next, so the list is ordered by
		// sales.
		assertEquals("402", text(row(hot, 0), R.id.sales_textview));
		assertEquals("￥ 3.0", text(row(hot, 0), R.id.price_textview));
		assertEquals("356", text(row(hot, 1), R.id.sales_textview));
		// One dot is drawn per advert slide.
		assertEquals(2, dots.getChildCount());
		assertEquals("当前城市：南京市", text(home, R.id.zenvarix_index_gps_address_tv));
		// The prompt text is visible because no one is logged in; the login test expects GONE.
		assertEquals(View.VISIBLE, home.findViewById(R.id.zenvarix_index_middle_text_left).getVisibility());
		home.findViewById(R.id.zenvarix_index_middle_layout).performClick();
		// Tapping the prompt switches the tab host to the personal tab.
		assertEquals("Personage", tabs.mTabHost.getCurrentTabTag());
		assertTrue(dialog().isShowing());
		// Only checks that the dialog message contains the digit; it does not compare the full
		// text.
		assertTrue(text(dialog().getWindow().getDecorView(), R.id.alert_dialog_message).contains("2"));

		// a tap on each slide opens its advert
		ViewGroup pager = home.findViewById(R.id.viewPager);
		Set<String> opened = new HashSet<String>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
			Intent open = shadowOf(home).getNextStartedActivity();
			ProdectDetailWebviewActivity advert = Robolectric.buildActivity(ProdectDetailWebviewActivity.class, open)
					.setup().get();
			ImageView image = advert.findViewById(R.id.webvie_imageview);
			waitFor(() -> image.getDrawable() != null);
			WebView page = advert.findViewById(R.id.webview);
			// Every tag becomes "|", so text that sat between tags can be matched as "|text|"
			// regardless of markup.
			opened.add(shadowOf(page).getLastLoadDataWithBaseURL().data.replaceAll("<[^>]*>", "|"));
		}
		// A set, so two distinct pages prove each slide opened a different advert.
		assertEquals(2, opened.size());
		assertTrue(opened.toString(), opened.stream().anyMatch(p -> p.contains("|洋河蓝色经典 限时特惠|") && p.contains("满199元减30元")));
		assertTrue(opened.toString(), opened.stream().anyMatch(p -> p.contains("|摇一摇抽奖|")));

		// five hot products kept from this visit show at once on the next
		IndexHotProduct.productlist.remove(5);
		ZenvaRixIndexActivity again = Robolectric.buildActivity(ZenvaRixIndexActivity.class).setup().get();
		assertEquals(5, ((AdapterView<?>) again.findViewById(R.id.horizontallistview)).getAdapter().getCount());
		assertEquals(2, ((ViewGroup) again.findViewById(R.id.viewGroup)).getChildCount());
	}

	@Test
	public void homeInACityWithoutAdvertsHasNoSlides() throws Exception {
		city(257, "广州市");
		ZenvaRixIndexActivity home = Robolectric.buildActivity(ZenvaRixIndexActivity.class).setup().get();
		AdapterView<?> hot = home.findViewById(R.id.horizontallistview);
		ViewPager pager = home.findViewById(R.id.viewPager);
		// In this city the pager adapter is set but holds no pages.
		waitFor(() -> hot.getAdapter() != null && pager.getAdapter() != null);
		assertEquals(0, pager.getAdapter().getCount());
	}

	@Test
	public void goodsDetailButtonSendsASignedRequest() throws Exception {
		Goods goods = Robolectric.buildActivity(Goods.class).setup().get();
		goods.findViewById(R.id.commodity_detail_btn).performClick();
		// Waits until a LoadingDialog has been shown and then dismissed, meaning the request
		// finished and its answer was handled.
		waitFor(() -> dialog() instanceof LoadingDialog && !dialog().isShowing());
		// past the signature check: the replacement server has no product of that id
		assertEquals("商品不存在或已下架", toast());
	}

	@Test
	public void homeScanEntryOpensScanPageWhoseLeftButtonGoesToLogin() throws Exception {
		ZenvaRixIndexActivity home = Robolectric.buildActivity(ZenvaRixIndexActivity.class).setup().get();
		home.findViewById(R.id.zenvarix_index_scan_layout).performClick();
		ScanQrCodeWiningActivity scan = Robolectric.buildActivity(ScanQrCodeWiningActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		scan.findViewById(R.id.scan_qr_code_left_btn).performClick();
		// The scan page's left button starts the login screen while no one is logged in.
		assertEquals(LogInActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeReloadedInASmallCityListsEachAdvertAndProductOnceAndNoUpdate() throws Exception {
		// With the latest version set to 1, the home page raises no ZenvaRixDialog, as asserted
		// after the loop.
		server.setLatestVersion(1);
		city(131, "北京市");
		// Loaded twice so the second load can show whether the static lists are appended to
		// instead of replaced; counts must stay 2 and 1.
		for (int load = 0; load < 2; load++) {
			ZenvaRixIndexActivity home = Robolectric.buildActivity(ZenvaRixIndexActivity.class).setup().get();
			AdapterView<?> hot = home.findViewById(R.id.horizontallistview);
			ViewGroup dots = home.findViewById(R.id.viewGroup);
			waitFor(() -> hot.getAdapter() != null && dots.getChildCount() > 0);
			assertEquals(2, hot.getAdapter().getCount());
			assertEquals(1, dots.getChildCount());
		}
		assertFalse(dialog() instanceof ZenvaRixDialog);
	}

	@Test
	public void hotProductsFilterBySeriesAndAddToCartFromGalleryAndList() throws Exception {
		login(PHONE, PASSWORD);
		HotProductActivity hot = Robolectric.buildActivity(HotProductActivity.class).setup().get();
		// The gallery may not exist until the hot list loads; 8 is the full product count for this
		// city.
		waitFor(() -> hot.findViewById(R.id.gallery_id) != null
				&& ((AdapterView<?>) hot.findViewById(R.id.gallery_id)).getCount() == 8);

		hot.findViewById(R.id.title_text_right_arrow_icon).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow series = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		AdapterView<?> grid = series.getContentView().findViewById(R.id.comodity_series_gridview);
		// The series popup lists four series; index 1 is the one clicked next.
		assertEquals(4, grid.getCount());
		assertEquals("葡萄酒", text(row(grid, 1), R.id.commodity_series_item));
		grid.performItemClick(row(grid, 1), 1, 1);
		// Choosing a series reloads the gallery with only that series' products, two here.
		waitFor(() -> ((AdapterView<?>) hot.findViewById(R.id.gallery_id)).getCount() == 2);
		AdapterView<?> gallery = hot.findViewById(R.id.gallery_id);
		// positionindex is the activity's current gallery position; the shown product is read from
		// the static list at that index.
		HotProduct shown = HotProduct.productlist.get(hot.positionindex);
		assertEquals("9", shown.getCategory_sap_id());
		assertEquals(shown.getName(), text(hot, R.id.textView_name));
		// Clicking the selected item starts the detail screen, with the product passed as a
		// serializable cart entity.
		gallery.performItemClick(gallery.getSelectedView(), hot.positionindex, hot.positionindex);
		Intent detail = shadowOf(hot).getNextStartedActivity();
		assertEquals(shown.getName(),
				((ShopCarProductsEntity) detail.getSerializableExtra("hot_activity_intent_flag")).getProductName());

		// The gallery tap just happened, so without this the add-to-cart tap would fall inside the
		// repeated-tap guard and be ignored.
		aSecondLater();
		hot.findViewById(R.id.add_to_cart_btn).performClick();
		View box = dialog().getWindow().getDecorView();
		// tv_xiang picks the box unit, so the count is in boxes and the score is multiplied by the
		// bottles per box.
		box.findViewById(R.id.tv_xiang).performClick();
		box.findViewById(R.id.plus).performClick();
		// One plus tap gives 2 boxes; with 6 bottles each and, say, a give score of 5, the text
		// reads 2*6*5 = 60 points.
		assertEquals("成功购买后将获得" + (2 * 6 * shown.getGiveScore()) + "积分", text(box, R.id.textView1));
		box.findViewById(R.id.addtocart).performClick();
		assertEquals("1", badge());
		assertEquals("箱", cart().get(0).getProductUnit());
		assertEquals(2, cart().get(0).getProductCount());

		// Switches from the gallery to the list layout over the same static product list.
		hot.findViewById(R.id.title_change_btn).performClick();
		ListView list = hot.findViewById(R.id.hot_commodity2_list_lv);
		assertEquals(2, list.getAdapter().getCount());
		// The row is made by getView after this change, so it shows the new price. 12.85 puts 85
		// in the cents view.
		HotProduct.productlist.get(0).setPrice(12.85);
		assertEquals("85", text(row(list, 0), R.id.commodity2_price_tv3));
		row(list, 1).findViewById(R.id.commodity2_shop_pic).performClick();
		// Adding from the list row without choosing a unit stores one bottle.
		dialog().getWindow().getDecorView().findViewById(R.id.addtocart).performClick();
		assertEquals("2", badge());
		assertEquals("瓶", cart().get(1).getProductUnit());
		assertEquals(1, cart().get(1).getProductCount());

		// the series list again, once each, and back to all products
		hot.findViewById(R.id.title_text_right_arrow_icon).performClick();
		// A new popup object is created for each opening; waiting for one that differs from the
		// first avoids reading the old popup.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != series);
		PopupWindow again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals(4, ((AdapterView<?>) again.getContentView().findViewById(R.id.comodity_series_gridview)).getCount());
		again.getContentView().findViewById(R.id.all_hot_commodity).performClick();
		// Choosing all products reloads the full eight into the list.
		waitFor(() -> list.getAdapter().getCount() == 8);
	}

	@Test
	public void detailPutsTheProductInTheCartAndBuysItNow() throws Exception {
		login(PHONE, PASSWORD);
		ZenvaRixIndexActivity home = Robolectric.buildActivity(ZenvaRixIndexActivity.class).setup().get();
		AdapterView<?> hot = home.findViewById(R.id.horizontallistview);
		waitFor(() -> hot.getAdapter() != null);
		// Logged in, so the login prompt on the home page is hidden.
		assertEquals(View.GONE, home.findViewById(R.id.zenvarix_index_middle_text_left).getVisibility());
		// Position 1 is the second product by sales; its detail page is checked below.
		hot.performItemClick(row(hot, 1), 1, 1);
		ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		assertEquals("洋河蓝色经典 海之蓝 42度 480ml", text(detail, R.id.commodity_detail_text));
		assertEquals("￥168.00", text(detail, R.id.commodity_detail_price));

		aSecondLater();
		// The tap comes after aSecondLater so the repeated-tap guard does not swallow it.
		detail.findViewById(R.id.commodity_detail_put_to_car).performClick();
		View box = dialog().getWindow().getDecorView();
		box.findViewById(R.id.plus).performClick();
		box.findViewById(R.id.addtocart).performClick();
		assertEquals("1", badge());
		ShopCarProductsEntity row = cart().get(0);
		assertEquals("洋河蓝色经典 海之蓝 42度 480ml", row.getProductName());
		assertEquals(2, row.getProductCount());
		// The product's norm is stored as bottle, independent of the two units counted.
		assertEquals("瓶", row.getProductNorm());

		detail.findViewById(R.id.commodity_detail_buy_now).performClick();
		Intent buy = shadowOf(detail).getNextStartedActivity();
		assertEquals(ConfirmOrderStep1Activity.class.getName(), buy.getComponent().getClassName());
		// Buy now passes 2 here, while settling from the cart passes 1.
		assertEquals(2, buy.getIntExtra("from_shopping_car", 0));
		@SuppressWarnings("unchecked")
		ArrayList<ShopCarProductsEntity> items = (ArrayList<ShopCarProductsEntity>) buy
				.getSerializableExtra("shop_cart_products");
		assertEquals(1, items.size());
		assertEquals(101, items.get(0).getProductID());
		// Buy now sends a single unit of the product, not the count of 2 held in the cart.
		assertEquals(1, items.get(0).getProductCount());

		// Tapping the comment count opens the comments screen.
		detail.findViewById(R.id.commodity_detail_message_count).performClick();
		assertEquals(ProductCommentsActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void commentsTabsShowTheirShareOfTheComments() throws Exception {
		ProductCommentsActivity comments = Robolectric.buildActivity(ProductCommentsActivity.class).setup().get();
		ListView list = comments.findViewById(R.id.comments_content_list);
		// All comments are ten; the praise tabs below split them 7, 1 and 2, which add back to
		// ten.
		assertEquals(10, list.getAdapter().getCount());
		comments.findViewById(R.id.high_praise_tv).performClick();
		assertEquals(7, list.getAdapter().getCount());
		comments.findViewById(R.id.medium_review_tv).performClick();
		assertEquals(1, list.getAdapter().getCount());
		comments.findViewById(R.id.bad_review_tv).performClick();
		assertEquals(2, list.getAdapter().getCount());
		comments.findViewById(R.id.all_comments_tv).performClick();
		assertEquals(10, list.getAdapter().getCount());
	}

	/** A cart row as the hot products screen writes it. */
	private static void put(String name, double price, int count, String unit, String image) {
		// Each field is set as the hot products screen would write it, with 6 bottles per box and
		// flag 1 for own goods.
		ShopCarProductsEntity e = new ShopCarProductsEntity();
		e.setProductName(name);
		e.setProductPrice(price);
		e.setProductCount(count);
		e.setProductUnit(unit);
		e.setBox_bottles(6);
		e.setProductNorm("瓶");
		e.setProductImage3(image);
		e.setProductIsShelf(true);
		e.setProductFlag(1);
		e.setProductID(101);
		new Dao(RuntimeEnvironment.getApplication()).insert(e);
	}

	/** The cart's rows as drawn. */
	private static View line(ListView list, int position) {
		// A short idle lets the list lay out its children. getChildAt counts visible children,
		// which equals the position only while the list is scrolled to the top.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return list.getChildAt(position);
	}

	private static void tap(ListView list, int position) {
		// Clicks the drawn row, so the list's item click listener toggles that row's selection.
		list.performItemClick(line(list, position), position, position);
	}

	@Test
	public void cartSelectsChangesDeletesAndSettles() throws Exception {
		login(PHONE, PASSWORD);
		ShopCartActivity empty = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
		// An empty cart offers a shopping button that switches the tab host to the goods tab.
		empty.findViewById(R.id.shopping_car_empty_go_shoppin_btn).performClick();
		assertEquals("Commodity", tabs.mTabHost.getCurrentTabTag());
		GradientDrawable home = (GradientDrawable) tabs.findViewById(R.id.zenvarix_ImageView).getBackground();
		// After the switch, the home tab's drawable carries the unselected colour.
		assertEquals("Home shows unselected", 0xFF9E9E9E, home.getColor().getDefaultColor());

		put("洋河蓝色经典 海之蓝 42度 480ml", 168.0, 1, "瓶", "baijiu_red.png");
		put("长城 干红葡萄酒 750ml", 88.0, 2, "箱", "wine_purple.png");
		ActivityController<ShopCartActivity> screen = Robolectric.buildActivity(ShopCartActivity.class).setup();
		ShopCartActivity cart = screen.get();
		ListView list = cart.findViewById(R.id.shopping_car_commodities_list_view);
		// Rows appear in insertion order: the bottle row, then the box row.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("瓶", text(line(list, 0), R.id.shopping_car_commodity_ml_tv));
		// The box row totals 88.00 × 2 boxes × 6 bottles = 1056.00.
		assertEquals("￥1056.00", text(line(list, 1), R.id.shopping_car_total_price_tv));
		// Rows start unselected, so the total is zero.
		assertEquals("￥0.00", text(cart, R.id.shopping_total_price_show_money_tv));

		tap(list, 0);
		assertEquals("￥168.00", text(cart, R.id.shopping_total_price_show_money_tv));
		cart.findViewById(R.id.shopping_car_select_all_layout).performClick();
		// Select all adds both rows: 168 + 1056 = 1224.
		assertEquals("￥1224.00", text(cart, R.id.shopping_total_price_show_money_tv));

		line(list, 0).findViewById(R.id.shopping_car_show_total_bottle_layout).performClick();
		View change = dialog().getWindow().getDecorView();
		change.findViewById(R.id.shop_change_count_up_icon_iv).performClick();
		change.findViewById(R.id.shop_cart_confirm_count_btn).performClick();
		// The up icon raises row 0 to 2 bottles: 336 + 1056 = 1392. The new count is also written
		// to the stored row.
		assertEquals("￥1392.00", text(cart, R.id.shopping_total_price_show_money_tv));
		assertEquals(2, cart().get(0).getProductCount());
		line(list, 0).findViewById(R.id.shopping_car_show_total_bottle_layout).performClick();
		((TextView) dialog().findViewById(R.id.shop_change_count_et)).setText("");
		dialog().findViewById(R.id.shop_cart_confirm_count_btn).performClick();
		assertEquals(2, cart().get(0).getProductCount());

		// a selected row deleted before an unselected one
		tap(list, 1);
		// Tapping row 1 toggles it off, leaving row 0 alone: 2 × 168 = 336.
		assertEquals("￥336.00", text(cart, R.id.shopping_total_price_show_money_tv));
		// A long click reveals the row's delete control, which is tapped next.
		list.getOnItemLongClickListener().onItemLongClick(list, line(list, 0), 0, 0);
		line(list, 0).findViewById(R.id.shopping_car_delete_layout).performClick();
		// The deleted row was the only selected one, so the total drops to zero.
		assertEquals("￥0.00", text(cart, R.id.shopping_total_price_show_money_tv));
		cart.findViewById(R.id.shopping_car_now_settlement_btn).performClick();
		// With nothing selected, settling shows a toast instead of starting checkout.
		assertEquals("您还未曾选择商品", ShadowToast.getTextOfLatestToast());
		assertEquals("1", badge());
		assertEquals("长城 干红葡萄酒 750ml", cart().get(0).getProductName());
		// The remaining box row is now position 0; selecting it gives 1056.
		tap(list, 0);
		assertEquals("￥1056.00", text(cart, R.id.shopping_total_price_show_money_tv));

		cart.findViewById(R.id.shopping_car_now_settlement_btn).performClick();
		Intent settle = shadowOf(cart).getNextStartedActivity();
		assertEquals(ConfirmOrderStep1Activity.class.getName(), settle.getComponent().getClassName());
		// 1 marks a checkout that comes from the cart.
		assertEquals(1, settle.getIntExtra("from_shopping_car", 0));
		@SuppressWarnings("unchecked")
		List<ShopCarProductsEntity> items = (List<ShopCarProductsEntity>) settle.getSerializableExtra("shop_cart_products");
		assertEquals(1, items.size());
		assertEquals("长城 干红葡萄酒 750ml", items.get(0).getProductName());

		// back from checkout, select all and settle before the row is drawn again
		screen.pause().resume();
		cart.findViewById(R.id.shopping_car_select_all_layout).performClick();
		cart.findViewById(R.id.shopping_car_now_settlement_btn).performClick();
		assertEquals(1, ((List<?>) shadowOf(cart).getNextStartedActivity().getSerializableExtra("shop_cart_products")).size());

		// a row shows its placeholder while its picture loads in the background
		ImageLoader.getInstance().clearMemoryCache();
		ImageView pic = row(list, 0).findViewById(R.id.shopping_car_commodity_pic_iv);
		assertEquals(R.drawable.default_other2x, shadowOf(pic.getDrawable()).getCreatedFromResId());

		// the seeded prize deleted on the score tab, then the own goods again
		cart.findViewById(R.id.shopping_car_score_commodity_tv).performClick();
		// The score tab loads asynchronously; the wait is for a single row with flag 2, the prize
		// already held for this user.
		waitFor(() -> list.getAdapter().getCount() == 1 && ((ShopCarProductsEntity) list.getAdapter().getItem(0)).getProductFlag() == 2);
		list.getOnItemLongClickListener().onItemLongClick(list, line(list, 0), 0, 0);
		line(list, 0).findViewById(R.id.shopping_car_delete_layout).performClick();
		// Back on the own-goods tab, the box row is still listed after the prize was deleted.
		cart.findViewById(R.id.shopping_car_selected_commodity_tv).performClick();
		assertEquals("长城 干红葡萄酒 750ml", text(line(list, 0), R.id.shopping_car_commodity_name_tv));
	}

	@Test
	public void emptyHotProductsGalleryTakesASwipe() throws Exception {
		city(75, "成都市");
		HotProductActivity hot = Robolectric.buildActivity(HotProductActivity.class).setup().get();
		// Two taps switch to the list and back, so the gallery is the view being swiped.
		hot.findViewById(R.id.title_change_btn).performClick();
		hot.findViewById(R.id.title_change_btn).performClick();
		View gallery = hot.findViewById(R.id.gallery_id);
		// In this city the gallery is empty; the swipe must not fail and the count stays zero.
		swipeLeft(gallery);
		assertEquals(0, ((AdapterView<?>) gallery).getCount());
	}

	@Test
	public void cartWithAScoreRowSelectsTheTappedRowAndAll() throws Exception {
		ShopCarProductsEntity cup = new ShopCarProductsEntity();
		cup.setProductName("速酒定制 白酒杯");
		cup.setProductPrice(20.0);
		cup.setProductCount(1);
		cup.setProductUnit("瓶");
		cup.setProductImage3("point_blue.png");
		// Flag 2 marks a score row, which select all does not add to the money total.
		cup.setProductFlag(2);
		new Dao(RuntimeEnvironment.getApplication()).insert(cup);
		put("洋河蓝色经典 海之蓝 42度 480ml", 168.0, 1, "瓶", "baijiu_red.png");
		ShopCartActivity cart = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
		ListView list = cart.findViewById(R.id.shopping_car_commodities_list_view);
		// The cup was inserted first, so row 1 is the 168.00 product.
		tap(list, 1);
		assertEquals("￥168.00", text(cart, R.id.shopping_total_price_show_money_tv));
		cart.findViewById(R.id.shopping_car_select_all_layout).performClick();
		// Select all adds no more than the tapped row gave: the score row's 20.00 is not counted.
		assertEquals("￥168.00", text(cart, R.id.shopping_total_price_show_money_tv));
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void scoreTabListsExchangedGoodsAndEachLotteryPrizeOnce() throws Exception {
		login(PHONE, PASSWORD);
		// the seeded prize and one drawn (a draw may win nothing; this seed's first draw wins)
		server.seedRandom(20271104L);
		// Starts at 1 to count the prize already held for this user.
		int prizes = 1;
		LotteryActivity lottery = Robolectric.buildActivity(LotteryActivity.class).setup().get();
		// At most five draws, stopping once a second prize is won.
		for (int draw = 0; draw < 5 && prizes < 2; draw++) {
			Dialog before = ShadowAlertDialog.getLatestAlertDialog();
			int toasts = ShadowToast.shownToastCount();
			lottery.findViewById(R.id.lottery_btn_lottery).performClick();
			// A draw ends either in a new alert dialog (a prize) or in an extra toast (no prize).
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before || ShadowToast.shownToastCount() > toasts);
			if (ShadowAlertDialog.getLatestAlertDialog() != before) {
				prizes++;
				ShadowAlertDialog.getLatestAlertDialog().dismiss();
			}
		}
		assertEquals(2, prizes);
		put("洋河蓝色经典 海之蓝 42度 480ml", 168.0, 1, "瓶", "baijiu_red.png");
		ShopCarProductsEntity cup = new ShopCarProductsEntity();
		cup.setProductName("速酒定制 白酒杯");
		cup.setProductCount(1);
		cup.setProductUnit("瓶");
		cup.setProductNeedScore(200);
		cup.setProductFlag(2);
		cup.setProductID(8);
		cup.setProductImage3("point_blue.png");
		// Stored through the score product insert, unlike the own-goods rows.
		new Dao(RuntimeEnvironment.getApplication()).insertScoreProduct(cup);

		ActivityController<ShopCartActivity> screen = Robolectric.buildActivity(ShopCartActivity.class).setup();
		ShopCartActivity cart = screen.get();
		ListView list = cart.findViewById(R.id.shopping_car_commodities_list_view);
		cart.findViewById(R.id.shopping_car_score_commodity_tv).performClick();
		waitFor(() -> list.getAdapter().getCount() > 1);
		// The exchanged cup plus both prizes: 1 + 2 = 3 rows, with the cup first.
		assertEquals(1 + prizes, list.getAdapter().getCount());
		assertEquals("速酒定制 白酒杯", ((ShopCarProductsEntity) list.getAdapter().getItem(0)).getProductName());

		// back on the cart tab it shows the own goods, which can be selected again
		screen.pause().resume();
		// Resuming shows the own-goods tab again, holding only the 168.00 row.
		assertEquals(1, list.getAdapter().getCount());
		tap(list, 0);
		assertEquals("￥168.00", text(cart, R.id.shopping_total_price_show_money_tv));
	}
}
