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
		for (Map<String, Object> user : users) {
			if (token != null && token.equals(user.get("token"))) {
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
}
