// Part of the stand-in for the shop's server (stubs/, see README): the real server can't be had.
package shopserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The points mall and wallet requests: points goods (NEWJIFEN), the points history (CJFD), the
 * balance (MONEY), the recharge tiers (FREE), recharges (ADDREC, paid through RECALIPAY or WeChat's
 * ONEREC) and their log (MONEYLOG), warranty cards (UFIXS), the about text (ABOUT) and the avatar
 * upload (ULOGO). Seed: "wallet" {paytype, tiers, about}, tables "pointslog", "warranties";
 * recharges go to the table "recharges" {id, oid, phone, count, free, paytype, status "0"/"1", addtime}.
 * Codes: 1001 nothing (more) / not allowed, 1003 no user.
 */
public class WalletRequests {
	static final int PAGE = 10;

	@SuppressWarnings("unchecked")
	static void register(Map<String, ShopServer.Request> requests) {
		// type "1": goods bought with points; "2": goods that carry points (given or spent). p from 1.
		requests.put("NEWJIFEN", param -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> g : Store.goods) {
				boolean points = "1".equals(Store.text(g, "jifen"));
				if ("1".equals(Store.text(param, "type")) ? points : Store.number(g.get("balance")) > 0) {
					rows.add(g);
				}
			}
			List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> g : Store.pageP(rows, param, PAGE)) {
				page.add(Store.copy(g, "id", "name", "picture", "price", "dprice", "jifen", "balance"));
			}
			return Store.reply(page.isEmpty() ? 1001 : 1000, page);
		});
		requests.put("CJFD", param -> {
			Map<String, Object> user = Store.user(param);
			if (user == null) {
				return Store.reply(1003, null);
			}
			List<Map<String, Object>> rows = Store.rows("pointslog", user);
			// Points changed elsewhere (orders, games, awards) are logged here as one entry for the difference.
			double last = rows.isEmpty() ? 0 : Store.number(rows.get(0).get("balance"));
			double points = Store.number(user.get("points"));
			if (points != last) {
				Map<String, Object> row = new HashMap<String, Object>();
				row.put("id", Store.nextId("pointslog", "id"));
				row.put("phone", user.get("phone"));
				row.put("addtime", Store.now());
				row.put("type", points > last ? "1" : "2");
				row.put("num", String.valueOf((int) Math.abs(points - last)));
				row.put("balance", String.valueOf((int) points));
				Store.table("pointslog").add(row);
				rows.add(0, row);
			}
			List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : rows) {
				Map<String, Object> item = new HashMap<String, Object>(row);
				item.remove("phone");
				result.add(item);
			}
			return Store.reply(1000, result);
		});
		requests.put("MONEY", param -> {
			Map<String, Object> user = Store.user(param);
			if (user == null) {
				return Store.reply(1003, null);
			}
			Map<String, Object> result = new HashMap<String, Object>();
			result.put("total", Store.text(user, "money"));
			result.put("paytype", Store.text(Store.map("wallet"), "paytype"));
			return Store.reply(1000, result);
		});
		requests.put("FREE", param -> Store.reply(1000, Store.map("wallet").get("tiers")));
		// The gift is the tier's own, whatever the app sends as "free".
		requests.put("ADDREC", param -> {
			Map<String, Object> user = Store.user(param);
			if (user == null) {
				return Store.reply(1003, null);
			}
			Map<String, Object> tier = null;
			for (Object t : (List<?>) Store.map("wallet").get("tiers")) {
				if (Store.number(((Map<?, ?>) t).get("recharge")) == Store.number(param.get("count"))) {
					tier = (Map<String, Object>) t;
				}
			}
			if (tier == null || Store.number(param.get("count")) <= 0) {
				return Store.reply(1001, null);
			}
			List<Map<String, Object>> recharges = Store.table("recharges");
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("id", Store.nextId("recharges", "id"));
			row.put("oid", "R" + System.currentTimeMillis() + recharges.size());
			row.put("phone", user.get("phone"));
			row.put("count", Store.text(tier, "recharge"));
			row.put("free", Store.text(tier, "free"));
			row.put("paytype", Store.text(param, "paytype"));
			row.put("status", "0");
			row.put("addtime", Store.now());
			recharges.add(row);
			Map<String, Object> result = new HashMap<String, Object>();
			result.put("oid", row.get("oid"));
			result.put("count", row.get("count"));
			return Store.reply(1000, result);
		});
		// Alipay's result for the recharge: paid when it says 9000 for this very order.
		requests.put("RECALIPAY", param -> {
			Map<String, Object> user = Store.user(param);
			Map<String, Object> row = Store.row("recharges", "oid", user, Store.text(param, "id"));
			String data = Store.text(param, "data");
			if (row == null || !data.startsWith("resultStatus={9000}")
					|| !data.contains("out_trade_no=\"" + row.get("oid") + "\"")) {
				return Store.reply(1001, null);
			}
			if ("0".equals(row.get("status"))) {
				row.put("status", "1");
				double money = Store.number(user.get("money")) + Store.number(row.get("count")) + Store.number(row.get("free"));
				user.put("money", CartRequests.money(money));
			}
			return Store.reply(1000, null);
		});
		// WeChat's prepay order for the recharge; WeChat (a stand-in) pays nothing.
		requests.put("ONEREC", param -> {
			Map<String, Object> row = Store.row("recharges", "oid", Store.user(param), Store.text(param, "oid"));
			if (row == null || !"0".equals(row.get("status"))) {
				return Store.reply(1001, null);
			}
			return Store.reply(1000, Store.prepay(row.get("oid")));
		});
		// The recharge log, newest first, DOWN pages on from the id given.
		requests.put("MONEYLOG", param -> {
			Map<String, Object> user = Store.user(param);
			if (user == null) {
				return Store.reply(1003, null);
			}
			double before = "DOWN".equals(Store.text(param, "action")) ? Store.number(param.get("id")) : Double.MAX_VALUE;
			List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : Store.rows("recharges", user)) {
				if (Store.number(row.get("id")) < before && page.size() < PAGE) {
					page.add(row);
				}
			}
			return Store.reply(page.isEmpty() ? 1001 : 1000, page);
		});
		requests.put("UFIXS", param -> {
			Map<String, Object> user = Store.user(param);
			if (user == null) {
				return Store.reply(1003, null);
			}
			List<Map<String, Object>> rows = Store.rows("warranties", user);
			return Store.reply(rows.isEmpty() ? 1001 : 1000, rows);
		});
		requests.put("ABOUT", param -> Store.reply(1000, Store.map("wallet").get("about")));
		// The avatar: a picture (Base64) kept by the server, served at pic(name).
		requests.put("ULOGO", param -> {
			Map<String, Object> user = Store.user(param);
			if (user == null || Store.text(param, "pic").isEmpty()) {
				return Store.reply(1001, null);
			}
			String name = "logo-" + user.get("phone") + "-" + Store.files.size() + ".png";
			Store.files.put(name, Base64.getDecoder().decode(Store.text(param, "pic")));
			user.put("logo", Store.pic(name));
			Map<String, Object> result = new HashMap<String, Object>();
			result.put("logo", user.get("logo"));
			return Store.reply(1000, result);
		});
	}
}
