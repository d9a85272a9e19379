// Part of the stand-in for the shop's server (stubs/, see README): the real server can't be had.
package shopserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The home tab and goods browsing: the shop's information and brand story, the home galleries,
 * the goods lists (paged by the last id with "DOWN"), categories, search, events and messages.
 */
public class GoodsRequests {
	static final int PAGE = 10;

	static void register(Map<String, ShopServer.Request> requests) {
		requests.put("SHOP", param -> Store.reply(1000, new HashMap<String, Object>(Store.map("shop"))));
		requests.put("BRAND", param -> {
			Map<String, Object> brand = new HashMap<String, Object>();
			brand.put("title", Store.map("shop").get("brandtitle"));
			brand.put("brand", Store.map("shop").get("brand"));
			brand.put("brandstory", Store.map("shop").get("brandstory"));
			return Store.reply(1000, brand);
		});
		requests.put("ATTR", param -> {
			Map<String, Object> result = new HashMap<String, Object>();
			result.put("today_list", where("attr", "1"));
			result.put("week_list", where("attr", "2"));
			result.put("ulike_list", where("attr", "3"));
			return Store.reply(1000, result);
		});
		requests.put("INDEX", param -> {
			List<Map<String, Object>> newest = new ArrayList<Map<String, Object>>(Store.goods);
			java.util.Collections.reverse(newest);
			return page(newest, param);
		});
		requests.put("GOODL", param -> page(Store.goods, param));
		requests.put("PEOBUY", param -> page(where("vip", "1"), param));
		requests.put("DGLIST", param -> {
			List<Map<String, Object>> old = new ArrayList<Map<String, Object>>();
			for (Object id : (List<?>) Store.seed.get("old")) {
				old.add(Store.goods(id));
			}
			return page(old, param);
		});
		requests.put("GLIST", param -> {
			if (param.get("attr") != null) {
				return page(where("attr", param.get("attr")), param);
			}
			List<String> cids = new ArrayList<String>();
			subtree(Store.seed.get("categories"), String.valueOf(param.get("cid")), false, cids);
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> g : Store.goods) {
				if (cids.contains(g.get("cid"))) {
					rows.add(g);
				}
			}
			return page(rows, param);
		});
		requests.put("SEARCH", param -> {
			String keyword = String.valueOf(param.get("keyword")).toLowerCase();
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> g : Store.goods) {
				if (String.valueOf(g.get("name")).toLowerCase().contains(keyword)) {
					rows.add(g);
				}
			}
			return Store.reply(1000, rows);
		});
		// The category tree under one root: TypeActivity lists the root's children on the left.
		requests.put("TYPE", param -> {
			Map<String, Object> root = new HashMap<String, Object>();
			root.put("id", "0");
			root.put("name", "All");
			root.put("children", Store.seed.get("categories"));
			List<Object> tree = new ArrayList<Object>();
			tree.add(root);
			return Store.reply(1000, tree);
		});
		requests.put("EVENTS", param -> Store.reply(1000, Store.table("events")));
		requests.put("EVENT", param -> {
			for (Map<String, Object> event : Store.table("events")) {
				if (event.get("id").equals(String.valueOf(param.get("id")))) {
					return Store.reply(1000, event);
				}
			}
			return Store.reply(1001, null);
		});
		// The shop's messages, and the user's own when the token is known; newest first.
		requests.put("MLIST", param -> {
			Map<String, Object> user = Store.user(param);
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> m : Store.table("messages")) {
				if (m.get("phone") == null || (user != null && m.get("phone").equals(user.get("phone")))) {
					rows.add(0, m);
				}
			}
			return Store.reply(1000, rows);
		});
	}

	static List<Map<String, Object>> where(String key, Object value) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : Store.goods) {
			if (String.valueOf(value).equals(g.get(key))) {
				rows.add(g);
			}
		}
		return rows;
	}

	/** The ids of the category cid and of all below it. */
	@SuppressWarnings("unchecked")
	static void subtree(Object nodes, String cid, boolean inside, List<String> ids) {
		for (Map<String, Object> node : (List<Map<String, Object>>) nodes) {
			boolean in = inside || cid.equals(node.get("id"));
			if (in) {
				ids.add((String) node.get("id"));
			}
			subtree(node.get("children"), cid, in, ids);
		}
	}

	/** The first page ("" id), or the page after the given id with "DOWN"; an empty "DOWN" page is 1001. */
	static Map<String, Object> page(List<Map<String, Object>> rows, Map<String, Object> param) {
		return Store.pageReply(param, Store.pageDown(rows, "id", param, "id", PAGE));
	}
}
