/*
 * Robolectric tests of the delivery-address screens, each run after logIn has logged in the PHONE
 * user. What a screen does is checked against what the server holds, by calling its API directly
 * through call, which stored and addSecondAddress build on. pick drives the province, city and
 * district rows by opening their AlertDialog and clicking an item by name. waitForPicker and
 * selectScreen wait for the loading those screens do before anything is touched. The tests expect
 * the user to start with exactly one address, stored at index 0 and marked default.
 */
package com.zenvarix.sujiu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvarix.sujiu.activity.DeliveryAddressAddOrUpdateActivity;
import com.zenvarix.sujiu.activity.DeliveryAddressEditActivity;
import com.zenvarix.sujiu.activity.DeliveryAddressSelectActivity;
import com.zenvarix.sujiu.activity.FinishMyInfoActivity;
import com.zenvarix.sujiu.model.ConsigneeAddressEntity;
import com.zenvarix.sujiu.utils.StrUtil;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Delivery addresses: the province/city/district picker, add, update, list and choose, edit list. */
public class AddressTest extends AppTest {

	@Before
	public void logIn() throws Exception {
		login(PHONE, PASSWORD);
	}

	/** A signed request to the replacement server as the logged-in user, as the app signs them. */
	private JSONObject call(String path, String... keyValues) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		// phone and token are always signed. The caller's pairs come as key, value, key, value, so
		// an odd count reads past the end of the array.
		p.put("phone", PHONE);
		p.put("token", Preferences.getToken());
		for (int i = 0; i < keyValues.length; i += 2) {
			p.put(keyValues[i], keyValues[i + 1]);
		}
		// t takes part in the signature but is removed before the query string is built, so it is
		// never sent as a parameter.
		p.put("t", "api/" + path);
		// Example: for addresses_api/addresses the signed map holds phone, token and
		// t=api/addresses_api/addresses, joined in key order by generateSignKey.
		StringBuilder q = new StringBuilder("sign=" + StrUtil.generateSignKey(p));
		p.remove("t");
		for (Map.Entry<String, String> e : p.entrySet()) {
			// Values are URL-encoded as UTF-8 so Chinese names pass through the query string; keys
			// are sent unchanged.
			q.append('&').append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		// The stream is closed by try-with-resources, and the whole body is parsed as one JSON
		// object.
		try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/api/" + path + "?" + q).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Stores a second address (李四) for the user on the server; returns its id. */
	private String addSecondAddress() throws Exception {
		// Returns data.id from the create reply, which a caller can later pass to address_delete.
		return call("addresses_api/address_create", "deliveryName", "李四", "deliveryPhone", "13911112222",
				"provinceName", "江苏省", "cityName", "南京市", "districtName", "江宁区", "cityCode", "315",
				"detailAddress", "双龙大道8号").getJSONObject("data").getString("id");
	}

	/** The user's addresses as the server holds them. */
	private JSONArray stored() throws Exception {
		return call("addresses_api/addresses").getJSONArray("data");
	}

	private static TextView textView(Activity a, int id) {
		return (TextView) a.findViewById(id);
	}

	/** Opens the picker row's list, checks its names and picks one of them. */
	private static void pick(Activity a, int row, String name, String... names) {
		a.findViewById(row).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// When names are given they must match the whole item list in order. indexOf gives -1 for
		// a name that is not in it.
		CharSequence[] items = shadowOf(dialog).getItems();
		if (names.length > 0) {
			assertArrayEquals(names, items);
		}
		shadowOf(dialog).clickOnItem(Arrays.asList(items).indexOf(name));
	}

	/** Waits until the picker has read the address tables and applied its default (江苏 南京). */
	private static void waitForPicker(Activity a) throws Exception {
		// The test treats a non-null tag on the city view as the sign that the picker has finished
		// setting up.
		waitFor(() -> textView(a, R.id.personal_address_city_textview).getTag() != null);
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.delivery_address_list_view);
	}

