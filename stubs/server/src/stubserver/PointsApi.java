/*
 * Part of the stand-in for the app's HTTP backend (see StubServer): points. The shake lottery and
 * the point exchange (sliders_api/lottery, sliders_api/exchange), giving points to a friend
 * (sliders_api/gift), and the points and lottery footprints (users_api/user_*_footprints).
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class PointsApi extends Api {
	/**
	 * Error codes as the app words them: 1711 积分赠送失败 (the app adds the server's text to it),
	 * 1712 抽奖失败 (a draw that won nothing; the app shows the server's text).
	 */
	private static final int GIFT_FAILED = 1711, NO_WIN = 1712;

	PointsApi(Store store) {
		super(store);
	}

	@Override
	Map<String, Object> answer(Req r) {
		switch (r.path) {
		case "sliders_api/lottery":
			if (!r.isPost()) {
				Map<String, Object> l = Json.pub(store.lottery);
				l.put("products", Json.pubList(store.prizes));
				return Json.obj("status", true, "activity_id", store.lottery.get("activity_id"), "data", l);
			}
			return draw(r);
		case "sliders_api/exchange":
			return r.isPost() ? exchange(r) : ok(Json.pubList(store.pointProducts));
		case "sliders_api/gift":
			return gift(r);
		case "users_api/user_score_footprints":
			return ok(page(store.scoreLog, Store.str(user(r).get("phone")), r));
		case "users_api/user_lottery_footprints": {
			Map<String, Object> u = user(r);
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(store.lotteryLog);
			String status = r.get("status");
			if (!status.isEmpty()) {
				rows.removeIf(f -> !status.equals(f.get("status")));
			}
			return ok(page(rows, Store.str(u.get("phone")), r));
		}
		default:
			return null;
		}
	}

	private static void pay(Map<String, Object> u, long points, int code) {
		if (Store.scores(u) < points) {
			throw fail(code, "积分不足，需要" + points + "积分，您现有" + Store.scores(u) + "积分");
		}
	}

	/**
	 * POST sliders_api/lottery: costs the lottery's points and draws a prize by the prizes' weights,
	 * or nothing by the lottery's "_miss_weight"; a miss is answered as a refusal with its text.
	 * Both answers hold the points left in data.scores.
	 */
	private Map<String, Object> draw(Req r) {
		Map<String, Object> u = user(r);
		if (!need(r, "activity_id").equals(Store.str(store.lottery.get("activity_id")))) {
			throw fail(NO_ITEM, "抽奖活动不存在");
		}
		long cost = (long) Store.num(store.lottery.get("cost"));
		pay(u, cost, POINTS_LOW);
		store.addScores(u, -cost, "积分抽奖", "摇一摇抽奖");
		long sum = (long) Store.num(store.lottery.get("_miss_weight"));
		for (Map<String, Object> p : store.prizes) {
			sum += (long) Store.num(p.get("_weight"));
		}
		long pick = (long) (store.random.nextDouble() * sum);
		Map<String, Object> prize = null;
		for (Map<String, Object> p : store.prizes) {
			pick -= (long) Store.num(p.get("_weight"));
			if (pick < 0) {
				prize = p;
				break;
			}
		}
		if (prize == null) {
			return Json.obj("status", false, "error_code", NO_WIN, "error", "很遗憾，这次没有抽中，再接再厉！", "data",
					Json.obj("scores", u.get("scores")));
		}
		Map<String, Object> won = Json.obj("_phone", u.get("phone"), "footprint_id", store.newId(),
				"activity_id", prize.get("activity_id"), "name", prize.get("name"), "image", prize.get("image"),
				"price", prize.get("price"), "price_normal", prize.get("price_normal"), "sku", prize.get("sku"),
				"sap_id", prize.get("sap_id"), "not_send", "1", "status", "0", "c_time", Store.now());
		store.lotteryLog.add(won);
		Map<String, Object> data = Json.pub(won);
		data.put("scores", u.get("scores"));
		return ok(data);
	}

	/** POST sliders_api/exchange: a point product for its points. */
	private Map<String, Object> exchange(Req r) {
		Map<String, Object> u = user(r);
		Map<String, Object> p = Store.find(store.pointProducts, "activity_id", need(r, "activity_id"));
		if (p == null) {
			throw fail(NO_ITEM, "兑换商品不存在");
		}
		if (Store.num(p.get("productcount")) < 1) {
			throw fail(NO_STOCK, p.get("name") + " 已兑换完");
		}
		long points = (long) Store.num(p.get("points"));
		pay(u, points, POINTS_LOW);
		store.addScores(u, -points, "积分兑换", "兑换" + p.get("name"));
		p.put("productcount", (long) Store.num(p.get("productcount")) - 1);
		Map<String, Object> data = Json.pub(p);
		data.put("scores", u.get("scores"));
		return Json.obj("status", true, "info", "兑换成功", "data", data);
	}

	/** POST sliders_api/gift: user_from gives gift_score points to the member user_to. */
	private Map<String, Object> gift(Req r) {
		Map<String, Object> u = user(r);
		String to = need(r, "user_to");
		if (!isPhone(to)) {
			throw fail(BAD_PHONE, "对方手机号码格式不正确");
		}
		if (to.equals(u.get("phone"))) {
			throw fail(GIFT_FAILED, "不能赠送给自己");
		}
		Map<String, Object> friend = store.user(to);
		if (friend == null) {
			throw fail(GIFT_FAILED, "对方还不是速酒会员");
		}
		int n = needInt(r, "gift_score");
		if (n < 1) {
			throw fail(BAD_PARAM, "赠送积分须为正整数");
		}
		pay(u, n, GIFT_FAILED);
		store.addScores(u, -n, "赠送积分", "赠送给" + to);
		store.addScores(friend, n, "好友赠送", u.get("phone") + "赠送");
		return Json.obj("status", true, "info", "赠送成功", "data", Json.obj("scores", u.get("scores")));
	}
}
