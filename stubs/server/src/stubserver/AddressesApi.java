/*
 * Part of the stand-in for the app's HTTP backend (see StubServer): the delivery addresses
 * (addresses_api). A user's first address, and the next one left when the default is deleted,
 * becomes the default (isdefault 1).
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AddressesApi extends Api {
	private static final String[] FIELDS = { "deliveryName", "deliveryPhone", "countryName", "provinceName",
			"cityCode", "cityName", "districtName", "detailAddress" };

	AddressesApi(Store store) {
		super(store);
	}

	@Override
	Map<String, Object> answer(Req r) {
		switch (r.path) {
		case "addresses_api/addresses":
			return ok(Json.pubList(mine(user(r))));
		case "addresses_api/address_create":
			return create(r);
		case "addresses_api/address_update":
			return update(r);
		case "addresses_api/address_delete": {
			Map<String, Object> u = user(r);
			Map<String, Object> a = byId(u, need(r, "addressid"));
			store.addresses.remove(a);
			List<Map<String, Object>> left = mine(u);
			if (num(a, "isdefault") == 1 && !left.isEmpty()) {
				left.get(0).put("isdefault", 1L);
			}
			return info("地址已删除");
		}
		case "addresses_api/address_setdefault": {
			Map<String, Object> u = user(r);
			setDefault(u, byId(u, need(r, "addressid")));
			return info("修改默认地址成功");
		}
		default:
			return null;
		}
	}

	private static long num(Map<String, Object> a, String key) {
		return (long) Store.num(a.get(key));
	}

	private List<Map<String, Object>> mine(Map<String, Object> u) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : store.addresses) {
			if (u.get("phone").equals(a.get("_phone"))) {
				out.add(a);
			}
		}
		return out;
	}

	private Map<String, Object> byId(Map<String, Object> u, String id) {
		Map<String, Object> a = Store.find(mine(u), "id", id);
		if (a == null) {
			throw fail(NO_ADDRESS, "地址不存在");
		}
		return a;
	}

	private void setDefault(Map<String, Object> u, Map<String, Object> a) {
		for (Map<String, Object> m : mine(u)) {
			m.put("isdefault", m == a ? 1L : 0L);
		}
	}

	private static void fill(Map<String, Object> a, Req r) {
		for (String k : FIELDS) {
			if (r.params.containsKey(k)) {
				a.put(k, k.equals("cityCode") ? (Object) (long) Store.num(r.get(k)) : r.get(k));
			}
		}
	}

	private Map<String, Object> create(Req r) {
		Map<String, Object> u = user(r);
		need(r, "deliveryName");
		need(r, "deliveryPhone");
		need(r, "detailAddress");
		Map<String, Object> a = Json.obj("_phone", u.get("phone"), "id", Long.valueOf(store.newId()),
				"userId", u.get("id"), "countryName", "中国");
		fill(a, r);
		boolean first = mine(u).isEmpty();
		store.addresses.add(a);
		a.put("isdefault", 0L);
		if (first || "1".equals(r.get("isdefault"))) {
			setDefault(u, a);
		}
		return Json.obj("status", true, "info", "地址添加成功", "data", Json.pub(a));
	}

	/** The address named by "addressid" (sent as for set-default and delete) gets the sent fields. */
	private Map<String, Object> update(Req r) {
		Map<String, Object> a = byId(user(r), need(r, "addressid"));
		fill(a, r);
		return Json.obj("status", true, "info", "地址修改成功", "data", Json.pub(a));
	}
}
