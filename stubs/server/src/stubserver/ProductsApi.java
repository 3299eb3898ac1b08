/*
 * Part of the stand-in for the app's HTTP backend (see StubServer): the home sliders
 * (app_sliders_api), products_api, categories_api, level_api and sliders_api/activities|activity.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ProductsApi extends Api {
	/** How many products products_api/products_hot answers. */
	private static final int HOT_COUNT = 6;

	ProductsApi(Store store) {
		super(store);
	}

	@Override
	Map<String, Object> answer(Req r) {
		String city = r.get("city_code");
		switch (r.path) {
		case "app_sliders_api/sliders":
			return ok(Json.pubList(inCity(store.sliders, city)));
		case "products_api/products_hot": {
			List<Map<String, Object>> hot = inCity(store.products, city);
			hot.sort((a, b) -> Double.compare(Store.num(b.get("sales")), Store.num(a.get("sales"))));
			return ok(Json.pubList(hot.subList(0, Math.min(HOT_COUNT, hot.size()))));
		}
		case "products_api/products": {
			List<Map<String, Object>> list = inCity(store.products, city);
			String category = r.get("category_sap_id");
			if (!category.isEmpty()) {
				list.removeIf(p -> !category.equals(Store.str(p.get("category_sap_id"))));
			}
			return ok(Json.pubList(list));
		}
		case "categories_api/categories": {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : store.categories) {
				if (Store.find(inCity(store.products, city), "category_sap_id", Store.str(c.get("sap_id"))) != null) {
					list.add(c);
				}
			}
			return ok(Json.pubList(list));
		}
		case "products_api/product":
			return ok(Json.pub(product(r)));
		case "level_api/levellist":
			return ok(Json.pubList(store.levels));
		case "sliders_api/activities":
			return ok(Json.pubList(store.activities));
		case "sliders_api/activity":
			return ok(activity(r));
		default:
			return null;
		}
	}

	private static List<Map<String, Object>> inCity(List<Map<String, Object>> rows, String city) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : rows) {
			if (Store.inCity(m, city)) {
				out.add(m);
			}
		}
		return out;
	}

	private Map<String, Object> product(Req r) {
		Map<String, Object> p = Store.find(store.products, "activity_id", need(r, "activity_id"));
		if (p == null) {
			throw fail(NO_ITEM, "商品不存在");
		}
		return p;
	}

	/** The activity with the products it offers: the prizes of the lottery, the point products of the exchange. */
	private Map<String, Object> activity(Req r) {
		Map<String, Object> a = Store.find(store.activities, "activity_id", need(r, "activity_id"));
		if (a == null) {
			throw fail(NO_ITEM, "活动不存在");
		}
		Map<String, Object> out = Json.pub(a);
		String kind = Store.str(a.get("_kind"));
		out.put("products", Json.pubList(kind.equals("lottery") ? store.prizes
				: kind.equals("exchange") ? store.pointProducts : new ArrayList<Map<String, Object>>()));
		return out;
	}
}
