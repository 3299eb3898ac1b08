/*
 * Part of the stand-in for the app's HTTP backend (see StubServer): orders_api (list, buy, detail,
 * comment, cancel). Order status: 1 trading, 2 awaiting payment, 3 to review, 4 done, 5 returned.
 */
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class OrdersApi extends Api {
	/** Parameters that make POST orders_api/order a comment rather than a detail request. */
	private static final String[] COMMENT = { "comment", "delivery_speed", "wine_quality", "service_attitude" };

	OrdersApi(Store store) {
		super(store);
		// the seeded orders: {_phone, status, created_at, ...order fields as orders_api/buy takes them}
		for (Map<String, Object> seed : store.orderSeeds) {
			Map<String, Object> o = make(store.user(Store.str(seed.get("_phone"))), seed, Store.str(seed.get("city_code")), false);
			o.put("status", Store.str(seed.get("status")));
			o.put("created_at", Store.str(seed.get("created_at")));
			o.put("updated_at", o.get("created_at"));
			o.put("osn_display", display(o));
		}
	}

	@Override
	Map<String, Object> answer(Req r) {
		switch (r.path) {
		case "orders_api/orders": {
			Map<String, Object> u = user(r);
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(store.orders);
			String status = r.get("status");
			if (!status.isEmpty()) {
				rows.removeIf(o -> !status.equals(o.get("status")));
			}
			return ok(page(rows, Store.str(u.get("phone")), r));
		}
		case "orders_api/buy":
			return buy(r);
		case "orders_api/order":
			return order(r);
		case "orders_api/order_cancel":
			return cancel(r);
		default:
			return null;
		}
	}

	private static String money(double d) {
		return String.format("%.2f", d);
	}

	private static String display(Map<String, Object> o) {
		return "SJ" + Store.str(o.get("created_at")).replaceAll("\\D", "").substring(0, 8) + o.get("osn");
	}

	/**
	 * POST orders_api/buy: order (JSON text, URL-encoded or not), city_code; token if sent. The reply's
	 * data says whether the order was placed: {status:true, osn, ...}, or {status:false, osn:"",
	 * error_code, error} for an order that cannot be placed (the checkout shows its failure page and
	 * the reorder from the detail an empty osn as failure). A missing order or a bad token still fails
	 * the request.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> buy(Req r) {
		String text = need(r, "order");
		Map<String, Object> u = r.params.containsKey("token") ? user(r) : null;
		try {
			Object order;
			try {
				order = Json.parse(text.startsWith("{") ? text : URLDecoder.decode(text, StandardCharsets.UTF_8));
			} catch (IllegalArgumentException e) {
				throw fail(BAD_ORDER, "订单数据格式不正确");
			}
			if (!(order instanceof Map)) {
				throw fail(BAD_ORDER, "订单数据格式不正确");
			}
			Map<String, Object> o = (Map<String, Object>) order;
			if (u == null && (u = store.user(Store.str(o.get("user_phone")))) == null) {
				throw fail(NO_USER, "下单用户不存在");
			}
			Map<String, Object> made = make(u, o, r.get("city_code"), true);
			return ok(Json.obj("status", true, "osn", made.get("osn"), "osn_display", made.get("osn_display"),
					"total_price", made.get("total_price")));
		} catch (Fail e) {
			return ok(Json.obj("status", false, "osn", "", "error_code", e.code, "error", e.getMessage()));
		}
	}

	/**
	 * Makes and stores an order from the app's order JSON. Shop products are priced from the data;
	 * point products and won prizes cost no money (a prize must be one the user won and has not
	 * ordered yet). With award (a real order) point products cost their points and the user gets the
	 * shop products' points.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> make(Map<String, Object> u, Map<String, Object> o, String city, boolean award) {
		String phone = Store.str(u.get("phone"));
		if (!(o.get("items") instanceof List) || ((List<Object>) o.get("items")).isEmpty()) {
			throw fail(BAD_ORDER, "订单里没有商品");
		}
		List<Object> items = new ArrayList<Object>();
		List<Map<String, Object>> prizes = new ArrayList<Map<String, Object>>();
		double total = 0;
		long points = 0, pointCost = 0;
		int count = 0;
		for (Object x : (List<Object>) o.get("items")) {
			if (!(x instanceof Map)) {
				throw fail(BAD_ORDER, "订单商品格式不正确");
			}
			Map<String, Object> it = (Map<String, Object>) x;
			String id = Store.str(it.get("activity_id"));
			int quantity = (int) Store.num(it.get("quantity"));
			if (quantity < 1) {
				throw fail(BAD_ORDER, "商品数量不正确");
			}
			double price = 0;
			String sku = Store.str(it.get("sku"));
			Map<String, Object> p = Store.find(store.products, "activity_id", id);
			if (p != null) {
				if (!city.isEmpty() && !Store.inCity(p, city)) {
					throw fail(NO_STOCK, p.get("name") + " 在您所在的城市暂时无货");
				}
				// a box ("KAR") is box_bottles bottles, priced and given points by the bottle as the cart counts
				long bottles = "KAR".equals(sku) ? Math.max(1, (long) Store.num(p.get("box_bottles"))) : 1;
				price = Store.num(p.get("price")) * bottles;
				points += (long) Store.num(p.get("points")) * bottles * quantity;
			} else if ((p = Store.find(store.pointProducts, "activity_id", id)) != null) {
				pointCost += (long) Store.num(p.get("points")) * quantity;
			} else {
				p = Store.find(store.prizes, "activity_id", id);
				Map<String, Object> won = null;
				for (Map<String, Object> f : store.lotteryLog) {
					if (p != null && won == null && phone.equals(f.get("_phone")) && id.equals(Store.str(f.get("activity_id")))
							&& "0".equals(f.get("status")) && !prizes.contains(f)) {
						won = f;
					}
				}
				if (won == null) {
					throw fail(p == null ? NO_ITEM : NO_PRIZE, p == null ? "商品不存在：" + id : "没有可领取的奖品：" + p.get("name"));
				}
				prizes.add(won);
			}
			items.add(Json.obj("name", p.get("name"), "sku", sku.isEmpty() ? p.get("sku") : sku, "price", price,
					"quantity", quantity, "image", p.get("image"), "activity_id", id, "sap_id", p.get("sap_id"),
					"box_bottles", p.get("box_bottles"), "total", money(price * quantity)));
			total += price * quantity;
			count += quantity;
		}
		if (award && pointCost > Store.scores(u)) {
			throw fail(POINTS_LOW, "积分不足，兑换需要" + pointCost + "积分，您现有" + Store.scores(u) + "积分");
		}
		for (Map<String, Object> f : prizes) {
			f.put("status", "1");
		}
		// the shop of the city (by code, else by the order's city name, else the first city)
		Map<String, Object> shop = Store.find(store.cities, "code", city);
		if (shop == null && (shop = Store.find(store.cities, "name", Store.str(o.get("city")))) == null) {
			shop = store.cities.get(0);
		}
		String id = store.newId();
		Map<String, Object> order = Json.obj("_phone", phone, "id", id, "user_id", u.get("id"), "user_phone", phone,
				"user_name", Store.str(o.get("user_name")).isEmpty() ? u.get("name") : o.get("user_name"),
				"uuid", Store.str(o.get("uuid")), "osn", id, "shop_id_sap", shop.get("shop_id_sap"),
				"shop_name_sap", shop.get("shop_name_sap"), "status", "1", "total_price", money(total),
				"receiver", Store.str(o.get("receiver")), "receiver_phone", Store.str(o.get("receiver_phone")),
				"receiver_address", Store.str(o.get("province")) + Store.str(o.get("city")) + Store.str(o.get("county"))
						+ Store.str(o.get("town")) + Store.str(o.get("address")),
				"shipped_at", "", "delivered_at", "", "finished_at", "", "remark", Store.str(o.get("remark")).trim(),
				"created_at", Store.now(), "updated_at", Store.now(), "postno", "",
				"link_man_name", shop.get("link_man_name"), "link_man_phone", shop.get("link_man_phone"),
				"osn_display", "", "rise", rise(o.get("rise")), "_wtime", Store.str(o.get("wtime")),
				"items_number", count, "items", items);
		order.put("osn_display", display(order));
		if (award && points > 0) {
			store.addScores(u, points, "购物送积分", "订单" + order.get("osn_display"));
		}
		if (award && pointCost > 0) {
			store.addScores(u, -pointCost, "积分兑换", "订单" + order.get("osn_display"));
		}
		store.orders.add(order);
		return order;
	}

	/** The invoice ("rise") as the order detail shows it: the company's name or 个人; "" for none. */
	private static String rise(Object rise) {
		if (!(rise instanceof Map)) {
			return "";
		}
		return "company".equals(((Map<?, ?>) rise).get("type")) ? Store.str(((Map<?, ?>) rise).get("company")) : "个人";
	}

	private Map<String, Object> mine(Req r, Map<String, Object> u) {
		Map<String, Object> o = Store.find(store.orders, "osn", need(r, "osn"));
		if (o == null || !u.get("phone").equals(o.get("_phone"))) {
			throw fail(NO_ORDER, "订单不存在");
		}
		return o;
	}

	/** POST orders_api/order: a comment when rating or comment fields are sent, else the detail. */
	private Map<String, Object> order(Req r) {
		Map<String, Object> o = mine(r, user(r));
		boolean comment = false;
		for (String k : COMMENT) {
			comment |= r.params.containsKey(k);
		}
		if (!comment) {
			return ok(Json.pub(o));
		}
		if (!"3".equals(o.get("status"))) {
			throw fail(ORDER_STATE, "该订单现在不能评价");
		}
		o.put("_comment", Json.obj("delivery_speed", r.get("delivery_speed"), "wine_quality", r.get("wine_quality"),
				"service_attitude", r.get("service_attitude"), "comment", r.get("comment"), "time", Store.now()));
		o.put("status", "4");
		o.put("finished_at", Store.now());
		o.put("updated_at", Store.now());
		return info("评价成功，谢谢！");
	}

	/** Cancels a trading or unpaid order. */
	private Map<String, Object> cancel(Req r) {
		Map<String, Object> o = mine(r, user(r));
		if (!"1".equals(o.get("status")) && !"2".equals(o.get("status"))) {
			throw fail(ORDER_STATE, "该订单现在不能退单");
		}
		o.put("status", "5");
		o.put("_reason", r.get("reason"));
		o.put("updated_at", Store.now());
		return info("订单" + o.get("osn_display"));
	}
}
