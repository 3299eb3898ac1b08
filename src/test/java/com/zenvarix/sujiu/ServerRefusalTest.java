package com.zenvarix.sujiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import com.zenvarix.sujiu.network.HttpAsyncTask;
import com.zenvarix.sujiu.network.HttpListener;
import com.zenvarix.sujiu.utils.StrUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The server's refusals of a wrong sign (error 111) and of a token that is not the sender's (error 1205). */
public class ServerRefusalTest extends AppTest {

	/** Sends the parameters through the app's HttpAsyncTask, signed as the screens sign them unless sign is given. */
	private JSONObject send(int method, String path, Map<String, String> params, String sign) throws Exception {
		Bundle data = new Bundle();
		Map<String, String> signed = new HashMap<String, String>(params);
		signed.put("t", "api/" + path);
		for (Map.Entry<String, String> e : params.entrySet()) {
			data.putString(e.getKey(), e.getValue());
		}
		if (!"".equals(sign)) {
			data.putString("sign", sign != null ? sign : StrUtil.generateSignKey(signed));
		}
		Message msg = new Message();
		msg.what = method;
		msg.obj = path;
		msg.setData(data);
		AtomicReference<String> reply = new AtomicReference<String>();
		new HttpAsyncTask(new HttpListener() {
			public void onResponse(int what, String response) {
				reply.set(response);
			}

			public void onError(int what, String message) {
				reply.set("error " + message);
			}

			public void onCanel(int what) {
			}

			public void onProgress(int what) {
			}
		}, 1, 3000, false, RuntimeEnvironment.getApplication())
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, msg);
		waitFor(() -> reply.get() != null);
		return new JSONObject(reply.get());
	}

	private static Map<String, String> map(String... kv) {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	@Test
	public void wrongOrMissingSignIsRefused() throws Exception {
		Map<String, String> login = map("phone", PHONE, "password", PASSWORD);
		assertTrue(send(R.id.post, "users_api/login", login, null).getBoolean("status"));

		String signedOtherPassword = StrUtil.generateSignKey(map("phone", PHONE, "password", "x", "t", "api/users_api/login"));
		String signedOtherPath = StrUtil.generateSignKey(map("phone", PHONE, "password", PASSWORD, "t", "api/users_api/resister"));
		for (String sign : new String[] { signedOtherPassword, signedOtherPath, "" }) {
			JSONObject r = send(R.id.post, "users_api/login", login, sign);
			assertEquals(false, r.getBoolean("status"));
			assertEquals(111, r.getInt("error_code"));
		}
	}

	@Test
	public void tokenMustBeTheSendersCurrentOne() throws Exception {
		login(PHONE, PASSWORD);
		String token = Preferences.getToken();
		String path = "users_api/user_score_footprints";
		assertTrue(send(R.id.get, path, map("phone", PHONE, "token", token, "page", "0", "size", "5"), null)
				.getBoolean("status"));

		// another member's phone with this token, and no token at all
		for (Map<String, String> p : new Map[] { map("phone", "13900000000", "token", token, "page", "0", "size", "5"),
				map("phone", PHONE, "token", "", "page", "0", "size", "5") }) {
			JSONObject r = send(R.id.get, path, p, null);
			assertEquals(false, r.getBoolean("status"));
			assertEquals(1205, r.getInt("error_code"));
		}
	}
}
