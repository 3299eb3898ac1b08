/*
 * Part of the stand-in for the app's HTTP backend (see StubServer): versions_api (update check,
 * sharing the app with contacts), app_feedbacks_api and get_msg (polled by MsgPushManager).
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class VersionsApi extends Api {
	VersionsApi(Store store) {
		super(store);
	}

	@Override
	Map<String, Object> answer(Req r) {
		switch (r.path) {
		case "versions_api/update":
			return ok(Json.pub(store.version));
		case "versions_api/share_check":
			return shareCheck(r);
		case "versions_api/share_app":
			return shareApp(r);
		case "app_feedbacks_api/feedback": {
			Map<String, Object> u = user(r);
			String comment = r.get("comment").trim();
			if (comment.isEmpty()) {
				throw fail(BAD_PARAM, "反馈内容不能为空");
			}
			store.feedbacks.add(Json.obj("_phone", u.get("phone"), "comment", comment, "time", Store.now()));
			return info("感谢您的反馈！");
		}
		case "get_msg":
			return messages(r);
		default:
			return null;
		}
	}

	/** Sets the latest version (version and version_code) and its APK name. */
	void setLatest(int code) {
		store.version.put("version", (long) code);
		store.version.put("version_code", String.valueOf(code));
		store.version.put("download_url", "sujiu_" + code + ".apk");
		store.version.put("updated_at", Store.now());
	}

	/**
	 * Sorts the contacts of share_check_json ({"from_phone", "items": [{to_name, to_phone}]}, or a
	 * bare array of items) into members, already recommended, and those that can be recommended.
	 * The app texts every contact it may recommend, so those count as recommended from now on.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> shareCheck(Req r) {
		Map<String, Object> u = user(r);
		Object json;
		try {
			json = Json.parse(need(r, "share_check_json"));
		} catch (IllegalArgumentException e) {
			throw fail(BAD_PARAM, "share_check_json 格式不正确");
		}
		Object items = json instanceof Map ? ((Map<String, Object>) json).get("items") : json;
		List<Object> can = new ArrayList<Object>(), members = new ArrayList<Object>(), shared = new ArrayList<Object>();
		if (items instanceof List) {
			for (Object o : (List<Object>) items) {
				if (!(o instanceof Map)) {
					continue;
				}
				Map<String, Object> c = (Map<String, Object>) o;
				String phone = Store.str(c.get("to_phone"));
				Map<String, Object> item = Json.obj("to_name", Store.str(c.get("to_name")), "to_phone", phone);
				if (store.user(phone) != null) {
					members.add(item);
				} else if (Store.find(store.shares, "to_phone", phone) != null) {
					shared.add(item);
				} else if (isPhone(phone)) {
					can.add(item);
				}
			}
		}
		for (Object o : can) {
			Map<String, Object> c = (Map<String, Object>) o;
			store.shares.add(Json.obj("_from", u.get("phone"), "to_phone", c.get("to_phone"), "to_name",
					c.get("to_name"), "time", Store.now()));
		}
		return ok(Json.obj("can_share_items", can, "member_items", members, "shared_items", shared));
	}

	/** Records that from_phone recommended the app to to_phone (unsigned; the token is checked if sent). */
	private Map<String, Object> shareApp(Req r) {
		if (r.params.containsKey("token")) {
			user(r);
		}
		String from = need(r, "from_phone");
		String to = need(r, "to_phone");
		if (!isPhone(to)) {
			throw fail(BAD_PHONE, "对方手机号码格式不正确");
		}
		if (store.user(to) != null) {
			throw fail(USER_EXISTS, "对方已经是速酒会员");
		}
		store.shares.add(Json.obj("_from", from, "to_phone", to, "to_name", r.get("to_name"), "time", Store.now()));
		return info("推荐成功");
	}

	/** get_msg: the notices newer than loc_offer_newest (the newest id the device has). */
	private Map<String, Object> messages(Req r) {
		long newest = r.get("loc_offer_newest").matches("\\d+") ? Long.parseLong(r.get("loc_offer_newest")) : 0;
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> m : store.messages) {
			if (Store.num(m.get("id")) > newest) {
				out.add(Json.pub(m));
			}
		}
		return ok(out);
	}
}
