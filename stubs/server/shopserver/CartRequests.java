// Part of the stand-in for the shop's server (stubs/, see README): the real server can't be had.
package shopserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The cart, checkout, payment and address requests. Cart: UCL list, UCD delete, UCC count ("-", "+"
 * or the new count) over "carts" rows {id, phone, gid, pid, count}. Checkout: UOC prices the goods
 * [{gid, count, pid}], UOA places the order into "orders" (status "1", paid "0"; the points it uses
 * are taken at once; its goods leave the cart). Payment: MPAY from the user's balance (money), ALIPAY
 * the provider's result (paid only on 9000), WXPAY the WeChat prepay order. Addresses: UAL, UAI, UAA,
 * UAU, UAD over "addresses" rows {aid, phone, receiver, phone2, address, default}.
 * Pricing: a cash goods (jifen "0") costs dprice (else price) and earns balance points; a points goods
 * (jifen "1") costs balance points and its price in cash. Freight 10.00 under 99.00 of cash goods.
 * Seed: "checkout" {paytype (UOC's pay ways), full (the free shipping note)}.
 * Codes: 1000 ok; 1001 empty, not found, not allowed or too little money/points; 1002 already
 * submitted (UOA) or already paid; 1003 no user; 1005 goods off sale or sold out (name).
 */
public class CartRequests {
	static final double FREE_FREIGHT = 99, FREIGHT = 10;

	static void register(Map<String, ShopServer.Request> requests) {
		requests.put("UCL", param -> {
			Map<String, Object> user = Store.user(param);
			if (user == null) {
				return Store.reply(1003, null);
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> cart : Store.mine("carts", user)) {
				Map<String, Object> item = item(cart.get("gid"), cart.get("pid"), Store.text(cart, "count"));
				if (item != null) {
					item.put("id", Store.text(cart, "id"));
					list.add(item);
				}
			}
			return Store.reply(list.isEmpty() ? 1001 : 1000, list);
		});
		requests.put("UCD", param -> {
			Map<String, Object> cart = Store.row("carts", "id", Store.user(param), param.get("id"));
			if (cart == null) {
				return Store.reply(1001, null);
			}
			Store.table("carts").remove(cart);
			return Store.reply(1000, null);
		});
		requests.put("UCC", param -> {
			Map<String, Object> cart = Store.row("carts", "id", Store.user(param), param.get("id"));
			String mark = String.valueOf(param.get("mark"));
			int count = cart == null ? 0 : (int) Store.number(cart.get("count"));
			if (mark.equals("+")) {
				count++;
			} else if (mark.equals("-")) {
				count--;
			} else {
				count = mark.matches("\\d+") ? Integer.parseInt(mark) : 0;
			}
			if (cart == null || count < 1) {
				return Store.reply(1001, null);
			}
			cart.put("count", String.valueOf(count));
			return Store.reply(1000, null);
		});
		requests.put("UOC", CartRequests::checkOrder);
		requests.put("UOA", CartRequests::placeOrder);
		requests.put("MPAY", param -> {
			Map<String, Object> user = Store.user(param);
			Map<String, Object> order = Store.row("orders", "ocode", user, param.get("ordercode"));
			if (order == null) {
				return Store.reply(1001, null);
			}
			if (Store.text(order, "paid").equals("1")) {
				return Store.reply(1002, null);
			}
			if (Store.number(user.get("money")) < Store.number(order.get("sum"))) {
				return Store.reply(1001, null);
			}
			user.put("money", money(Store.number(user.get("money")) - Store.number(order.get("sum"))));
			order.put("payway", "5");
			paid(user, order);
			return Store.reply(1000, null);
		});
		requests.put("ALIPAY", param -> {
			Map<String, Object> user = Store.user(param);
			Map<String, Object> order = Store.row("orders", "ocode", user, param.get("ordercode"));
			boolean ok = String.valueOf(param.get("data")).contains("resultStatus={9000}");
			// a draw's order (the treasure draw's checkout reports to the same request)
			if (order == null && ok && DrawRequests.settle(String.valueOf(param.get("ordercode")))) {
				return Store.reply(1000, null);
			}
			if (order == null || Store.text(order, "paid").equals("1")) {
				return Store.reply(order == null ? 1001 : 1002, null);
			}
			// 支付宝的结果: only 9000 is paid
			if (!ok) {
				return Store.reply(1001, null);
			}
			order.put("payway", "2");
			paid(user, order);
			return Store.reply(1000, null);
		});
		requests.put("WXPAY", param -> {
			Map<String, Object> order = Store.row("orders", "id", Store.user(param), param.get("oid"));
			if (order == null || Store.text(order, "paid").equals("1")) {
				return Store.reply(1001, null);
			}
			return Store.reply(1000, Store.prepay(order.get("ocode")));
		});
		requests.put("UAL", param -> {
			Map<String, Object> user = Store.user(param);
			if (user == null) {
				return Store.reply(1003, null);
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> a : Store.mine("addresses", user)) {
				list.add(shown(a));
			}
			return Store.reply(list.isEmpty() ? 1001 : 1000, list);
		});
		requests.put("UAI", param -> {
			Map<String, Object> a = Store.row("addresses", "aid", Store.user(param), param.get("id"));
			return a == null ? Store.reply(1001, null) : Store.reply(1000, shown(a));
		});
		requests.put("UAA", param -> {
			Map<String, Object> user = Store.user(param);
			if (user == null) {
				return Store.reply(1003, null);
			}
			Map<String, Object> a = new HashMap<String, Object>();
			a.put("aid", Store.nextId("addresses", "aid"));
			a.put("phone", user.get("phone"));
			boolean first = Store.mine("addresses", user).isEmpty();
			Store.table("addresses").add(a);
			return saveAddress(user, a, param, first);
		});
		requests.put("UAU", param -> {
			Map<String, Object> user = Store.user(param);
			Map<String, Object> a = Store.row("addresses", "aid", user, param.get("id"));
			return a == null ? Store.reply(1001, null) : saveAddress(user, a, param, false);
		});
		requests.put("UAD", param -> {
			Map<String, Object> a = Store.row("addresses", "aid", Store.user(param), param.get("id"));
			if (a == null) {
				return Store.reply(1001, null);
			}
			Store.table("addresses").remove(a);
			return Store.reply(1000, null);
		});
	}

	/** UOC: the goods priced, the user's default address, the pay ways. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> checkOrder(Map<String, Object> param) {
		Map<String, Object> user = Store.user(param);
		if (user == null) {
			return Store.reply(1003, null);
		}
		Map<String, Object> check = check(param.get("goods"));
		List<Map<String, Object>> goods = (List<Map<String, Object>>) check.remove("goods");
		if (goods.isEmpty()) {
			return Store.reply(1001, null);
		}
		Map<String, Object> address = address(user, null);
		if (address != null) {
			check.put("address", shown(address));
		}
		check.put("good", goods);
		check.put("uid", Store.text(Store.goods(goods.get(0).get("gid")), "uid"));
		check.put("full", Store.text(Store.map("checkout"), "full"));
		check.put("money", Store.number(user.get("money")) >= Store.number(check.get("sum")) ? "1" : "0");
		check.put("paytype", Store.text(Store.map("checkout"), "paytype"));
		return Store.reply(1000, check);
	}

	/** UOA: the order as UOC priced it, to the user's address aid. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> placeOrder(Map<String, Object> param) {
		Map<String, Object> user = Store.user(param);
		if (user == null) {
			return Store.reply(1003, null);
		}
		Map<String, Object> address = address(user, param.get("aid"));
		List<Map<String, Object>> wanted = param.get("goods") instanceof List ? (List<Map<String, Object>>) param.get("goods") : new ArrayList<Map<String, Object>>();
		for (Map<String, Object> w : wanted) {
			Map<String, Object> g = Store.goods(w.get("gid"));
			if (g == null || Store.number(g.get("stock")) < Store.number(w.get("count"))) {
				Map<String, Object> off = new HashMap<String, Object>();
				off.put("name", g == null ? "" : Store.text(g, "name"));
				return Store.reply(1005, off);
			}
		}
		Map<String, Object> check = check(wanted);
		List<Map<String, Object>> goods = (List<Map<String, Object>>) check.get("goods");
		if (address == null || goods.isEmpty()) {
			return Store.reply(1001, null);
		}
		int usejf = (int) Store.number(check.get("usejf"));
		if (Store.number(user.get("points")) < usejf) {
			return Store.reply(1001, null);
		}
		// 重复提交: the same goods to the same address as the user's last order, within a minute
		long now = System.currentTimeMillis();
		for (Map<String, Object> o : Store.mine("orders", user)) {
			if (String.valueOf(o.get("goods")).equals(String.valueOf(goods)) && Store.text(o, "aid").equals(Store.text(address, "aid"))
					&& now - Store.number(o.get("placed")) < 60000) {
				return Store.reply(1002, null);
			}
		}
		for (Map<String, Object> g : goods) {
			Map<String, Object> shop = Store.goods(g.get("gid"));
			shop.put("stock", String.valueOf((int) (Store.number(shop.get("stock")) - Store.number(g.get("count")))));
			shop.put("sold", String.valueOf((int) (Store.number(shop.get("sold")) + Store.number(g.get("count")))));
			for (Iterator<Map<String, Object>> it = Store.mine("carts", user).iterator(); it.hasNext();) {
				Map<String, Object> cart = it.next();
				if (Store.text(cart, "gid").equals(Store.text(g, "gid")) && Store.text(cart, "pid").equals(Store.text(g, "pid"))) {
					Store.table("carts").remove(cart);
				}
			}
		}
		Store.addPoints(user, -usejf);
		Map<String, Object> order = new HashMap<String, Object>();
		String id = Store.nextId("orders", "id");
		order.put("id", id);
		order.put("ocode", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + id);
		order.put("phone", user.get("phone"));
		order.put("status", "1");
		order.put("paid", "0");
		order.put("payway", Store.text(param, "paytype"));
		order.put("sum", check.get("sum"));
		order.put("kd", check.get("kd"));
		order.put("usejf", String.valueOf(usejf));
		order.put("getjf", check.get("getjf"));
		order.put("description", Store.text(param, "description"));
		order.put("time", Store.now());
		order.put("placed", String.valueOf(now));
		order.put("aid", Store.text(address, "aid"));
		order.put("address", new HashMap<String, Object>(address));
		order.put("goods", goods);
		Store.table("orders").add(order);
		if (Store.number(order.get("sum")) <= 0) {
			// 积分全额支付
			paid(user, order);
		}
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("oid", id);
		result.put("ordercode", order.get("ocode"));
		result.put("sum", order.get("sum"));
		result.put("usejf", String.valueOf(usejf));
		return Store.reply(1000, result);
	}

	/** Prices goods [{gid, count, pid}]: goods (the rows UOC shows), kd, sum (cash with freight), getjf, usejf. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> check(Object wanted) {
		List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
		double cash = 0, getjf = 0, usejf = 0;
		for (Object o : wanted instanceof List ? (List<Object>) wanted : new ArrayList<Object>()) {
			Map<String, Object> w = (Map<String, Object>) o;
			int count = Math.max(1, (int) Store.number(w.get("count")));
			Map<String, Object> item = item(w.get("gid"), w.get("pid"), String.valueOf(count));
			if (item == null) {
				continue;
			}
			double price = Store.number(item.get("price")), dprice = Store.number(item.get("dprice")), balance = Store.number(item.get("balance"));
			if (Store.text(item, "jifen").equals("1")) {
				usejf += balance * count;
				cash += price * count;
			} else {
				cash += (dprice != 0 ? dprice : price) * count;
				getjf += balance * count;
			}
			item.put("minmount", "1");
			item.put("description", Store.text(Store.goods(item.get("gid")), "description"));
			goods.add(item);
		}
		double kd = cash > 0 && cash < FREE_FREIGHT ? FREIGHT : 0;
		Map<String, Object> check = new HashMap<String, Object>();
		check.put("goods", goods);
		check.put("kd", money(kd));
		check.put("sum", money(cash + kd));
		check.put("getjf", String.valueOf((int) getjf));
		check.put("usejf", String.valueOf((int) usejf));
		return check;
	}

	/** A goods (and its attribute pid) as the cart and checkout show it, values as strings; null when there is no such goods. */
	static Map<String, Object> item(Object gid, Object pid, String count) {
		Map<String, Object> g = Store.goods(gid);
		if (g == null) {
			return null;
		}
		Map<String, Object> item = Store.copy(g, "name", "picture", "jifen", "price", "dprice", "balance");
		item.put("gid", Store.text(g, "id"));
		item.put("pid", pid == null ? "" : String.valueOf(pid));
		item.put("value", "");
		item.put("count", count);
		Map<String, Object> a = CollectionRequests.attribute(Store.text(g, "id"), item.get("pid"));
		if (a != null) {
			item.put("value", Store.text(a, "value"));
			if (Store.number(a.get("price")) != 0) {
				item.put("price", Store.text(a, "price"));
			}
		}
		return item;
	}

	/** UAA/UAU: the fields, and the default flag (one default per user). */
	static Map<String, Object> saveAddress(Map<String, Object> user, Map<String, Object> a, Map<String, Object> param, boolean first) {
		a.put("receiver", Store.text(param, "receiver"));
		a.put("phone2", Store.text(param, "phone"));
		a.put("address", Store.text(param, "address"));
		boolean isDefault = first || Store.text(param, "isdefault").equals("1");
		if (isDefault) {
			for (Map<String, Object> other : Store.mine("addresses", user)) {
				other.put("default", "0");
			}
		}
		a.put("default", isDefault ? "1" : "0");
		return Store.reply(1000, null);
	}

	/** An address as the app reads it: aid, receiver, phone, address, isdefault. */
	static Map<String, Object> shown(Map<String, Object> a) {
		Map<String, Object> shown = new HashMap<String, Object>();
		shown.put("aid", Store.text(a, "aid"));
		shown.put("receiver", Store.text(a, "receiver"));
		shown.put("phone", Store.text(a, a.get("phone2") != null ? "phone2" : "phone"));
		shown.put("address", Store.text(a, "address"));
		shown.put("isdefault", Store.text(a, "default").equals("1") ? "1" : "0");
		return shown;
	}

	/** The user's address aid, or (aid null) the default one, else the first; null when none. */
	static Map<String, Object> address(Map<String, Object> user, Object aid) {
		Map<String, Object> found = null;
		for (Map<String, Object> a : Store.mine("addresses", user)) {
			if (aid != null ? Store.text(a, "aid").equals(String.valueOf(aid)) : found == null || Store.text(a, "default").equals("1")) {
				found = a;
			}
		}
		return found;
	}

	static void paid(Map<String, Object> user, Map<String, Object> order) {
		order.put("paid", "1");
		Store.addPoints(user, Store.number(order.get("getjf")));
	}

	static String money(double value) {
		return String.format(java.util.Locale.US, "%.2f", value);
	}

}
