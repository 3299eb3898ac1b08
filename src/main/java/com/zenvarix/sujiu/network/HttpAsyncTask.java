/*
 * Runs one HTTP exchange per task on AsyncTask's background thread and reports on the main thread.
 * doInBackground appends msg.obj to the base address, encodes the Bundle once, and reads the whole
 * reply as UTF-8. Any failure returns null and leaves its reason in errorMessage for onPostExecute
 * to pass on. Each instance carries its own msgId, so one listener can tell concurrent requests
 * apart.
 */
package com.zenvarix.sujiu.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import com.zenvarix.sujiu.R;
import com.zenvarix.sujiu.constents.ConstantsZenvaRix;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 发送一个接口请求. Message: what = R.id.get / R.id.post, obj = 接口路径 (如 "users_api/login"),
 * data = 参数 (都是 String). GET 把参数放在查询串里, POST 作为 UTF-8 表单提交.
 * 结果在主线程交给 HttpListener: HTTP 200 时 onResponse(msgId, 内容), 失败时 onError(msgId, 信息;
 * 超时为 ""), 取消时 onCanel(msgId).
 */
public class HttpAsyncTask extends AsyncTask<Message, Void, String> {
	private final int msgId;
	private final int timeout;
	/**
	 * When true, the system's default HTTP proxy is used if one is set.
	 */
	private final boolean useProxy;
	private final HttpListener listener;
	private final String baseUrl;
	// 失败原因, 超时时为 ""
	private String errorMessage = "";

	public HttpAsyncTask(HttpListener listener, int msgId, int timeout, boolean useProxy,
			Context context) {
		this.msgId = msgId;
		this.timeout = timeout;
		this.useProxy = useProxy;
		this.listener = listener;
		// Resolved once from resources, so no Context reference is kept after construction.
		this.baseUrl = context.getString(R.string.server_url) + ConstantsZenvaRix._API;
	}

	@Override
	protected String doInBackground(Message... msgs) {
		// Only the first message is used; any further arguments to execute are ignored.
		Message msg = msgs[0];
		boolean post = msg.what == R.id.post;
		HttpURLConnection conn = null;
		try {
			String params = encodeParams(msg.getData());
			String url = baseUrl + msg.obj;
			// Example: a GET of users_api/login with a=1 and b="x y" gives base +
			// users_api/login?a=1&b=x+y, with keys in the Bundle's iteration order. With no
			// parameters, no ? is added.
			if (!post && params.length() > 0) {
				url += "?" + params;
			}
			conn = (HttpURLConnection) new URL(url).openConnection(getProxy());
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			if (post) {
				// The byte length, not the character count, sets the fixed length, so multibyte
				// text such as Chinese gets a correct Content-Length.
				byte[] body = params.getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				// The body is fully written and closed before getResponseCode waits for the reply.
				out.close();
			}
			int code = conn.getResponseCode();
			// Any status other than exactly 200, other 2xx codes such as 204 included, is reported
			// as an error with text like HTTP 404.
			if (code != HttpURLConnection.HTTP_OK) {
				errorMessage = "HTTP " + code;
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// Reads in 4 KB chunks to end of stream and decodes once at the end, because decoding
			// chunk by chunk could split a multibyte character.
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return new String(bytes.toByteArray(), "UTF-8");
		} catch (SocketTimeoutException e) {
			// This catch must stay above the general one; otherwise a timeout would be caught
			// there and get a non-empty message.
			errorMessage = "";
			return null;
		} catch (Exception e) {
			// Some exceptions carry no message, and toString then still gives the class name.
			errorMessage = e.getMessage() == null ? e.toString() : e.getMessage();
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, success or failure, so the connection is always released.
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null) {
			listener.onResponse(msgId, result);
		} else {
			listener.onError(msgId, errorMessage);
		}
	}

	@Override
	protected void onCancelled(String result) {
		// Runs instead of onPostExecute once the task is cancelled, so the listener receives
		// exactly one of the three callbacks.
		listener.onCanel(msgId);
	}

	private Proxy getProxy() {
		@SuppressWarnings("deprecation")
		String host = android.net.Proxy.getDefaultHost();
		// Without useProxy, or when no system proxy host is set, the connection goes direct.
		if (useProxy && host != null) {
			@SuppressWarnings("deprecation")
			int port = android.net.Proxy.getDefaultPort();
			// The system reports a negative port when none is set, and 80 is used then.
			return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port < 0 ? 80 : port));
		}
		return Proxy.NO_PROXY;
	}

	private static String encodeParams(Bundle data) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (String key : data.keySet()) {
			// getString returns null for a missing or non-String value, and such a value is then
			// sent as an empty string.
			String value = data.getString(key);
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
					.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		}
		return sb.toString();
	}
}
