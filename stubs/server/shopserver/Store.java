// Part of the stand-in for the shop's server (stubs/, see README): the real server can't be had.
package shopserver;

import com.google.gson.reflect.TypeToken;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The server's state, in memory, seeded from stubs/shop-seed.json at every start. */
public class Store {
	static final Path DIR = Paths.get(System.getProperty("shop.stubs", "stubs"));
	/** The seed's sections by name: "shop", "users", "categories", "goods", and each domain's own. */
	public static Map<String, Object> seed;
	/** Users as maps of strings: phone, pwd (MD5), token, money, points, logo. */
	public static List<Map<String, Object>> users;
	public static List<Map<String, Object>> goods;
	/** The tables the requests keep (carts, collections, addresses, orders, ...), emptied at every start. */
	private static final Map<String, List<Map<String, Object>>> TABLES = new HashMap<String, List<Map<String, Object>>>();
	/** Files the app uploaded (shared pictures and videos), served at pic(name); emptied at every start. */
	public static final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<String, byte[]>();

	@SuppressWarnings("unchecked")
	static void reset() throws Exception {
		String json = new String(Files.readAllBytes(DIR.resolve("shop-seed.json")), "UTF-8");
		seed = ShopServer.GSON.fromJson(json, new TypeToken<Map<String, Object>>() {
		}.getType());
		TABLES.clear();
		files.clear();
		users = list("users");
		goods = list("goods");
	}

	/** The table of that name, started from the seed's section of that name when it has one. */
	public static List<Map<String, Object>> table(String name) {
		if (!TABLES.containsKey(name)) {
			TABLES.put(name, list(name));
		}
		return TABLES.get(name);
	}

	/** A section of the seed as a list of maps (a fresh copy for the run's state). */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> list(String section) {
		List<Map<String, Object>> copy = new ArrayList<Map<String, Object>>();
		Object value = seed.get(section);
		if (value != null) {
			for (Object row : (List<Object>) value) {
				copy.add(new HashMap<String, Object>((Map<String, Object>) row));
			}
		}
		return copy;
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Object> map(String section) {
		return (Map<String, Object>) seed.get(section);
	}

	/** The reply envelope: {"code":code,"result":result}. */
	public static Map<String, Object> reply(int code, Object result) {
		Map<String, Object> reply = new HashMap<String, Object>();
		reply.put("code", code);
		if (result != null) {
			reply.put("result", result);
		}
		return reply;
	}

	/** The user whose token the param carries, or null. */
	public static Map<String, Object> user(Map<String, Object> param) {
		Object token = param.get("token");
		if (token == null || "".equals(token)) {
			return null;
		}
		for (Map<String, Object> user : users) {
			if (token.equals(user.get("token"))) {
				return user;
			}
		}
		return null;
	}

	public static Map<String, Object> userByPhone(String phone) {
		for (Map<String, Object> user : users) {
			if (user.get("phone").equals(phone)) {
				return user;
			}
		}
		return null;
	}

	public static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static Map<String, Object> goods(Object id) {
		for (Map<String, Object> g : goods) {
			if (g.get("id").equals(String.valueOf(id))) {
				return g;
			}
		}
		return null;
	}

	/** The address of a picture this server serves. */
	public static String pic(String name) {
		return "http://127.0.0.1:" + ShopServer.PORT + "/pic/" + name;
	}

	/** A map's value as text, "" when absent. */
	public static String text(Map<String, Object> map, String key) {
		Object value = map == null ? null : map.get(key);
		return value == null ? "" : String.valueOf(value);
	}

	/** The time now, as the server writes it into rows. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A number the app sends as text or as a JSON number. */
	public static double number(Object value) {
		return value == null || value.toString().isEmpty() ? 0 : Double.parseDouble(value.toString());
	}

	/** The next id of a table: one above its highest key. */
	public static String nextId(String table, String key) {
		int id = 0;
		for (Map<String, Object> r : table(table)) {
			id = Math.max(id, (int) number(r.get(key)));
		}
		return String.valueOf(id + 1);
	}

	/** The user's rows of a table (none without a user). */
	public static List<Map<String, Object>> mine(String table, Map<String, Object> user) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : table(table)) {
			if (user != null && text(r, "phone").equals(user.get("phone"))) {
				rows.add(r);
			}
		}
		return rows;
	}

	/** The rows of that table belonging to the user, newest (highest id) first. */
	public static List<Map<String, Object>> rows(String table, Map<String, Object> user) {
		List<Map<String, Object>> rows = mine(table, user);
		rows.sort((a, b) -> Double.compare(number(b.get("id")), number(a.get("id"))));
		return rows;
	}

	/** The user's row whose key is value, or null. */
	public static Map<String, Object> row(String table, String key, Map<String, Object> user, Object value) {
		for (Map<String, Object> r : mine(table, user)) {
			if (text(r, key).equals(String.valueOf(value))) {
				return r;
			}
		}
		return null;
	}

	/** The keys of a map, copied as text. */
	public static Map<String, Object> copy(Map<String, Object> from, String... keys) {
		Map<String, Object> to = new HashMap<String, Object>();
		for (String key : keys) {
			to.put(key, text(from, key));
		}
		return to;
	}

	/** Adds n (less when negative) to the user's points. */
	public static void addPoints(Map<String, Object> user, double n) {
		user.put("points", String.valueOf((int) (number(user.get("points")) + n)));
	}

	/** On a "DOWN" page the rows after the one whose key is the param cursor, else the first rows. */
	public static List<Map<String, Object>> pageDown(List<Map<String, Object>> rows, String key, Map<String, Object> param, String cursor, int size) {
		int from = 0;
		if (text(param, "action").equals("DOWN")) {
			from = rows.size();
			for (int i = 0; i < rows.size(); i++) {
				if (text(rows.get(i), key).equals(text(param, cursor))) {
					from = i + 1;
				}
			}
		}
		return new ArrayList<Map<String, Object>>(rows.subList(from, Math.min(from + size, rows.size())));
	}

	/** A "DOWN" list reply: a first page even when empty, 1001 past the end. */
	public static Map<String, Object> pageReply(Map<String, Object> param, List<Map<String, Object>> page) {
		return reply(page.isEmpty() && text(param, "action").equals("DOWN") ? 1001 : 1000, page);
	}

	/** Page p (from 1) of the rows. */
	public static List<Map<String, Object>> pageP(List<Map<String, Object>> rows, Map<String, Object> param, int size) {
		int from = Math.min(rows.size(), (Math.max(1, (int) number(param.get("p"))) - 1) * size);
		return rows.subList(from, Math.min(from + size, rows.size()));
	}

	/** The share page of the shop uid. */
	public static String share(Object uid) {
		return "http://127.0.0.1:" + ShopServer.PORT + "/share/uid/" + uid;
	}

	/** WeChat's prepay order for the order ocode (WeChat is a stand-in and pays nothing). */
	public static Map<String, Object> prepay(Object ocode) {
		Map<String, Object> prepay = new HashMap<String, Object>();
		prepay.put("appid", map("shop").get("wechatshareid"));
		prepay.put("partnerid", map("shop").get("uid"));
		// WeChat issues the prepayid itself when the merchant places the order with it; this stub
		// builds the id from the order code instead.
		prepay.put("prepayid", "wx" + ocode);
		prepay.put("noncestr", newToken());
		prepay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		prepay.put("package", "Sign=WXPay");
		// WeChat Pay makes sign by signing the other fields with the merchant's key; this stub
		// puts a fresh random token here instead, so the value has no relation to the fields above
		// it.
		prepay.put("sign", newToken());
		return prepay;
	}
}
