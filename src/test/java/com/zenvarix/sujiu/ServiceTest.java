/*
 * Runs ZenvarixService from the start request MainApp made, and checks that connectivity
 * broadcasts reach NetworkManager's listeners, that location can restart after it is stopped, and
 * that polling calls the server. A test that starts the service keeps it in the service field, and
 * stopService destroys it after each test. network fakes the system's connectivity state and runs
 * the main looper so the broadcast is handled before it returns. The last test drives the
 * developer screens to spend points and log in again.
 */
package com.zenvarix.sujiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;

import com.zenvarix.sujiu.activity.OtherActivity;
import com.zenvarix.sujiu.activity.PointsActivity;
import com.zenvarix.sujiu.manager.BaiduMapManager;
import com.zenvarix.sujiu.manager.NetworkManager;
import com.zenvarix.sujiu.services.ZenvarixService;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The background service (network watch, message polling) and the developer test screens. */
public class ServiceTest extends AppTest {
	/**
	 * Stays null in tests that never start the service, which is why stopService checks before
	 * destroying it.
	 */
	private ServiceController<ZenvarixService> service;

	/** Creates the service from the start request MainApp made. */
	private void startService() {
		// Takes the pending start request off the application, so a second call would see the next
		// request, if any.
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ZenvarixService.class.getName(), start.getComponent().getClassName());
		service = Robolectric.buildService(ZenvarixService.class, start).create();
	}

	@After
	public void stopService() {
		if (service != null) {
			service.destroy();
		}
	}

	/** Sets the device's network and delivers the system's connectivity broadcast. */
	private static void network(boolean connected) {
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The arguments are the state, wifi as the type, subtype 0, always available, and
		// connected only when asked.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(connected ? DetailedState.CONNECTED
				: DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Runs the queued broadcast on the main looper so the receivers have acted before the test
		// checks them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void connectivityChangesReachListeners() throws Exception {
		startService();
		final List<String> heard = new ArrayList<String>();
		NetworkManager.getInstance(RuntimeEnvironment.getApplication())
				.addNotifyListener(new NetworkManager.INetworkNotifyCallback() {
					public void connected() {
						heard.add("connected");
					}

					public void disConnected() {
						heard.add("disconnected");
					}
				});
		// Two disconnected broadcasts in a row give one disconnected event, so only changes in
		// state are reported.
		network(false);
		network(false);
		network(true);
		// a broadcast that changes nothing is not passed on
		assertEquals("[disconnected, connected]", heard.toString());
	}

	@Test
	public void locationStartsAgainForEachNewCallback() throws Exception {
		BaiduMapManager bm = BaiduMapManager.getInstance(RuntimeEnvironment.getApplication());
		final List<String> cities = new ArrayList<String>();
		for (int round = 0; round < 2; round++) {
			// as on leaving the app, then a screen asks for the city again
			bm.stopLocationListener();
			// The callback removes itself after the first city, so each round needs a new one, and
			// the stop before it makes startLocationListener fire again.
			bm.setLoadCityCallback(city -> {
				cities.add(city.getName());
				bm.setLoadCityCallback(null);
			});
			bm.startLocationListener();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("[南京市, 南京市]", cities.toString());
	}

	@Test
	public void pollReachesServer() throws Exception {
		PrintStream console = System.out;
		final ByteArrayOutputStream log = new ByteArrayOutputStream();
		// The server writes its request log to standard out, so this stream captures it and is
		// restored in finally.
		System.setOut(new PrintStream(log, true, "UTF-8"));
		try {
			startService();
			waitFor(() -> log.toString("UTF-8").contains("get_msg"));
		} finally {
			System.setOut(console);
		}
		// the server's log line: method, path, parameters -> reply
		String line = log.toString("UTF-8").replaceAll("(?s).*(\\[stub\\] POST get_msg[^\n]*).*", "$1");
		assertTrue(line, line.contains("uuid") && line.contains("-> {\"status\":true,\"data\":[]}"));
	}

	@Test
	public void testScreenDrawsWithLoggedInUser() throws Exception {
		login(PHONE, PASSWORD);
		OtherActivity other = Robolectric.buildActivity(OtherActivity.class).setup().get();
		other.findViewById(R.id.finish_other_btn).performClick();
		PointsActivity points = Robolectric.buildActivity(PointsActivity.class,
				shadowOf(other).getNextStartedActivity()).setup().get();
		points.findViewById(R.id.use_points_lottery_btn).performClick();
		// The lottery dialog closing marks the end of the draw request.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		// the draw cost 100 of the 500 points: log in again to read them from the server
		Preferences.saveToken("");
		login(PHONE, PASSWORD);
		waitFor(() -> !Preferences.getToken().isEmpty());
		assertEquals("400", Preferences.getUserScore());

		// the test screen's login is accepted: the server gives out a new token
		String token = Preferences.getToken();
		other.findViewById(R.id.login_btn).performClick();
		// The test screen's login button makes the server issue a new token, so the stored token
		// changes from the one just saved.
		waitFor(() -> !token.equals(server.user(PHONE).get("token")));
	}
}
