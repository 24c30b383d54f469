// Stand-in server for the app's backend: accounts, SMS codes, tokens, launch check, profile and avatar, held in memory.
package com.bradatra.stubserver;

import static com.bradatra.stubserver.StubServer.error;
import static com.bradatra.stubserver.StubServer.map;

import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Accounts {

	static final long CODE_LIFE = 600;
	static final long RESEND_AFTER = 60;
	static final long TOKEN_LIFE = 30L * 24 * 3600;

	static class Account {
		int id;
		String phone, password, displayName;
		String babyName, contacts, contactPhone, area;
		/** epoch seconds, 0 until set */
		long birthday;
		int stationId;
		int avatarId = -1;
		/** vaccine_id -> inoculation time (epoch seconds) the parent set */
		Map<String, Long> times = new HashMap<String, Long>();
		Set<String> done = new HashSet<String>();

		boolean complete() {
			return babyName != null && !babyName.isEmpty() && birthday > 0;
		}
	}

	private static final SecureRandom random = new SecureRandom();
	private static final Map<String, Account> byPhone = new HashMap<String, Account>();
	/** access token -> {account, expiry in epoch seconds} */
	private static final Map<String, Object[]> tokens = new HashMap<String, Object[]>();
	/** phone|type -> {code, sent at} */
	private static final Map<String, Object[]> codes = new HashMap<String, Object[]>();
	private static int nextId = 10001;

	/** Read through java.time, so the real clock even where Robolectric fakes System.currentTimeMillis. */
	static long now() {
		return Instant.now().getEpochSecond();
	}

	static Account byToken(String token) {
		Object[] t = token == null ? null : tokens.get(token);
		if (t != null && (Long) t[1] <= now()) {
			tokens.remove(token);
			t = null;
		}
		return t == null ? null : (Account) t[0];
	}

	static Map<String, Object> notLoggedIn() {
		return error("20001", "登录已失效，请重新登录");
	}

	/** GET launch: valid_login only for a live access_token header; tutorial 0 until the baby profile is complete. */
	static Object launch(StubServer.Req r) {
		Account a = r.account;
		if (a == null) {
			return map("valid_login", false, "tutorial", 0);
		}
		List<String> tags = new ArrayList<String>();
		tags.add("ymt");
		if (a.area != null) {
			for (String part : a.area.split(",")) {
				tags.add(part);
			}
		}
		return map("valid_login", true, "tutorial", a.complete() ? 1 : 0, "alias", "ymt_" + a.id, "jpush_tags", tags);
	}

	/** POST confirm (phone, type register|password|common): a code with time_left; the same code again within a minute. */
	static Object confirm(StubServer.Req r) {
		String phone = r.p("phone");
		String type = r.p("type");
		if (phone == null || !phone.matches("1\\d{10}")) {
			return error("20500", "手机号码格式不正确");
		}
		if ("register".equals(type) && byPhone.containsKey(phone)) {
			return error("20503", "该手机号已注册");
		}
		if ("password".equals(type) && !byPhone.containsKey(phone)) {
			return error("20501", "该手机号尚未注册");
		}
		Object[] c = codes.get(phone + "|" + type);
		long now = now();
		if (c == null || now - (Long) c[1] >= RESEND_AFTER) {
			c = new Object[] { String.format("%06d", random.nextInt(1000000)), now };
			codes.put(phone + "|" + type, c);
		}
		return map("time_left", RESEND_AFTER - (now - (Long) c[1]), "confirm_code", c[0]);
	}

	static Object timeleft(StubServer.Req r) {
		Object[] c = codes.get(r.p("phone") + "|" + r.p("type"));
		return map("time_left", c == null ? 0 : Math.max(0, RESEND_AFTER - (now() - (Long) c[1])));
	}

	/** True when code is a live code sent to phone for one of types; a used code is removed when consume is set. */
	private static boolean code(String phone, String code, boolean consume, String... types) {
		for (String type : types) {
			Object[] c = codes.get(phone + "|" + type);
			if (c != null && c[0].equals(code) && now() - (Long) c[1] < CODE_LIFE) {
				if (consume) {
					codes.remove(phone + "|" + type);
				}
				return true;
			}
		}
		return false;
	}

	private static Map<String, Object> badCode() {
		return error("20504", "验证码错误或已过期");
	}

	/** POST verify (phone, confirm_code): status 0 for a live code; the code stays usable. */
	static Object verify(StubServer.Req r) {
		return code(r.p("phone"), r.p("confirm_code"), false, "register", "common", "password") ? map("status", 0) : badCode();
	}

	/** POST access_token: grant_type password (identity, password) or phone (phone, confirm_code). */
	static Object accessToken(StubServer.Req r) {
		if ("password".equals(r.p("grant_type"))) {
			Account a = byPhone.get(r.p("identity"));
			if (a == null) {
				return error("20501", "该手机号尚未注册");
			}
			return a.password.equals(r.p("password")) ? issue(a) : error("20502", "密码错误");
		}
		if ("phone".equals(r.p("grant_type"))) {
			String phone = r.p("phone");
			if (!code(phone, r.p("confirm_code"), false, "common")) {
				return badCode();
			}
			// an unregistered phone keeps its code: the app moves on to registering with it
			Account a = byPhone.get(phone);
			if (a == null) {
				return error("20501", "该手机号尚未注册");
			}
			code(phone, r.p("confirm_code"), true, "common");
			return issue(a);
		}
		return error("20400", "不支持的授权方式");
	}

	private static Map<String, Object> issue(Account a) {
		String token = hex(16);
		long expires = now() + TOKEN_LIFE;
		tokens.put(token, new Object[] { a, expires });
		return map("access_token", token, "refresh_token", hex(16), "expires_in", expires, "actor_id", String.valueOf(a.id),
				"actor_type", "1");
	}

	private static String hex(int bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes; i++) {
			sb.append(String.format("%02x", random.nextInt(256)));
		}
		return sb.toString();
	}

	/** POST register/phone (phone, confirm_code, password, display_name): a new account, logged in. */
	static Object register(StubServer.Req r) {
		String phone = r.p("phone");
		if (phone != null && byPhone.containsKey(phone)) {
			return error("20503", "该手机号已注册");
		}
		if (!code(phone, r.p("confirm_code"), true, "register", "common")) {
			return badCode();
		}
		Account a = new Account();
		a.id = nextId++;
		a.phone = phone;
		a.contactPhone = phone;
		a.password = r.p("password");
		a.displayName = r.p("display_name");
		byPhone.put(phone, a);
		return issue(a);
	}

	/** POST reset_password/phone (phone, confirm_code, password). */
	static Object resetPassword(StubServer.Req r) {
		Account a = byPhone.get(r.p("phone"));
		if (a == null) {
			return error("20501", "该手机号尚未注册");
		}
		if (!code(a.phone, r.p("confirm_code"), true, "password", "common")) {
			return badCode();
		}
		a.password = r.p("password");
		return map("status", 0);
	}

	/** GET: the account's UserBean. POST: sets each field sent; birthday and station_id 0 or empty keep the old value. */
	static Object profile(StubServer.Req r) {
		Account a = r.account;
		if (a == null) {
			return notLoggedIn();
		}
		if (r.params.containsKey("baby_name")) {
			a.babyName = r.p("baby_name");
		}
		long birthday = r.p("birthday") == null || r.p("birthday").isEmpty() ? 0 : Long.parseLong(r.p("birthday"));
		if (birthday > 0) {
			a.birthday = birthday;
		}
		if (r.params.containsKey("contacts")) {
			a.contacts = r.p("contacts");
		}
		if (r.params.containsKey("phone")) {
			a.contactPhone = r.p("phone");
		}
		if (r.p("area") != null && !r.p("area").isEmpty()) {
			a.area = r.p("area");
		}
		if (r.i("station_id", 0) > 0 && Vaccines.station(r.i("station_id", 0)) != null) {
			a.stationId = r.i("station_id", 0);
		}
		if (r.p("display_name") != null && !r.p("display_name").isEmpty()) {
			a.displayName = r.p("display_name");
		}
		return userBean(a);
	}

	static Map<String, Object> userBean(Account a) {
		Map<String, Object> m = map("actor_id", String.valueOf(a.id), "display_name", a.displayName, "baby_name", a.babyName,
				"phone", a.contactPhone, "contacts", a.contacts, "area", a.area);
		if (a.birthday > 0) {
			m.put("birthday", String.valueOf(a.birthday));
			m.put("birthday_str", Vaccines.age(a.birthday));
		}
		String[] s = Vaccines.station(a.stationId);
		if (s != null) {
			m.put("station", s[2]);
		}
		if (a.avatarId >= 0) {
			m.put("avatar_info", StubServer.fileInfo(a.avatarId));
		}
		return m;
	}

	/** POST avatars/upload (multipart file): kept, served back by URL, and made the account's avatar. */
	static Object avatar(StubServer.Req r) {
		if (r.account == null) {
			return notLoggedIn();
		}
		Object[] f = r.files.get("file");
		if (f == null) {
			return error("20600", "没有收到图片");
		}
		r.account.avatarId = StubServer.putFile((byte[]) f[0], (String) f[1], (String) f[2]);
		return StubServer.fileBean(r.account.avatarId);
	}
}
