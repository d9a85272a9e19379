// Part of the stand-in for the shop's server (stubs/, see README): the real server can't be had.
package shopserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Goods detail, collections and adding to the cart: INFO, UFA, UFL, UFD, UCA. A goods' attributes
 * (variants) are the seed's "attributes" rows {id, gid, value, img, price, inventory}.
 */
public class CollectionRequests {
	static void register(Map<String, ShopServer.Request> requests) {
		requests.put("INFO", param -> {
			Map<String, Object> g = Store.goods(param.get("id"));
			if (g == null) {
				return Store.reply(1001, null);
			}
			Map<String, Object> info = new HashMap<String, Object>();
			for (String[] k : new String[][] { { "uid", "uid" }, { "name", "name" }, { "price", "price" }, { "dprice", "dprice" },
					{ "balance", "balance" }, { "jifen", "jifen" }, { "samount", "sold" }, { "amount", "stock" },
					{ "shopaddress", "address" }, { "warrant", "warranty" }, { "description", "description" } }) {
				info.put(k[0], g.get(k[1]));
			}
			info.put("shopphone", Store.map("shop").get("phone"));
			info.put("shareLink", Store.share(g.get("uid")) + "/id/" + g.get("id"));
			List<Object> pictures = new ArrayList<Object>();
			pictures.add(g.get("picture"));
			List<Map<String, Object>> pro = attributes(g.get("id"));
			if (!pro.isEmpty()) {
				// 当前属性: the one asked for, else the first
				Map<String, Object> chosen = attribute(g.get("id"), param.get("pid"));
				if (chosen == null) {
					chosen = pro.get(0);
				}
				Map<String, Object> proM = new HashMap<String, Object>();
				proM.put("id", chosen.get("id"));
				proM.put("value", chosen.get("value"));
				info.put("pro", pro);
				info.put("proM", proM);
				info.put("price", chosen.get("price"));
				info.put("amount", chosen.get("inventory"));
				for (Map<String, Object> a : pro) {
					if (!pictures.contains(a.get("img"))) {
						pictures.add(a.get("img"));
					}
				}
			}
			info.put("pictures", pictures);
			return Store.reply(1000, info);
		});
		requests.put("UFA", param -> {
			Map<String, Object> user = Store.user(param);
			if (user == null || Store.goods(param.get("gid")) == null) {
				return Store.reply(1002, null);
			}
			if (find("collections", user, param) == null) {
				Store.table("collections").add(row("collections", user, param));
			}
			return Store.reply(1000, null);
		});
		requests.put("UFL", param -> {
			Map<String, Object> user = Store.user(param);
			if (user == null) {
				return Store.reply(1002, null);
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : Store.table("collections")) {
				Map<String, Object> g = Store.goods(c.get("gid"));
				if (!user.get("phone").equals(c.get("phone")) || g == null) {
					continue;
				}
				Map<String, Object> item = new HashMap<String, Object>();
				for (String k : new String[] { "name", "jifen", "dprice", "price", "balance", "picture" }) {
					item.put(k, g.get(k));
				}
				Map<String, Object> a = attribute(c.get("gid"), c.get("pid"));
				item.put("value", a == null ? "" : a.get("value"));
				if (a != null) {
					item.put("price", a.get("price"));
				}
				item.put("id", c.get("id"));
				item.put("gid", c.get("gid"));
				item.put("pid", c.get("pid"));
				list.add(item);
			}
			return list.isEmpty() ? Store.reply(1001, null) : Store.reply(1000, list);
		});
		requests.put("UFD", param -> {
			Map<String, Object> user = Store.user(param);
			for (Iterator<Map<String, Object>> it = Store.table("collections").iterator(); user != null && it.hasNext();) {
				Map<String, Object> c = it.next();
				if (c.get("id").equals(param.get("id")) && user.get("phone").equals(c.get("phone"))) {
					it.remove();
					return Store.reply(1000, null);
				}
			}
			return Store.reply(1002, null);
		});
		// 加入购物车: one "carts" row per goods and attribute, its count going up by one
		requests.put("UCA", param -> {
			Map<String, Object> user = Store.user(param);
			if (user == null || Store.goods(param.get("gid")) == null) {
				return Store.reply(1002, null);
			}
			Map<String, Object> cart = find("carts", user, param);
			if (cart == null) {
				cart = row("carts", user, param);
				cart.put("count", "0");
				Store.table("carts").add(cart);
			}
			cart.put("count", String.valueOf((int) Store.number(cart.get("count")) + 1));
			return Store.reply(1000, null);
		});
	}

	static List<Map<String, Object>> attributes(Object gid) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : Store.list("attributes")) {
			if (a.get("gid").equals(gid)) {
				a.remove("gid");
				list.add(a);
			}
		}
		return list;
	}

	static Map<String, Object> attribute(Object gid, Object pid) {
		for (Map<String, Object> a : attributes(gid)) {
			if (a.get("id").equals(pid)) {
				return a;
			}
		}
		return null;
	}

	private static Map<String, Object> find(String table, Map<String, Object> user, Map<String, Object> param) {
		for (Map<String, Object> r : Store.table(table)) {
			if (user.get("phone").equals(r.get("phone")) && r.get("gid").equals(param.get("gid")) && Store.text(param, "pid").equals(r.get("pid"))) {
				return r;
			}
		}
		return null;
	}

	private static Map<String, Object> row(String table, Map<String, Object> user, Map<String, Object> param) {
		Map<String, Object> r = new HashMap<String, Object>();
		r.put("id", Store.nextId(table, "id"));
		r.put("phone", user.get("phone"));
		r.put("gid", param.get("gid"));
		r.put("pid", Store.text(param, "pid"));
		return r;
	}
}
