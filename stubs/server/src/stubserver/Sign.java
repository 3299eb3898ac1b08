/*
 * Part of the stand-in for the app's HTTP backend (see StubServer): the request sign, made by the
 * same rule as the app's StrUtil.generateSignKey.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

final class Sign {
	static final String KEY = "zenvarix_sign";

	private Sign() {
	}

	/** Keys sorted, "key=value" joined with "&", then "&key=zenvarix_sign", lowercase hex MD5. */
	static String of(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
		}
		sb.append("&key=").append(KEY);
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : d) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * True when "sign" matches the sent parameters (minus sign) plus t = "api/" + path. The app adds
	 * the token to user requests after the screen has signed (BaseActivity.request), so a sign made
	 * without the sent token is accepted too.
	 */
	static boolean check(String path, Map<String, String> params) {
		String sign = params.get("sign");
		if (sign == null) {
			return false;
		}
		Map<String, String> m = new TreeMap<String, String>(params);
		m.remove("sign");
		m.put("t", "api/" + path);
		if (sign.equals(of(m))) {
			return true;
		}
		return m.remove("token") != null && sign.equals(of(m));
	}
}
