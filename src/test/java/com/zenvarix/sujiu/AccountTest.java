/*
 * Robolectric tests that drive the account screens against the server from AppTest. They fill in
 * views, click buttons, wait for asynchronous results with waitFor, and then check toasts,
 * Preferences, started intents and the outbox file from server.outbox(). Before each test,
 * startTabs builds a tab host on the home tab, so a screen that redirects the user shows up as a
 * change of tab tag to Personage. Texted passwords and codes are read back from the outbox with
 * lastSms instead of being known in advance.
 */
package com.zenvarix.sujiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zenvarix.sujiu.activity.FeedBackActivity;
import com.zenvarix.sujiu.activity.FinishMyInfoActivity;
import com.zenvarix.sujiu.activity.RegisterAndResetPwdStep1Activity;
import com.zenvarix.sujiu.activity.RegisterAndResetPwdStep2Activity;
import com.zenvarix.sujiu.activity.SettingMainActivity;
import com.zenvarix.sujiu.activity.TabHostActivity;
import com.zenvarix.sujiu.dao.Dao;
import com.zenvarix.sujiu.model.ShopCarProductsEntity;
import com.zenvarix.sujiu.view.LoadingDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs against the replacement server: register, forgotten password, login, logout, expired token. */
public class AccountTest extends AppTest {
	/**
	 * Kept so tests can read the current tab tag after another screen has acted.
	 */
	private TabHostActivity tabs;

	/** The tab host the screens switch to the login tab with (its tabs are not hosted under Robolectric). */
	@Before
	public void startTabs() {
		tabs = Robolectric.buildActivity(TabHostActivity.class).setup().get();
		// Starting on TAB_YANG_HE_INDEX means a later Personage tag proves that a switch took
		// place.
		tabs.mTabHost.setCurrentTabByTag(TabHostActivity.TAB_YANG_HE_INDEX);
	}

	private String lastSms(String regex) throws Exception {
		// Reads the whole outbox as UTF-8 and keeps the first group of the last match, so when one
		// number has several texts the newest wins; null means no match. Example: a line with
		// 13700000001, a tab, and text ending 密码是123456 yields 123456.
		Matcher m = Pattern.compile(regex).matcher(Files.readString(server.outbox().toPath(), StandardCharsets.UTF_8));
		String found = null;
		while (m.find()) {
			found = m.group(1);
		}
		return found;
	}

	@Test
	public void registerTextsPasswordThatLogsIn() throws Exception {
		Intent i = new Intent().putExtra("Register_Or_Forget", "Register_User");
		RegisterAndResetPwdStep1Activity step1 = Robolectric.buildActivity(RegisterAndResetPwdStep1Activity.class, i)
				.setup().get();
		((EditText) step1.findViewById(R.id.user_input_phone_number)).setText("13700000001");
		step1.findViewById(R.id.register_next_step_btn).performClick();
		// Waiting until step 1 is finishing lets its asynchronous request complete before the tab
		// and the outbox are checked.
		waitFor(step1::isFinishing);
		assertEquals("Personage", tabs.mTabHost.getCurrentTabTag());

		String password = lastSms("13700000001\t.*密码是(\\d{6})");
		// Clearing toasts first stops a toast from the register screen from being mistaken for one
		// shown by the login.
		ShadowToast.reset();
		login("13700000001", password);
		assertEquals("13700000001", Preferences.getPhone());
		assertFalse(Preferences.getToken().isEmpty());
	}

	@Test
	public void forgotPasswordResetsWithTextedCode() throws Exception {
		Intent i = new Intent().putExtra("Register_Or_Forget", "Forget_PassWord");
		RegisterAndResetPwdStep1Activity step1 = Robolectric.buildActivity(RegisterAndResetPwdStep1Activity.class, i)
				.setup().get();
		((EditText) step1.findViewById(R.id.user_input_phone_number)).setText(PHONE);
		step1.findViewById(R.id.register_next_step_btn).performClick();
		waitFor(step1::isFinishing);
		// The intent step 1 started is reused to open step 2 twice, carrying whatever extras step
		// 1 put in it.
		Intent toStep2 = shadowOf(step1).getNextStartedActivity();
		String code = lastSms(PHONE + "\t.*验证码是(\\d{4})");

		// Chooses a four-digit code that differs from the real one: a real 0000 gives 1111,
		// anything else gives 0000.
		String wrong = code.equals("0000") ? "1111" : "0000";
		ShadowToast.reset();
		RegisterAndResetPwdStep2Activity step2 = step2(toStep2, wrong, "newpass1");
		waitFor(() -> "验证码错误".equals(toast()));
		// A wrong code must leave step 2 open so the user can try again.
		assertFalse(step2.isFinishing());

		ShadowToast.reset();
		step2 = step2(toStep2, code, "newpass1");
		waitFor(() -> "密码重置成功，请重新登录".equals(toast()));
		assertTrue(step2.isFinishing());

		assertOnlyNewPasswordLogsIn("newpass1");
	}

