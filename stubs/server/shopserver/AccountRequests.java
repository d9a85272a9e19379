// Part of the stand-in for the shop's server (stubs/, see README): the real server can't be had.
package shopserver;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The account requests: SMS codes, log in, register, change and recover the password, the
 * registration award points. Passwords arrive and are kept as MD5. The settings are the seed's
 * "account" section: sms ("Y": codes are sent and registering needs one), regjf ("Y": new users
 * get regpoints points once, through REGJF).
 * Codes: 1001 refused (wrong phone or password, already registered), 1054 the SMS code or the old
 * password does not match, 1055 the phone is registered (type "1") or not (type "4").
 */
public class AccountRequests {
	private static final Random RANDOM = new Random();

	static void register(Map<String, ShopServer.Request> requests) {
		requests.put("SENDCODE", param -> Store.reply("Y".equals(setting("sms")) ? 1000 : 1001, null));
		requests.put("MSGCODE", param -> {
			String phone = String.valueOf(param.get("phone"));
			String type = String.valueOf(param.get("type"));
			boolean registered = Store.userByPhone(phone) != null;
			if (registered == "1".equals(type)) {
				return Store.reply(1055, null);
			}
			sms(phone, type, true);
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("phone", phone);
			row.put("type", type);
			row.put("code", String.valueOf(100000 + RANDOM.nextInt(900000)));
			Store.table("sms").add(row);
			// 短信网关 stand-in: the code is kept and written to the log instead of being sent
			System.out.println("[sms] to " + phone + ": " + row.get("code"));
			return Store.reply(1000, null);
		});
		requests.put("ULOGIN", param -> {
			Map<String, Object> user = Store.userByPhone(String.valueOf(param.get("phone")));
			if (user == null || !user.get("pwd").equals(param.get("pwd"))) {
				return Store.reply(1001, null);
			}
			user.put("token", Store.newToken());
			Map<String, Object> result = new HashMap<String, Object>(user);
			result.remove("pwd");
			return Store.reply(1000, result);
		});
		requests.put("NEWREG", param -> newUser(param, true));
		requests.put("UREG", param -> newUser(param, false));
		requests.put("UPU", param -> {
			Map<String, Object> user = Store.user(param);
			if (user == null) {
				return Store.reply(1001, null);
			}
			if (!user.get("pwd").equals(param.get("opwd"))) {
				return Store.reply(1054, null);
			}
			user.put("pwd", String.valueOf(param.get("npwd")));
			return Store.reply(1000, null);
		});
		requests.put("FORGETPWD", param -> {
			String phone = String.valueOf(param.get("phone"));
			Map<String, Object> user = Store.userByPhone(phone);
			if (user == null) {
				return Store.reply(1055, null);
			}
			if (!codeMatches(phone, "4", param.get("code"))) {
				return Store.reply(1054, null);
			}
			user.put("pwd", String.valueOf(param.get("npwd")));
			return Store.reply(1000, null);
		});
		requests.put("REGJF", param -> {
			Map<String, Object> user = Store.user(param);
			if (user == null || !"N".equals(user.get("regjfnum"))) {
				return Store.reply(1001, null);
			}
			user.put("regjfnum", "Y");
			Store.addPoints(user, Store.number(setting("regpoints")));
			return Store.reply(1000, null);
		});
	}

	private static String setting(String name) {
		Map<String, Object> account = Store.map("account");
		return account == null ? null : (String) account.get(name);
	}

	/** NEWREG (with the SMS code) and UREG: a new user; the reply says whether award points wait for it. */
	private static Map<String, Object> newUser(Map<String, Object> param, boolean withCode) {
		String phone = String.valueOf(param.get("phone"));
		if (Store.userByPhone(phone) != null) {
			return Store.reply(1001, null);
		}
		if (withCode && !codeMatches(phone, "1", param.get("code"))) {
			return Store.reply(1054, null);
		}
		String jf = "Y".equals(setting("regjf")) ? "Y" : "N";
		Map<String, Object> user = new HashMap<String, Object>();
		user.put("phone", phone);
		user.put("pwd", String.valueOf(param.get("pwd")));
		user.put("token", "");
		user.put("money", "0.00");
		user.put("points", "0");
		user.put("logo", Store.pic("logo.png"));
		user.put("regjfnum", jf.equals("Y") ? "N" : "Y");
		Store.users.add(user);
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("jf", jf);
		result.put("jfnum", user.get("regjfnum"));
		return Store.reply(1000, result);
	}

	/** True when code is the last one sent to the phone for that type; a matching code is used up. */
	private static boolean codeMatches(String phone, String type, Object code) {
		Map<String, Object> row = sms(phone, type, false);
		if (row == null || !row.get("code").equals(code)) {
			return false;
		}
		sms(phone, type, true);
		return true;
	}

	/** The code sent to the phone for that type, or null; remove drops it. */
	private static Map<String, Object> sms(String phone, String type, boolean remove) {
		List<Map<String, Object>> table = Store.table("sms");
		for (Iterator<Map<String, Object>> it = table.iterator(); it.hasNext();) {
			Map<String, Object> row = it.next();
			if (row.get("phone").equals(phone) && row.get("type").equals(type)) {
				if (remove) {
					it.remove();
				}
				return row;
			}
		}
		return null;
	}
}
