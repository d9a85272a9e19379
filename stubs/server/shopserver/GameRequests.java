// Part of the stand-in for the shop's server (stubs/, see README): the real server can't be had.
package shopserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game centre's requests: the games, their rankings, the user's game points and shake prizes
 * (claimed with an address by sid), and the shared wins ("the sun") with their uploaded pictures or video.
 * Tables: "games" {rid, name, picture}; "gamescores" {id, rid, phone, score, jifen, time};
 * "shakes" {sid, id, phone, name, picture, time, status "0" unclaimed / "1" claimed, aid, description};
 * "suns" {id, phone, cid, bid, content, pics[urls], video url, time}.
 */
public class GameRequests {
	static final int PAGE = 10;

	static void register(Map<String, ShopServer.Request> requests) {
		requests.put("GAMELIST", param -> Store.reply(1000, Store.table("games")));
		requests.put("GAMESCORE", GameRequests::ranking);
		requests.put("GAMEJIFEN", GameRequests::points);
		requests.put("SHAKELIST", param -> {
			Map<String, Object> user = Store.user(param);
			if (user == null) {
				return Store.reply(1001, null);
			}
			List<Map<String, Object>> rows = Store.mine("shakes", user);
			rows.sort((a, b) -> String.valueOf(b.get("time")).compareTo(String.valueOf(a.get("time"))));
			return Store.reply(1000, rows);
		});
		requests.put("ADDSUN", GameRequests::addSun);
		requests.put("SUNLIST", param -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> s : Store.table("suns")) {
				Map<String, Object> user = Store.userByPhone(s.get("phone").toString());
				Map<String, Object> row = new HashMap<String, Object>(s);
				row.put("logo", user != null ? user.get("logo") : Store.pic("logo.png"));
				rows.add(row);
			}
			rows.sort((a, b) -> Integer.parseInt(b.get("id").toString()) - Integer.parseInt(a.get("id").toString()));
			return Store.reply(1000, rows);
		});
	}

	/** One page (p from 1) of a game's scores, best first; rid "" ranks every game's scores. */
	static Map<String, Object> ranking(Map<String, Object> param) {
		String rid = Store.text(param, "rid");
		List<Map<String, Object>> scores = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : Store.table("gamescores")) {
			if (rid.isEmpty() || rid.equals(s.get("rid"))) {
				scores.add(s);
			}
		}
		scores.sort((a, b) -> Double.compare(Store.number(b.get("score")), Store.number(a.get("score"))));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : Store.pageP(scores, param, PAGE)) {
			Map<String, Object> user = Store.userByPhone(s.get("phone").toString());
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("logo", user != null ? user.get("logo") : Store.pic("logo.png"));
			row.put("phone", s.get("phone"));
			row.put("score", s.get("score"));
			row.put("jifen", s.get("jifen"));
			rows.add(row);
		}
		return rows.isEmpty() ? Store.reply(1001, null) : Store.reply(1000, rows);
	}

	/** The user's game points: each score with the game's name, newest first. */
	static Map<String, Object> points(Map<String, Object> param) {
		Map<String, Object> user = Store.user(param);
		if (user == null) {
			return Store.reply(1001, null);
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : Store.mine("gamescores", user)) {
			Map<String, Object> row = new HashMap<String, Object>(s);
			for (Map<String, Object> g : Store.table("games")) {
				if (g.get("rid").equals(s.get("rid"))) {
					row.put("name", g.get("name"));
					row.put("picture", g.get("picture"));
				}
			}
			rows.add(row);
		}
		rows.sort((a, b) -> String.valueOf(b.get("time")).compareTo(String.valueOf(a.get("time"))));
		return Store.reply(1000, rows);
	}

	static boolean hasSid(Map<String, Object> param) {
		return !Store.text(param, "sid").isEmpty();
	}

	/** The prize and the user's default address (or the first one), all values strings. */
	static Map<String, Object> checkShake(Map<String, Object> param) {
		Map<String, Object> user = Store.user(param);
		Map<String, Object> s = Store.row("shakes", "sid", user, param.get("sid"));
		if (s == null) {
			return Store.reply(1001, null);
		}
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("id", s.get("id"));
		result.put("name", s.get("name"));
		result.put("picture", s.get("picture"));
		result.put("shareurl", Store.share(param.get("uid")));
		Map<String, Object> address = CartRequests.address(user, null);
		if (address != null) {
			result.put("address", CartRequests.shown(address));
		}
		return Store.reply(1000, result);
	}

	/** Claims an unclaimed prize to one of the user's addresses. */
	static Map<String, Object> claimShake(Map<String, Object> param) {
		Map<String, Object> user = Store.user(param);
		Map<String, Object> s = Store.row("shakes", "sid", user, param.get("sid"));
		if (s == null || !"0".equals(s.get("status"))) {
			return Store.reply(1001, null);
		}
		Map<String, Object> a = CartRequests.address(user, Store.text(param, "aid"));
		if (a == null) {
			return Store.reply(1001, null);
		}
		s.put("status", "1");
		s.put("aid", Store.text(a, "aid"));
		s.put("description", Store.text(param, "description"));
		return Store.reply(1000, null);
	}

	/** A shared win: the text and the pictures (or video) sent as base64, kept and served at Store.pic(name). */
	@SuppressWarnings("unchecked")
	static Map<String, Object> addSun(Map<String, Object> param) {
		Map<String, Object> user = Store.user(param);
		if (user == null) {
			return Store.reply(1001, null);
		}
		String id = Store.nextId("suns", "id");
		List<String> pics = new ArrayList<String>();
		if (param.get("pics") instanceof List) {
			for (Object pic : (List<Object>) param.get("pics")) {
				String name = "sun" + id + "_" + pics.size() + ".jpg";
				Store.files.put(name, Base64.getDecoder().decode(pic.toString()));
				pics.add(Store.pic(name));
			}
		}
		String video = "";
		if (!Store.text(param, "video").isEmpty()) {
			Store.files.put("sun" + id + ".mp4", Base64.getDecoder().decode(Store.text(param, "video")));
			video = Store.pic("sun" + id + ".mp4");
		}
		String content = Store.text(param, "content");
		if (pics.isEmpty() && video.isEmpty() && content.isEmpty()) {
			return Store.reply(1002, null);
		}
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("id", id);
		row.put("phone", user.get("phone"));
		row.put("cid", String.valueOf(param.get("cid")));
		row.put("bid", String.valueOf(param.get("bid")));
		row.put("content", content);
		row.put("pics", pics);
		row.put("video", video);
		row.put("time", Store.now());
		Store.table("suns").add(row);
		return Store.reply(1000, null);
	}
}
