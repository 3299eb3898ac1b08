/*
 * Robolectric tests of app start. The first test follows the launch path from the start screen
 * through the guide pages to the location screen, where the licence check runs. The second test
 * drops the network before start and checks that the start screen waits behind a dialog. It then
 * restores the network and checks that the start screen moves on. Activities are built in the
 * order the app starts them, each from the intent the previous one started.
 */
package com.zenvarix.sujiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.zenvarix.sujiu.activity.LoadBaiduLocationActivity;
import com.zenvarix.sujiu.activity.LoadingActivity;
import com.zenvarix.sujiu.activity.StartActivity;
import com.zenvarix.sujiu.manager.NetworkManager;

import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app as the launcher does: first launch shows the guide, then the licence check runs on today's date. */
public class StartAppTest extends AppTest {

	@Test
	public void startRunsGuideThenLicenceCheck() throws Exception {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// On first launch, the start screen hands over to the guide.
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());

		LoadingActivity guide = Robolectric.buildActivity(LoadingActivity.class, next).setup().get();
		((ViewPager) guide.findViewById(R.id.guidePages)).setCurrentItem(2);
		// Lets the page change finish, so the go button on the last page is shown and clickable.
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.btn_go).performClick();
		Intent afterGuide = shadowOf(guide).getNextStartedActivity();
		assertEquals(LoadBaiduLocationActivity.class.getName(), afterGuide.getComponent().getClassName());

		// The static date is the one the licence check compares against; it is set before the
		// screen is built.
		LoadBaiduLocationActivity.date = new Date();
		Robolectric.buildActivity(LoadBaiduLocationActivity.class, afterGuide).setup();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_message);
		assertNotNull(message);
		// With today's date, the check reports that the licence has expired.
		assertEquals("对不起，授权已经到期", message.getText().toString());
	}

	@Test
	public void startWithoutNetworkWaitsForIt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getActiveNetworkInfo();
		// the network watch (as the app's service starts it) sees the network go
		shadowOf(cm).setActiveNetworkInfo(null);
		// Registered before start, so the receiver already knows about the lost network when the
		// start screen asks.
		NetworkManager.getInstance(app).registBroadcast();
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Without a network, the start screen stays open and shows a waiting dialog.
		assertFalse(start.isFinishing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		shadowOf(cm).setActiveNetworkInfo(wifi);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Runs the posted work the connectivity broadcast triggers.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(start.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(shadowOf(start).getNextStartedActivity());
		// The manager is a process-wide instance; unregistering keeps its receiver from acting in
		// later tests.
		NetworkManager.getInstance(app).unRegistBroadcast();
	}
}