	/**
	 * Builds a fresh step 2 from the given intent, puts the code and the same password into both
	 * password fields, and submits. It returns without waiting, so callers wait for the toast
	 * themselves.
	 */
	private RegisterAndResetPwdStep2Activity step2(Intent toStep2, String code, String password) {
		RegisterAndResetPwdStep2Activity step2 = Robolectric.buildActivity(RegisterAndResetPwdStep2Activity.class,
				toStep2).setup().get();
		((EditText) step2.findViewById(R.id.input_cmc_code_et)).setText(code);
		((EditText) step2.findViewById(R.id.input_new_password_et)).setText(password);
		((EditText) step2.findViewById(R.id.input_sure_password_et)).setText(password);
		step2.findViewById(R.id.second_step_finish_btn).performClick();
		return step2;
	}

	@Test
	public void step2RegisterOpensInfoScreenOnce() throws Exception {
		// Building the intent by hand, with the int 1 for Register_Or_Forget and a phone number,
		// reaches the register branch of step 2 without step 1; the test expects code 1234 to be
		// accepted.
		Intent i = new Intent().putExtra("Register_Or_Forget", 1).putExtra("Phone_Number", "13700000002");
		RegisterAndResetPwdStep2Activity step2 = step2(i, "1234", "newpass1");
		waitFor(() -> step2.getString(R.string.zenvarix_toast_regist_success).equals(toast()));
		assertEquals(FinishMyInfoActivity.class.getName(),
				shadowOf(step2).getNextStartedActivity().getComponent().getClassName());
		// A second null proves the info screen was started exactly once.
		assertNull(shadowOf(step2).getNextStartedActivity());
		ShadowToast.reset();
		login("13700000002", "newpass1");
		assertFalse(Preferences.getToken().isEmpty());
	}

	@Test
	public void loginStoresUserOrShowsWhyNot() throws Exception {
		login(PHONE, "");
		assertEquals("密码不能为空", toast());
		assertTrue(Preferences.getToken().isEmpty());

		ShadowToast.reset();
		login(PHONE, "wrong1");
		assertEquals("密码错误", toast());
		assertFalse(Preferences.hasUser());

		ShadowToast.reset();
		login(PHONE, PASSWORD);
		assertTrue(Preferences.hasUser());
		assertEquals(PHONE, Preferences.getPhone());
		assertEquals("500", Preferences.getUserScore());

		// with the server gone the request fails, and its loading dialog goes away
		server.stop();
		ShadowToast.reset();
		login(PHONE, PASSWORD);
		// Every dialog ever shown is checked, so any LoadingDialog still showing after the failed
		// request fails the test.
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingDialog && d.isShowing()));
	}

	@Test
	public void logoutClearsUserAndCart() throws Exception {
		login(PHONE, PASSWORD);
		Dao cart = new Dao(tabs);
		// A cart row and the province and sex preferences are seeded so that logout can be seen
		// clearing each of them.
		ShopCarProductsEntity row = new ShopCarProductsEntity();
		row.setProductName("测试酒");
		row.setProductCount(2);
		cart.insert(row);
		Preferences.saveSheng("江苏省");
		Preferences.saveusersex("女");

		SettingMainActivity settings = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
		settings.findViewById(R.id.setting_main_cancellation_account_btn).performClick();
		// Idling the main looper runs the work the click posted before the checks read any state.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Preferences.hasUser());
		assertEquals("", Preferences.getToken());
		// Concatenating both values checks in one assertion that both are empty.
		assertEquals("", Preferences.getSheng() + Preferences.getusersex());
		assertTrue(cart.select().isEmpty());
		assertTrue(settings.isFinishing());

		// a user request without a user goes to the login tab and leaves no loading dialog behind
		tabs.mTabHost.setCurrentTabByTag(TabHostActivity.TAB_YANG_HE_INDEX);
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		((EditText) feedback.findViewById(R.id.feed_back_content_et)).setText("很好");
		feedback.findViewById(R.id.feed_back_submit_btn).performClick();
		// No wait is needed here, because without a user the request is not sent and the redirect
		// happens straight after the click.
		assertEquals("Personage", tabs.mTabHost.getCurrentTabTag());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void expiredTokenSendsUserToLoginTab() throws Exception {
		login(PHONE, PASSWORD);
		String old = Preferences.getToken();
		// a later login gives out a new token; the one stored here is then old
		Preferences.saveToken("");
		login(PHONE, PASSWORD);
		assertNotEquals(old, Preferences.getToken());
		// Restoring the old token makes the next user request carry a token the server no longer
		// accepts.
		Preferences.saveToken(old);

		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		((EditText) feedback.findViewById(R.id.feed_back_content_et)).setText("很好");
		feedback.findViewById(R.id.feed_back_submit_btn).performClick();
		// This time a wait is needed, since the redirect follows the server's reply.
		waitFor(() -> "Personage".equals(tabs.mTabHost.getCurrentTabTag()));
	}
}
