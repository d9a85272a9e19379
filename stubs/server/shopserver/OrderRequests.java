// Part of the stand-in for the shop's server (stubs/, see README): the real server can't be had.
package shopserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The order requests of My orders: the list (UOL), the detail (UOI), cancel (UOD), confirm receipt
 * (SRECEIPT), delete (DELORD) and the logistics (LOGIS), over the shared "orders" table that
 * checkout (UOA) fills. A row's status is the app's mstatus: "1" placed, "2" shipped, "0" received,
 * "3" cancelled; payway its paytype ("1" cash on delivery, "2"/"3" Alipay, "4" WeChat, "5" balance);
 * paid "1" once paid (the app's type). Shipping (the shop's side) puts comname, typenu and the
 * logistics steps [{context, time}] on the row.
 * Codes: 1001 no such order, no (more) orders, or the order's status does not allow it; 1003 no user.
 */
public class OrderRequests {
	static final int PAGE = 10;

	static void register(Map<String, ShopServer.Request> requests) {
		requests.put("UOL", param -> {
			Map<String, Object> user = Store.user(param);
			if (user == null) {
				return Store.reply(1003, null);
			}
			double before = Store.text(param, "id").isEmpty() ? Double.MAX_VALUE : Store.number(param.get("id"));
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			// 新的在前
			for (Map<String, Object> row : Store.rows("orders", user)) {
				if (Store.number(row.get("id")) < before) {
					rows.add(row);
				}
			}
			List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : rows.subList(0, Math.min(PAGE, rows.size()))) {
				Map<String, Object> order = summary(row);
				order.put("oid", order.remove("id"));
				List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> g : goods(row)) {
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("name", Store.text(g, "name"));
					item.put("picture", Store.text(g, "picture"));
					goods.add(item);
				}
				order.put("goods", goods);
				page.add(order);
			}
			return Store.reply(page.isEmpty() ? 1001 : 1000, page);
		});
		requests.put("UOI", param -> {
			Map<String, Object> row = Store.row("orders", "id", Store.user(param), param.get("oid"));
			if (row == null) {
				return Store.reply(1001, null);
			}
			Map<String, Object> order = summary(row);
			order.put("kd", Store.text(row, "kd"));
			order.put("use", Store.text(row, "usejf"));
			order.put("get", Store.text(row, "getjf"));
			order.put("description", Store.text(row, "description"));
			@SuppressWarnings("unchecked")
			Map<String, Object> to = row.get("address") instanceof Map ? (Map<String, Object>) row.get("address") : new HashMap<String, Object>();
			Map<String, Object> address = new HashMap<String, Object>();
			address.put("receiver", Store.text(to, "receiver"));
			address.put("phone", Store.text(to, to.get("phone2") != null ? "phone2" : "phone"));
			address.put("address", Store.text(to, "address"));
			List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> g : goods(row)) {
				Map<String, Object> item = Store.copy(g, "name", "value", "price", "dprice", "balance", "jifen", "count", "picture");
				Map<String, Object> shop = Store.goods(Store.text(g, "gid"));
				item.put("description", shop == null ? "" : Store.text(shop, "description"));
				goods.add(item);
			}
			Map<String, Object> result = new HashMap<String, Object>();
			result.put("order", order);
			result.put("address", address);
			result.put("goods", goods);
			return Store.reply(1000, result);
		});
		// 取消: only an unpaid order not yet shipped; the points it used go back to the user
		requests.put("UOD", param -> {
			Map<String, Object> user = Store.user(param);
			Map<String, Object> row = Store.row("orders", "id", user, param.get("oid"));
			Map<String, Object> reply = move(row, "1", "3", true);
			if (reply.get("code").equals(1000)) {
				Store.addPoints(user, Store.number(row.get("usejf")));
			}
			return reply;
		});
		// 确认收货: a shipped order
		requests.put("SRECEIPT", param -> move(Store.row("orders", "id", Store.user(param), param.get("oid")), "2", "0", false));
		// 删除: a received or cancelled order
		requests.put("DELORD", param -> {
			Map<String, Object> row = Store.row("orders", "ocode", Store.user(param), param.get("order_code"));
			if (row == null || !(Store.text(row, "status").equals("0") || Store.text(row, "status").equals("3"))) {
				return Store.reply(1001, null);
			}
			Store.table("orders").remove(row);
			return Store.reply(1000, null);
		});
		requests.put("LOGIS", param -> {
			Map<String, Object> row = null;
			for (Map<String, Object> r : Store.table("orders")) {
				if (Store.text(r, "id").equals(String.valueOf(param.get("id")))) {
					row = r;
				}
			}
			if (row == null) {
				return Store.reply(1001, null);
			}
			Map<String, Object> result = new HashMap<String, Object>();
			result.put("comname", Store.text(row, "comname"));
			result.put("typenu", Store.text(row, "typenu"));
			result.put("logistics", row.get("logistics") == null ? new ArrayList<Object>() : row.get("logistics"));
			return Store.reply(1000, result);
		});
	}

	/** Moves the order from status from to status to (unpaidOnly: refused once paid). */
	static Map<String, Object> move(Map<String, Object> row, String from, String to, boolean unpaidOnly) {
		if (row == null || !Store.text(row, "status").equals(from) || (unpaidOnly && Store.text(row, "paid").equals("1"))) {
			return Store.reply(1001, null);
		}
		row.put("status", to);
		return Store.reply(1000, null);
	}

	/** The fields the list and the detail share, as strings. */
	static Map<String, Object> summary(Map<String, Object> row) {
		Map<String, Object> order = new HashMap<String, Object>();
		order.put("id", Store.text(row, "id"));
		order.put("ocode", Store.text(row, "ocode"));
		order.put("mstatus", Store.text(row, "status"));
		order.put("type", Store.text(row, "paid").equals("1") ? "1" : "0");
		order.put("paytype", Store.text(row, "payway"));
		order.put("sum", Store.text(row, "sum").isEmpty() ? "0" : Store.text(row, "sum"));
		order.put("addtime", Store.text(row, "time"));
		return order;
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> goods(Map<String, Object> row) {
		return row.get("goods") instanceof List ? (List<Map<String, Object>>) row.get("goods") : new ArrayList<Map<String, Object>>();
	}
}
