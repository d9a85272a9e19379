// Part of the stand-in for the shop's server (stubs/, see README): the real server can't be had.
package shopserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The one-yuan treasure draw: draws ("draws": price = how many numbers it has, paytotal = how many
 * are given out, type = yuan a number, status "1" running / "2" announced) and the joins
 * ("drawjoins": one order of count numbers, paid "1" once paid, then holding its numbers). Paying a
 * join gives out the next numbers (from 10000001); when the last one is given out the server draws
 * a lucky number among them: its holder wins and the draw is announced.
 * Requests: ADURL, TOPNEW, ONELIST, HINT, CHECHORDER, ADDORDER, PAYBYM, ONEPAY, ORDERLIST, GETALL,
 * CHECKADDRESS, ADDADDRESS (the claim of a won draw, by bid). Lists answer a first page even when
 * empty (1000), and 1001 past their end.
 * Codes: ADDORDER 1001 no user, 1002 more than is left, 1003 the draw is closed; PAYBYM 1001 too
 * little gold, 1002 not that many left; otherwise 1001 no such thing, 1003 no user.
 */
public class DrawRequests {
	static final int PAGE = 6;
	static final int RECORDS_PAGE = 10;
	static final int ANNOUNCED_PAGE = 20;
	static final int FIRST_NUMBER = 10000001;
	private static final Random RANDOM = new Random();

