package com.zenvarix.sujiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvarix.sujiu.activity.LogInActivity;
import com.zenvarix.sujiu.view.LoadingDialog;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Base of the app's tests: a fresh replacement server on the app's port, and waiting for replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		File outbox = File.createTempFile("outbox", ".txt");
		outbox.deleteOnExit();
		server = StubServer.start(StubServer.DEFAULT_PORT, new File("stubs/server"), outbox);
	}

	@After
	public void stopServer() throws Exception {
		// the requests still under way are answered in this test, not in the next one
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
	}

	/** The seeded member of the replacement server. */
	public static final String PHONE = "13800000000", PASSWORD = "123456";

	/** Logs in through the app's login screen, as a user does. */
	protected LogInActivity login(String phone, String password) throws Exception {
		final LogInActivity activity = Robolectric.buildActivity(LogInActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.user_input_phone_number)).setText(phone);
		((EditText) activity.findViewById(R.id.user_input_password)).setText(password);
		Preferences.saveToken("");
		activity.findViewById(R.id.login_btn).performClick();
		waitFor(() -> !Preferences.getToken().isEmpty() || ShadowToast.getLatestToast() != null
				|| ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& !(ShadowDialog.getLatestDialog() instanceof LoadingDialog));
		return activity;
	}

	/** The member's old password is refused with the server's error, and the new one logs in. */
	protected void assertOnlyNewPasswordLogsIn(String newPassword) throws Exception {
		ShadowToast.reset();
		login(PHONE, PASSWORD);
		assertEquals("密码错误", toast());
		ShadowToast.reset();
		login(PHONE, newPassword);
		assertFalse(Preferences.getToken().isEmpty());
	}

	/** The text a screen shows in a view. */
	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The text of the latest toast. */
	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Drags a finger leftwards across the view, as a swipe does. */
	protected static void swipeLeft(View view) {
		for (int x = 300; x >= 100; x -= 100) {
			view.dispatchTouchEvent(MotionEvent.obtain(0, 300 - x, x == 300 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, 50, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, 100, 50, 0));
	}

	/** Runs the main looper until the condition holds (requests answer on background threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