	private DeliveryAddressSelectActivity selectScreen(int from) throws Exception {
		// consignee_info_from chooses where the screen returns: in these tests 102 gives back the
		// chosen address, and 101 gives user_info_tag 3.
		Intent i = new Intent().putExtra("consignee_info_from", from);
		DeliveryAddressSelectActivity select = Robolectric.buildActivity(DeliveryAddressSelectActivity.class, i)
				.setup().get();
		// A non-null adapter is taken as the end of the list's first load.
		waitFor(() -> list(select).getAdapter() != null);
		return select;
	}

	private DeliveryAddressAddOrUpdateActivity addScreen() throws Exception {
		Intent i = new Intent().putExtra("consignee_address_add_or_update", "consignee_address_add");
		DeliveryAddressAddOrUpdateActivity add = Robolectric.buildActivity(DeliveryAddressAddOrUpdateActivity.class, i)
				.setup().get();
		waitForPicker(add);
		return add;
	}

	private static void save(Activity a) {
		// Clearing toasts first means the latest toast after the click belongs to this save; the
		// title bar icon acts as the save button.
		ShadowToast.reset();
		a.findViewById(R.id.title_finish_user_info_icon_iv).performClick();
	}

	@Test
	public void rawDataLoadsAndPickerListsFollowProvinceAndCity() throws Exception {
		FinishMyInfoActivity info = Robolectric.buildActivity(FinishMyInfoActivity.class).setup().get();
		waitForPicker(info);
		// The first list holds Nanjing's districts in the picker's order, which shows the default
		// city is applied before any choice.
		pick(info, R.id.personal_address_area_ll, "鼓楼区", "玄武区", "秦淮区", "建邺区", "鼓楼区", "江宁区");
		// Shown names drop the trailing 区, 省 or 市: 鼓楼区 shows as 鼓楼 and 浙江省 as 浙江.
		assertEquals("鼓楼", textView(info, R.id.personal_address_area_textview).getText().toString());

		pick(info, R.id.personal_address_province_rl, "浙江省");
		assertEquals("浙江", textView(info, R.id.personal_address_province_textview).getText().toString());
		// Changing the province clears the city and the district until they are picked again.
		assertEquals("", textView(info, R.id.personal_address_city_textview).getText().toString());
		assertEquals("", textView(info, R.id.personal_address_area_textview).getText().toString());
		// The list for 浙江省 offers exactly one city.
		pick(info, R.id.personal_address_city_ll, "杭州市", "杭州市");
		pick(info, R.id.personal_address_area_ll, "西湖区", "上城区", "拱墅区", "西湖区", "滨江区");
		assertEquals("杭州", textView(info, R.id.personal_address_city_textview).getText().toString());
		assertEquals("西湖", textView(info, R.id.personal_address_area_textview).getText().toString());
	}