	static void register(Map<String, ShopServer.Request> requests) {
		requests.put("ADURL", param -> {
			Map<String, Object> draw = Store.map("draw");
			Map<String, Object> result = new HashMap<String, Object>();
			result.put("url", draw.get("url"));
			result.put("ad", draw.get("ad"));
			return Store.reply(1000, result);
		});
		requests.put("TOPNEW", param -> {
			List<String> news = new ArrayList<String>();
			for (Map<String, Object> draw : announced()) {
				news.add("恭喜" + Store.text(draw, "winner") + "获得" + Store.text(draw, "name") + "（第" + Store.text(draw, "issue") + "期）");
			}
			return Store.reply(news.isEmpty() ? 1001 : 1000, news);
		});
		requests.put("ONELIST", param -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> draw : Store.table("draws")) {
				if (Store.text(draw, "status").equals(Store.text(param, "status"))
						&& (Store.text(param, "type").isEmpty() || Store.text(param, "type").equals(Store.text(draw, "type")))) {
					rows.add(draw);
				}
			}
			List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> draw : Store.pageDown(rows, "bid", param, "bid", PAGE)) {
				page.add(Store.copy(draw, "bid", "status", "name", "price", "issue", "paytotal", "picture", "shareurl", "type"));
			}
			return Store.pageReply(param, page);
		});
		requests.put("HINT", param -> {
			Map<String, Object> user = Store.user(param);
			if (user == null) {
				return Store.reply(1003, null);
			}
			boolean news = false;
			for (Map<String, Object> draw : announced()) {
				if (user.get("phone").equals(draw.get("winner")) && !"1".equals(draw.get("seen"))) {
					draw.put("seen", "1");
					news = true;
				}
			}
			return Store.reply(news ? 1000 : 1001, null);
		});
		requests.put("CHECHORDER", param -> {
			Map<String, Object> user = Store.user(param);
			Map<String, Object> draw = draw(param.get("bid"));
			if (user == null || draw == null) {
				return Store.reply(user == null ? 1003 : 1001, null);
			}
			Map<String, Object> result = Store.copy(draw, "bid", "name", "picture", "price", "type");
			result.put("surplus", String.valueOf(surplus(draw)));
			result.put("money", Store.text(user, "money"));
			result.put("paytype", Store.text(Store.map("draw"), "paytype"));
			return Store.reply(1000, result);
		});
		requests.put("ADDORDER", param -> {
			Map<String, Object> user = Store.user(param);
			Map<String, Object> draw = draw(param.get("bid"));
			int count = (int) Store.number(param.get("count"));
			if (user == null) {
				return Store.reply(1001, null);
			}
			if (draw == null || !Store.text(draw, "status").equals("1")) {
				return Store.reply(1003, null);
			}
			if (count < 1 || count > surplus(draw)) {
				return Store.reply(1002, null);
			}
			Map<String, Object> join = new HashMap<String, Object>();
			join.put("id", Store.nextId("drawjoins", "id"));
			join.put("ordercode", "PB" + System.currentTimeMillis() + join.get("id"));
			join.put("phone", user.get("phone"));
			join.put("bid", draw.get("bid"));
			join.put("count", String.valueOf(count));
			join.put("paytype", Store.text(param, "paytype"));
			join.put("paid", "0");
			join.put("numbers", "");
			join.put("time", Store.now());
			Store.table("drawjoins").add(join);
			Map<String, Object> result = new HashMap<String, Object>();
			result.put("id", join.get("id"));
			result.put("order_code", join.get("ordercode"));
			result.put("price", String.valueOf(cost(join)));
			result.put("name", draw.get("name"));
			return Store.reply(1000, result);
		});
		requests.put("PAYBYM", param -> {
			Map<String, Object> user = Store.user(param);
			if (user == null) {
				return Store.reply(1003, null);
			}
			Map<String, Object> join = Store.row("drawjoins", "ordercode", user, param.get("ordercode"));
			if (join == null || "1".equals(join.get("paid"))) {
				return Store.reply(1001, null);
			}
			double money = Store.number(user.get("money"));
			if (money < cost(join)) {
				return Store.reply(1001, null);
			}
			if (!settle(join)) {
				return Store.reply(1002, null);
			}
			user.put("money", CartRequests.money(money - cost(join)));
			return Store.reply(1000, null);
		});
		// WeChat pay of a join: the prepay data for WXPay; the payment is confirmed by settle()
		requests.put("ONEPAY", param -> {
			Map<String, Object> join = Store.row("drawjoins", "id", Store.user(param), param.get("oid"));
			if (join == null) {
				return Store.reply(1001, null);
			}
			return Store.reply(1000, Store.prepay(join.get("ordercode")));
		});
		requests.put("ORDERLIST", param -> {
			Map<String, Object> user = Store.user(param);
			if (user == null) {
				return Store.reply(1003, null);
			}
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			// 新的在前
			for (Map<String, Object> join : Store.rows("drawjoins", user)) {
				Map<String, Object> draw = draw(join.get("bid"));
				if ("1".equals(join.get("paid"))
						&& (Store.text(param, "status").isEmpty() || Store.text(param, "status").equals(Store.text(draw, "status")))) {
					rows.add(join);
				}
			}
			List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> join : Store.pageDown(rows, "id", param, "id", RECORDS_PAGE)) {
				Map<String, Object> draw = draw(join.get("bid"));
				Map<String, Object> row = Store.copy(draw, "bid", "name", "picture", "issue", "price", "paytotal", "status", "number");
				row.put("id", join.get("id"));
				row.put("cid", join.get("id"));
				row.put("count", join.get("count"));
				row.put("mynumber", join.get("numbers"));
				row.put("bcidphone", Store.text(draw, "winner"));
				row.put("win", wins(join, draw) ? "1" : "0");
				row.put("claimed", Store.text(join, "claimed"));
				page.add(row);
			}
			return Store.pageReply(param, page);
		});
		requests.put("GETALL", param -> {
			List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> draw : Store.pageDown(announced(), "bid", param, "id", ANNOUNCED_PAGE)) {
				Map<String, Object> row = Store.copy(draw, "bid", "name", "issue", "type", "price", "starttime", "endtime", "number", "picture");
				row.put("id", draw.get("bid"));
				row.put("bcidphone", Store.text(draw, "winner"));
				// the winner's numbers in this draw
				List<String> numbers = new ArrayList<String>();
				for (Map<String, Object> join : paidJoins(draw)) {
					if (join.get("phone").equals(draw.get("winner"))) {
						numbers.add(Store.text(join, "numbers"));
					}
				}
				row.put("bcidnumber", String.join(",", numbers));
				page.add(row);
			}
			return Store.pageReply(param, page);
		});
		requests.put("CHECKADDRESS", param -> {
			if (GameRequests.hasSid(param)) {
				return GameRequests.checkShake(param);
			}
			Map<String, Object> user = Store.user(param);
			Map<String, Object> join = winning(param, user);
			if (join == null) {
				return Store.reply(user == null ? 1003 : 1001, null);
			}
			Map<String, Object> draw = draw(join.get("bid"));
			Map<String, Object> result = Store.copy(draw, "bid", "name", "picture", "shareurl");
			result.put("id", join.get("id"));
			result.put("time", join.get("count"));
			Map<String, Object> address = CartRequests.address(user, "1".equals(join.get("claimed")) ? join.get("aid") : null);
			if (address != null) {
				result.put("address", CartRequests.shown(address));
			}
			return Store.reply(1000, result);
		});
		requests.put("ADDADDRESS", param -> {
			if (GameRequests.hasSid(param)) {
				return GameRequests.claimShake(param);
			}
			Map<String, Object> user = Store.user(param);
			Map<String, Object> join = winning(param, user);
			if (join == null || !Store.text(join, "id").equals(Store.text(param, "id")) || "1".equals(join.get("claimed"))) {
				return Store.reply(user == null ? 1003 : 1001, null);
			}
			Map<String, Object> address = CartRequests.address(user, Store.text(param, "aid"));
			if (address == null) {
				return Store.reply(1001, null);
			}
			join.put("claimed", "1");
			join.put("aid", address.get("aid"));
			join.put("description", Store.text(param, "description"));
			return Store.reply(1000, null);
		});
	}

	/**
	 * Pays a join: gives out its numbers, and draws when they were the last. False when the draw no
	 * longer has that many left. Also for the Alipay/WeChat confirmations of a join (by ordercode).
	 */
	static boolean settle(Map<String, Object> join) {
		Map<String, Object> draw = draw(join.get("bid"));
		int count = (int) Store.number(join.get("count"));
		if (draw == null || !Store.text(draw, "status").equals("1") || count > surplus(draw)) {
			return false;
		}
		int given = (int) Store.number(draw.get("paytotal"));
		List<String> numbers = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			numbers.add(String.valueOf(FIRST_NUMBER + given + i));
		}
		join.put("numbers", String.join(",", numbers));
		join.put("paid", "1");
		draw.put("paytotal", String.valueOf(given + count));
		if (surplus(draw) == 0) {
			int lucky = FIRST_NUMBER + RANDOM.nextInt(given + count);
			for (Map<String, Object> holder : paidJoins(draw)) {
				if (("," + holder.get("numbers") + ",").contains("," + lucky + ",")) {
					draw.put("winner", holder.get("phone"));
				}
			}
			draw.put("number", String.valueOf(lucky));
			draw.put("status", "2");
			draw.put("endtime", Store.now());
		}
		return true;
	}

	/** The unpaid join of that ordercode, paid by Alipay or WeChat: false when there is none or it can't be. */
	static boolean settle(String ordercode) {
		for (Map<String, Object> join : Store.table("drawjoins")) {
			if (Store.text(join, "ordercode").equals(ordercode) && !"1".equals(join.get("paid"))) {
				return settle(join);
			}
		}
		return false;
	}

	private static Map<String, Object> draw(Object bid) {
		for (Map<String, Object> draw : Store.table("draws")) {
			if (draw.get("bid").equals(String.valueOf(bid))) {
				return draw;
			}
		}
		return null;
	}

	private static int surplus(Map<String, Object> draw) {
		return (int) (Store.number(draw.get("price")) - Store.number(draw.get("paytotal")));
	}

	private static double cost(Map<String, Object> join) {
		double type = Store.number(draw(join.get("bid")).get("type"));
		return Store.number(join.get("count")) * Math.max(type, 1);
	}

	private static List<Map<String, Object>> paidJoins(Map<String, Object> draw) {
		List<Map<String, Object>> joins = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> join : Store.table("drawjoins")) {
			if (join.get("bid").equals(draw.get("bid")) && "1".equals(join.get("paid"))) {
				joins.add(join);
			}
		}
		return joins;
	}

	private static boolean wins(Map<String, Object> join, Map<String, Object> draw) {
		return Store.text(draw, "status").equals("2") && ("," + Store.text(join, "numbers") + ",").contains("," + Store.text(draw, "number") + ",");
	}

	/** The user's join holding the lucky number of the announced draw param's bid names. */
	private static Map<String, Object> winning(Map<String, Object> param, Map<String, Object> user) {
		Map<String, Object> draw = draw(param.get("bid"));
		if (user == null || draw == null) {
			return null;
		}
		for (Map<String, Object> join : paidJoins(draw)) {
			if (join.get("phone").equals(user.get("phone")) && wins(join, draw)) {
				return join;
			}
		}
		return null;
	}

	/** The announced draws, the latest first. */
	private static List<Map<String, Object>> announced() {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> draw : Store.table("draws")) {
			if (Store.text(draw, "status").equals("2")) {
				rows.add(draw);
			}
		}
		rows.sort((a, b) -> Store.text(b, "endtime").compareTo(Store.text(a, "endtime")));
		return rows;
	}
}
