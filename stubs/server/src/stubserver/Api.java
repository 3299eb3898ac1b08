/*
 * Part of the stand-in for the app's HTTP backend (see StubServer): the base of the handler
 * classes, one per API area, with the reply envelopes and the token check.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

abstract class Api {
	/** Error codes; the app shows its error_NNN text for a code that has one, else "error" (NO_PRIZE has none). */
	static final int BAD_PARAM = 110, BAD_SIGN = 111, USER_EXISTS = 121, NO_USER = 122, WRONG_PASSWORD = 123,
			WRONG_SMS_CODE = 101, BAD_PHONE = 125, BAD_NEW_PASSWORD = 126, WRONG_OLD_PASSWORD = 128,
			TOKEN_EXPIRED = 1205, NO_ADDRESS = 1301, NO_ORDER = 1701, BAD_ORDER = 1702, ORDER_STATE = 1706,
			NO_ITEM = 1101, NO_STOCK = 1704, POINTS_LOW = 1709, NO_PRIZE = 1714, NO_API = 113;

	/** Parameters that name the caller's own phone; on a user request they must match the token. */
	private static final String[] OWN_PHONE = { "phone", "user_phone", "user_from", "from_phone" };

	/** A refused request: answered as {"status":false,"error_code":code,"error":text}. */
	static final class Fail extends RuntimeException {
		final int code;

		Fail(int code, String text) {
			super(text);
			this.code = code;
		}
	}

	final Store store;

	Api(Store store) {
		this.store = store;
	}

	/** The reply to the request, or null when the path is not of this area. */
	abstract Map<String, Object> answer(Req r);

	static Map<String, Object> ok(Object data) {
		return Json.obj("status", true, "data", data);
	}

	static Map<String, Object> info(String text) {
		return Json.obj("status", true, "info", text);
	}

	static Fail fail(int code, String text) {
		return new Fail(code, text);
	}

	/** A parameter that must be sent and not empty. */
	static String need(Req r, String name) {
		String v = r.get(name).trim();
		if (v.isEmpty()) {
			throw fail(BAD_PARAM, "缺少参数 " + name);
		}
		return v;
	}

	static int needInt(Req r, String name) {
		try {
			return Integer.parseInt(need(r, name));
		} catch (NumberFormatException e) {
			throw fail(BAD_PARAM, "参数 " + name + " 不是整数");
		}
	}

	static boolean isPhone(String s) {
		return s.matches("1\\d{10}");
	}

	/** The user whose current token was sent; a missing, wrong or old token gets 1205. */
	Map<String, Object> user(Req r) {
		Map<String, Object> u = store.userByToken(r.get("token"));
		if (u != null) {
			for (String k : OWN_PHONE) {
				String v = r.get(k);
				if (!v.isEmpty() && !v.equals(u.get("phone"))) {
					u = null;
					break;
				}
			}
		}
		if (u == null) {
			throw fail(TOKEN_EXPIRED, "登录已过期，请重新登录");
		}
		return u;
	}

	/** The rows of a list that belong to the phone, newest first, cut to page (from 0) and size. */
	static List<Object> page(List<Map<String, Object>> rows, String phone, Req r) {
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : rows) {
			if (phone.equals(m.get("_phone"))) {
				mine.add(0, m);
			}
		}
		int size = r.get("size").matches("\\d+") ? Integer.parseInt(r.get("size")) : mine.size();
		int from = r.get("page").matches("\\d+") ? Integer.parseInt(r.get("page")) * size : 0;
		return Json.pubList(mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size())));
	}
}
