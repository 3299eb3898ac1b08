/*
 * Part of the stand-in for the app's HTTP backend (see StubServer): all data, in memory, seeded
 * from data.json in the data directory. Rows are JSON objects; keys starting with "_" are the
 * server's own and are never sent. Callers hold the Store's lock (StubServer does).
 */
package stubserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class Store {
	/** The keys of a user as the app reads them. */
	private static final String[] USER_KEYS = { "id", "uuid", "sap_id", "name", "gender", "nick", "avatar",
			"phone", "birthday", "province", "city", "county", "town", "address", "scores", "level", "email", "qq",
			"token", "hzl_points_bottle", "send_sms" };

	final File dataDir;
	final File outbox;
	Random random = new SecureRandom();
	final Map<String, Object> lottery, version;
	final List<Map<String, Object>> cities, categories, products, sliders, levels, prizes, pointProducts,
			activities, messages, users, orders, orderSeeds, addresses, scoreLog, lotteryLog,
			feedbacks = new ArrayList<Map<String, Object>>(), shares = new ArrayList<Map<String, Object>>();
	/** The last SMS code sent to each phone. */
	final Map<String, String> smsCodes = new HashMap<String, String>();
	/** Uploaded avatars by file name, served under /images/. */
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private long nextId = 1000;

	@SuppressWarnings("unchecked")
	Store(File dataDir, File outbox) throws IOException {
		this.dataDir = dataDir;
		this.outbox = outbox;
		Map<String, Object> d = (Map<String, Object>) Json.parse(
				new String(Files.readAllBytes(new File(dataDir, "data.json").toPath()), StandardCharsets.UTF_8));
		cities = list(d, "cities");
		categories = list(d, "categories");
		products = list(d, "products");
		sliders = list(d, "sliders");
		levels = list(d, "levels");
		lottery = (Map<String, Object>) d.get("lottery");
		prizes = list(lottery, "_prizes");
		pointProducts = list(d, "point_products");
		activities = list(d, "activities");
		messages = list(d, "messages");
		version = (Map<String, Object>) d.get("version");
		addresses = list(d, "addresses");
		scoreLog = list(d, "score_footprints");
		lotteryLog = list(d, "lottery_footprints");
		orders = new ArrayList<Map<String, Object>>();
		for (List<Map<String, Object>> l : List.of(products, prizes, pointProducts)) {
			for (Map<String, Object> p : l) {
				for (int k = 1; k <= 6; k++) {
					p.putIfAbsent("image" + k, p.get("image"));
				}
			}
		}
		users = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> seed : list(d, "users")) {
			addUser(str(seed.get("phone")), str(seed.get("_password"))).putAll(seed);
		}
		// OrdersApi makes the seeded orders from these
		orderSeeds = list(d, "orders");
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(Map<String, Object> d, String key) {
		Object v = d.get(key);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		if (v instanceof List) {
			for (Object o : (List<Object>) v) {
				out.add((Map<String, Object>) o);
			}
		}
		return out;
	}

	static String str(Object o) {
		return o == null ? "" : o.toString();
	}

	static double num(Object o) {
		try {
			return Double.parseDouble(str(o));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	String newId() {
		return String.valueOf(nextId++);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The first row whose key holds the value (compared as text), or null. */
	static Map<String, Object> find(List<Map<String, Object>> rows, String key, String value) {
		for (Map<String, Object> m : rows) {
			if (str(m.get(key)).equals(value)) {
				return m;
			}
		}
		return null;
	}

	Map<String, Object> addUser(String phone, String password) {
		Map<String, Object> u = new java.util.LinkedHashMap<String, Object>();
		for (String k : USER_KEYS) {
			u.put(k, "");
		}
		u.put("id", newId());
		u.put("phone", phone);
		u.put("scores", "0");
		u.put("send_sms", "1");
		u.put("money", 0L);
		u.put("_password", password);
		users.add(u);
		return u;
	}

	Map<String, Object> user(String phone) {
		return find(users, "phone", phone);
	}

	Map<String, Object> userByToken(String token) {
		return token.isEmpty() ? null : find(users, "token", token);
	}

	/** A new token for the user; the old one stops working. */
	String newToken(Map<String, Object> u) {
		String t = String.format("%032x", new java.math.BigInteger(128, random));
		u.put("token", t);
		return t;
	}

	static long scores(Map<String, Object> u) {
		return (long) num(u.get("scores"));
	}

	/** Changes the user's points and writes the points footprint. */
	void addScores(Map<String, Object> u, long delta, String type, String detail) {
		u.put("scores", String.valueOf(scores(u) + delta));
		scoreLog.add(Json.obj("_phone", u.get("phone"), "type_desc", type,
				"detail_desc", detail + (delta > 0 ? "，+" : "，") + delta + "积分",
				"input", delta > 0 ? "1" : "0", "change_time", now()));
	}

	/** The SMS gateway stand-in: the message goes to the outbox file as "to<TAB>text" and to the log. */
	void sms(String to, String text) {
		System.out.println("[sms] " + to + "\t" + text);
		try (Writer w = new OutputStreamWriter(new FileOutputStream(outbox, true), StandardCharsets.UTF_8)) {
			w.write(to + "\t" + text + "\n");
		} catch (IOException e) {
			System.out.println("[sms] outbox not written: " + e);
		}
	}

	/** A random code of the given number of digits. */
	String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int k = 0; k < n; k++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	/** Whether the row is stocked in the city ("_city_codes" holds the city codes). */
	static boolean inCity(Map<String, Object> row, String cityCode) {
		Object codes = row.get("_city_codes");
		if (codes instanceof List) {
			for (Object c : (List<?>) codes) {
				if (str(c).equals(cityCode)) {
					return true;
				}
			}
		}
		return false;
	}
}
