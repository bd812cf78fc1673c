/*
 * Part of the portal stand-in (see PortalServer): accounts and the cloud tables (viewing history,
 * favourites, reminders). The accounts, and the cloud rows they start with, come from
 * accounts.json; logins and what the app stores in the cloud tables are kept in memory, per
 * server instance. Registration and password reset are confirmed by a code sent by SMS to the
 * account's phone; the stand-in's SMS gateway keeps the last code sent to each number (the phone
 * that receives it is another device: a test reads it through SettingsMethods.smsTo).
 */
package portal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AccountMethods {

	/** Cloud tables: name (also the key of the rows in a query answer) and the fields that identify a row. */
	private static final String[][] TABLES = {
			{ "history", "History", "programId", "episodeId" },
			{ "vod_favorite", "VodFavorite", "programID" },
			{ "live_favorite", "LiveFavorite", "channelId" },
			{ "remind", "Remind", "channelId", "programId" } };

	/** user → account */
	private final Map<String, JSONObject> accounts = new HashMap<String, JSONObject>();
	/** token → user of each login */
	private final Map<String, String> sessions = new HashMap<String, String>();
	/** user → table → rows */
	private final Map<String, Map<String, List<JSONObject>>> cloud = new HashMap<String, Map<String, List<JSONObject>>>();
	/** phone → the last code sent to it by SMS */
	private final Map<String, String> sms = new HashMap<String, String>();
	private final Random random = new Random();

	private AccountMethods() throws JSONException {
		JSONArray list = PortalServer.data("accounts.json").getJSONArray("accounts");
		for (int i = 0; i < list.length(); i++) {
			JSONObject account = list.getJSONObject(i);
			accounts.put(account.getString("user"), account);
			JSONObject tables = account.optJSONObject("cloud");
			for (String[] table : TABLES) {
				JSONArray rows = tables == null ? null : tables.optJSONArray(table[0]);
				for (int j = 0; rows != null && j < rows.length(); j++) {
					rows(account.getString("user"), table[0]).add(rows.getJSONObject(j));
				}
			}
		}
	}

	static void register(PortalServer s) {
		final AccountMethods a;
		try {
			a = new AccountMethods();
		} catch (JSONException e) {
			throw new IllegalStateException("accounts.json", e);
		}
		s.accounts = a;
		s.register("login", (header, params) -> a.login(params));
		s.register("userInfo", (header, params) -> a.userInfo(header));
		s.register("logout", (header, params) -> a.logout(header));
		s.register("getToken", (header, params) -> a.getToken(params));
		s.register("register", (header, params) -> a.register(params));
		s.register("resetPassword", (header, params) -> a.resetPassword(params));
		for (final String[] table : TABLES) {
			s.register("query" + table[1], (header, params) -> a.query(header, table));
			s.register("insert" + table[1], (header, params) -> a.insert(header, params, table));
			s.register("delete" + table[1], (header, params) -> a.delete(header, params, table));
		}
	}

	/** parameters {user, password (MD5 hex of the plain password), protected} → {token, userSecurity{adSecurity}} */
	synchronized JSONObject login(JSONObject params) throws Exception {
		JSONObject account = accounts.get(params.getString("user"));
		if (account == null || !account.getString("password").equalsIgnoreCase(params.getString("password"))) {
			throw new PortalServer.PortalError("1", "用户名或密码错误");
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, account.getString("user"));
		return new JSONObject().put("token", token).put("userSecurity",
				new JSONObject().put("adSecurity", account.optString("adSecurity", "1")));
	}

	/** no parameters → {nickname, sex, birtaday, personalitySignature} of the user in the header */
	synchronized JSONObject userInfo(JSONObject header) throws Exception {
		JSONObject account = accounts.get(user(header));
		return new JSONObject().put("nickname", account.optString("nickname"))
				.put("sex", account.optString("sex"))
				.put("birtaday", account.optString("birtaday"))
				.put("personalitySignature", account.optString("personalitySignature"));
	}

	/** no parameters → {}; the header's token is no longer logged in */
	synchronized JSONObject logout(JSONObject header) throws Exception {
		user(header);
		sessions.remove(header.getString("token"));
		return new JSONObject();
	}

	/** The last code sent to this phone, null when none. */
	synchronized String smsTo(String phone) {
		return sms.get(phone);
	}

	/**
	 * parameters {phoneNumber, type ("1" register, "2" reset password, with user)} → {result: the
	 * seconds before another code may be asked}; the code goes to the phone by SMS. Errors: "2" the
	 * phone is registered already, "3" user and phone do not match, "4" no account has this phone.
	 */
	synchronized JSONObject getToken(JSONObject params) throws Exception {
		String phone = params.getString("phoneNumber");
		JSONObject owner = byPhone(phone);
		if ("1".equals(params.optString("type"))) {
			if (owner != null) {
				throw new PortalServer.PortalError("2", "手机号已被注册");
			}
		} else if (owner == null) {
			throw new PortalServer.PortalError("4", "手机号未关联账号");
		} else if (!owner.getString("user").equals(params.optString("user"))) {
			throw new PortalServer.PortalError("3", "用户名与手机号不匹配");
		}
		sms.put(phone, String.format("%06d", random.nextInt(1000000)));
		return new JSONObject().put("result", "60");
	}

	/**
	 * parameters {user, password (MD5 hex), protected, phoneNumber, email, cardNumber, cardPassword,
	 * token (the SMS code)} → {}; the new account can log in. Errors: "1" the user exists, "3" the
	 * phone is registered, "4" the code is wrong.
	 */
	synchronized JSONObject register(JSONObject params) throws Exception {
		String user = params.getString("user");
		String phone = params.getString("phoneNumber");
		if (accounts.containsKey(user)) {
			throw new PortalServer.PortalError("1", "用户名已存在");
		}
		if (byPhone(phone) != null) {
			throw new PortalServer.PortalError("3", "手机号已被注册");
		}
		useCode(phone, params.getString("token"));
		accounts.put(user, new JSONObject().put("user", user).put("password", params.getString("password"))
				.put("phone", phone).put("email", params.optString("email")).put("adSecurity", "1")
				.put("nickname", user));
		return new JSONObject();
	}

	/** parameters {user, phoneNumber, token (the SMS code), password (MD5 hex), protected} → {} */
	synchronized JSONObject resetPassword(JSONObject params) throws Exception {
		String phone = params.getString("phoneNumber");
		JSONObject account = accounts.get(params.getString("user"));
		if (account == null || !phone.equals(account.optString("phone"))) {
			throw new PortalServer.PortalError("3", "用户名与手机号不匹配");
		}
		useCode(phone, params.getString("token"));
		account.put("password", params.getString("password"));
		return new JSONObject();
	}

	private JSONObject byPhone(String phone) {
		for (JSONObject account : accounts.values()) {
			if (phone.equals(account.optString("phone"))) {
				return account;
			}
		}
		return null;
	}

	/** A code is good once, for the phone it was sent to. */
	private void useCode(String phone, String code) throws PortalServer.PortalError {
		if (code == null || !code.equals(sms.get(phone))) {
			throw new PortalServer.PortalError("4", "验证码错误");
		}
		sms.remove(phone);
	}

	/** → {<table>: [rows of the user in the header]} */
	synchronized JSONObject query(JSONObject header, String[] table) throws Exception {
		JSONArray rows = new JSONArray();
		for (JSONObject row : rows(user(header), table[0])) {
			rows.put(new JSONObject(row.toString()));
		}
		return new JSONObject().put(table[0], rows);
	}

	/** parameters: the row's fields → {}; replaces the row with the same key, serverModifyTime = now (ms) */
	synchronized JSONObject insert(JSONObject header, JSONObject params, String[] table) throws Exception {
		List<JSONObject> rows = rows(user(header), table[0]);
		JSONObject row = new JSONObject(params.toString());
		key(row, table);
		remove(rows, row, table);
		row.put("serverModifyTime", String.valueOf(System.currentTimeMillis()));
		rows.add(row);
		return new JSONObject();
	}

	/** parameters: the fields of the row's key → {} */
	synchronized JSONObject delete(JSONObject header, JSONObject params, String[] table) throws Exception {
		List<JSONObject> rows = rows(user(header), table[0]);
		key(params, table);
		remove(rows, params, table);
		return new JSONObject();
	}

	/** The account of a user (its fields are what userInfo answers). */
	synchronized JSONObject account(String user) {
		return accounts.get(user);
	}

	/** The user of a login: the header's token must belong to the header's user. */
	synchronized String user(JSONObject header) throws PortalServer.PortalError {
		String user = sessions.get(header.optString("token"));
		if (user == null || !user.equals(header.optString("user"))) {
			throw new PortalServer.PortalError("2", "用户未登录");
		}
		return user;
	}

	private List<JSONObject> rows(String user, String table) {
		Map<String, List<JSONObject>> tables = cloud.get(user);
		if (tables == null) {
			tables = new HashMap<String, List<JSONObject>>();
			cloud.put(user, tables);
		}
		List<JSONObject> rows = tables.get(table);
		if (rows == null) {
			rows = new ArrayList<JSONObject>();
			tables.put(table, rows);
		}
		return rows;
	}

	/** Checks that the key fields are given. */
	private static void key(JSONObject row, String[] table) throws JSONException {
		for (int i = 2; i < table.length; i++) {
			row.getString(table[i]);
		}
	}

	private static void remove(List<JSONObject> rows, JSONObject key, String[] table) throws JSONException {
		Iterator<JSONObject> it = rows.iterator();
		while (it.hasNext()) {
			JSONObject row = it.next();
			boolean same = true;
			for (int i = 2; i < table.length; i++) {
				same &= row.getString(table[i]).equals(key.getString(table[i]));
			}
			if (same) {
				it.remove();
			}
		}
	}
}