	@Test
	public void addedAddressIsStoredForTheUser() throws Exception {
		DeliveryAddressAddOrUpdateActivity add = addScreen();
		((EditText) add.findViewById(R.id.consignee_name_et)).setText("李四");
		((EditText) add.findViewById(R.id.consignee_phone_et)).setText("13911112222");
		pick(add, R.id.personal_address_area_ll, "江宁区");
		((EditText) add.findViewById(R.id.consignee_detail_address_tv)).setText("双龙大道8号");
		save(add);
		// Saving is asynchronous; a second stored address confirms the request reached the server.
		waitFor(() -> stored().length() == 2);

		JSONObject a = stored().getJSONObject(1);
		// The stored row keeps the full names with their suffixes, city code 315 from the default
		// Nanjing choice, and isdefault 0 because the first address stays the default.
		assertEquals("李四 13911112222 江苏省 南京市 江宁区 315 双龙大道8号 0",
				a.getString("deliveryName") + " " + a.getString("deliveryPhone") + " " + a.getString("provinceName")
						+ " " + a.getString("cityName") + " " + a.getString("districtName") + " "
						+ a.getInt("cityCode") + " " + a.getString("detailAddress") + " " + a.getInt("isdefault"));
		assertTrue(add.isFinishing());
		assertEquals(DeliveryAddressSelectActivity.class.getName(),
				shadowOf(add).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addRefusesEmptyFields() throws Exception {
		DeliveryAddressAddOrUpdateActivity add = addScreen();
		EditText name = (EditText) add.findViewById(R.id.consignee_name_et);
		EditText phone = (EditText) add.findViewById(R.id.consignee_phone_et);
		EditText detail = (EditText) add.findViewById(R.id.consignee_detail_address_tv);
		name.setText("   ");
		save(add);
		assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
		name.setText("李四");
		save(add);
		assertEquals("请输入收货人联系方式", ShadowToast.getTextOfLatestToast());
		phone.setText("13911112222");
		detail.setText("双龙大道8号");
		save(add);
		assertEquals("请选择收货人的区县", ShadowToast.getTextOfLatestToast());
		pick(add, R.id.personal_address_area_ll, "江宁区");
		save(add);
		assertEquals("请选择收货人的详细地址信息", ShadowToast.getTextOfLatestToast());

		// None of the refused saves closes the screen or reaches the server, which still holds
		// only the starting address.
		assertFalse(add.isFinishing());
		assertEquals(1, stored().length());
	}

	@Test
	public void chosenAddressBecomesDefaultAndGoesBackToCheckout() throws Exception {
		addSecondAddress();
		DeliveryAddressSelectActivity select = selectScreen(102);
		assertEquals(2, list(select).getCount());
		// Position 1 chooses the second row, the address just added.
		list(select).performItemClick(null, 1, 1);
		select.onBackPressed();
		// The test waits for the server to show the second address as default after back is
		// pressed.
		waitFor(() -> stored().getJSONObject(1).getInt("isdefault") == 1);

		assertEquals(0, stored().getJSONObject(0).getInt("isdefault"));
		assertEquals(200, shadowOf(select).getResultCode());
		ConsigneeAddressEntity chosen = (ConsigneeAddressEntity) shadowOf(select).getResultIntent()
				.getSerializableExtra("consignee_info_one");
		assertEquals("李四", chosen.getConsigneeName());
		// The chosen consignee name is also written to Preferences.
		assertEquals("李四", Preferences.getname());
	}

	@Test
	public void addressListGoesBackToProfileAsTheScreenCloses() throws Exception {
		addSecondAddress();
		DeliveryAddressSelectActivity select = selectScreen(101);
		list(select).performItemClick(null, 1, 1);
		select.onBackPressed();
		// Here the result is checked straight after back is pressed, before the server shows the
		// new default.
		assertEquals(200, shadowOf(select).getResultCode());
		assertEquals(3, shadowOf(select).getResultIntent().getIntExtra("user_info_tag", 0));
		waitFor(() -> stored().getJSONObject(1).getInt("isdefault") == 1);
	}

	@Test
	public void listsFollowAddressesAddedAndDeletedMeanwhile() throws Exception {
		ActivityController<DeliveryAddressSelectActivity> c = Robolectric
				.buildActivity(DeliveryAddressSelectActivity.class, new Intent().putExtra("consignee_info_from", 102));
		DeliveryAddressSelectActivity select = c.setup().get();
		waitFor(() -> list(select).getCount() == 1);
		String id = addSecondAddress();
		// Pausing and resuming makes the screen show the address added directly on the server; the
		// wait below expects the list to reload.
		c.pause().resume();
		// getChildCount is waited on as well, so the row views exist before child 1 is read.
		waitFor(() -> list(select).getCount() == 2 && list(select).getChildCount() == 2);
		TextView name = (TextView) list(select).getChildAt(1).findViewById(R.id.consignee_name_tv);
		assertEquals("李四", name.getText().toString());

		// Address 1 is the user's starting address; the two deletes leave the user with none.
		call("addresses_api/address_delete", "addressid", "1");
		call("addresses_api/address_delete", "addressid", id);
		c.pause().resume();
		waitFor(() -> select.findViewById(R.id.delivery_address_is_empty).getVisibility() == View.VISIBLE);
		// opened afresh with no address at all
		assertEquals(View.VISIBLE, selectScreen(102).findViewById(R.id.delivery_address_is_empty).getVisibility());
	}

	/** The edit list as the select screen's edit icon opens it. */
	private DeliveryAddressEditActivity editScreen() throws Exception {
		DeliveryAddressSelectActivity select = selectScreen(102);
		select.findViewById(R.id.title_edit_icon_iv).performClick();
		Intent toEdit = shadowOf(select).getNextStartedActivity();
		DeliveryAddressEditActivity edit = Robolectric.buildActivity(DeliveryAddressEditActivity.class, toEdit)
				.setup().get();
		// Idling the main looper lets the edit screen fill its list before any row is touched.
		shadowOf(Looper.getMainLooper()).idle();
		return edit;
	}

	@Test
	public void editListDeletesAndOpensAdd() throws Exception {
		addSecondAddress();
		DeliveryAddressEditActivity edit = editScreen();
		// The row's edit icon is clicked before its delete layout, in the order a user would tap
		// them.
		list(edit).getChildAt(1).findViewById(R.id.consignee_edit_address_icon_iv).performClick();
		list(edit).getChildAt(1).findViewById(R.id.consignee_address_delete_layout).performClick();
		waitFor(() -> stored().length() == 1);
		// The remaining address is the starting one, so only row 1 was deleted.
		assertEquals("演示用户", stored().getJSONObject(0).getString("deliveryName"));
		assertEquals(1, list(edit).getCount());

		edit.findViewById(R.id.develiver_address_add_btn).performClick();
		Intent toAdd = shadowOf(edit).getNextStartedActivity();
		assertEquals("consignee_address_add", toAdd.getStringExtra("consignee_address_add_or_update"));
		// Opening add from the edit list also closes the edit list.
		assertTrue(edit.isFinishing());
	}

	@Test
	public void openedAddressIsUpdatedOnTheServer() throws Exception {
		// The starting address is moved to Zhejiang on the server first, so the update screen must
		// show the stored place rather than the picker's Jiangsu default.
		call("addresses_api/address_update", "addressid", "1", "provinceName", "浙江省", "cityName", "杭州市",
				"districtName", "西湖区");
		DeliveryAddressEditActivity edit = editScreen();
		// Clicking row 0 starts the update screen with this address in the intent.
		list(edit).performItemClick(list(edit).getChildAt(0), 0, 0);
		Intent toUpdate = shadowOf(edit).getNextStartedActivity();
		assertEquals("consignee_address_update", toUpdate.getStringExtra("consignee_address_add_or_update"));
		DeliveryAddressAddOrUpdateActivity update = Robolectric
				.buildActivity(DeliveryAddressAddOrUpdateActivity.class, toUpdate).setup().get();
		waitForPicker(update);
		assertEquals("演示用户", ((EditText) update.findViewById(R.id.consignee_name_et)).getText().toString());
		assertEquals("浙江 杭州 西湖", text(update, R.id.personal_address_province_textview) + " "
				+ text(update, R.id.personal_address_city_textview) + " " + text(update, R.id.personal_address_area_textview));
		pick(update, R.id.personal_address_area_ll, "拱墅区");
		((EditText) update.findViewById(R.id.consignee_detail_address_tv)).setText("江东中路1号");
		save(update);
		// A change of district on the server confirms that the update request arrived.
		waitFor(() -> stored().getJSONObject(0).getString("districtName").equals("拱墅区"));

		JSONObject a = stored().getJSONObject(0);
		// An update changes the existing row and keeps its default flag of 1 instead of adding a
		// row.
		assertEquals(1, stored().length());
		assertEquals("演示用户 杭州市 江东中路1号 1", a.getString("deliveryName") + " " + a.getString("cityName") + " "
				+ a.getString("detailAddress") + " " + a.getInt("isdefault"));
	}
}
