/*
 * Stand-in for the app's HTTP backend, account part: SMS codes, register, log in, passwords, the
 * bound phone, the profile, invite codes, settings, feedback and the version check. Users live in
 * the store's "users" list (seeded from data-account.json), each row holding the fields of the
 * app's Person (userid, relname, telepone, password, headimage, …) plus its inviteCode. The SMS
 * codes sent are kept in the "smsCodes" map (phone → code) and the "sms" list, as a phone would
 * show them.
 */
package standin.endpoints;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.Backend;
import standin.Store;

public class AccountEndpoints implements Backend.Part {

	/** the Person fields the backend sends to the app */
	private static final String[] PERSON_FIELDS = { "userid", "relname", "telepone", "password", "headimage",
			"usertype", "BANKDISTINGUISHID", "sex", "city", "pccode", "introduction", "images" };

	private final Gson gson = new Gson();
	private final Random random = new Random();
	private Store store;

	@Override
	public void register(Backend b) {
		store = b.store;

		// --- SMS codes ---
		b.route("otos/userVo/UserSms", r -> {
			// registration and a new bound phone: the number must not belong to a user yet
			String phone = r.param("telepone");
			if (!validPhone(phone)) {
				return arr(flag(0, "手机号码错误"));
			}
			Map<String, Object> u = byPhone(phone);
			if (u != null && u.get("password") != null) {
				return arr(flag(0, "该手机号已注册"));
			}
			sendCode(phone);
			return arr(flag(1, "验证码已发送"));
		});
		b.route("otos/userVo/passSms2", r -> {
			// forgotten password: the number must belong to a user
			String phone = r.param("telepone");
			Map<String, Object> u = byPhone(phone);
			if (u == null || u.get("password") == null) {
				return arr(flag(0, "该手机号未注册"));
			}
			sendCode(phone);
			return arr(flag(1, "验证码已发送"));
		});
		b.route("otos/userVo/UserSmsVerify", r -> {
			// registration: a right code creates the (still passwordless) user and gives its id
			String phone = r.param("telepone");
			if (!checkCode(phone, r.param("identifyCode"))) {
				return arr(flag(0, "验证码错误"));
			}
			Map<String, Object> u = byPhone(phone);
			if (u == null) {
				u = newUser(phone);
			}
			Map<String, Object> m = flag(1, "验证成功");
			m.put("userid", String.valueOf(u.get("userid")));
			return arr(m);
		});
		b.route("otos/userVo/PsdSmsVerify", r -> {
			String phone = r.param("telepone");
			Map<String, Object> u = byPhone(phone);
			if (u == null || !checkCode(phone, r.param("identifyCode"))) {
				return arr(flag(0, "验证码错误"));
			}
			Map<String, Object> m = flag(1, "验证成功");
			m.put("userid", String.valueOf(u.get("userid")));
			return arr(m);
		});

		// --- passwords ---
		b.route("otos/userVo/psdUpdate", r -> {
			// sets the password of the user the code check named (registration and both reset flows)
			Map<String, Object> u = byId(r.param("userid"));
			String pwd = r.param("password");
			if (u == null || pwd == null || !pwd.matches("^.{6,20}$")) {
				return arr(flag(0, "密码设置失败"));
			}
			u.put("password", pwd);
			return arr(flag(1, "密码设置成功"));
		});
		b.route("otos/userVo/psdUpdateView", r -> {
			Map<String, Object> u = byId(r.param("userid"));
			if (u == null) {
				return arr(flag(0, "用户不存在"));
			}
			if (!String.valueOf(u.get("password")).equals(r.param("oldpassword"))) {
				return arr(flag(0, "原密码错误"));
			}
			u.put("password", r.param("newpassword"));
			Map<String, Object> m = flag(1, "密码修改成功");
			m.put("userVo", person(u));
			return arr(m);
		});

		// --- log in ---
		b.route("otos/userVo/userLogin2", r -> {
			Map<String, Object> u = byPhone(r.param("telepone"));
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			if (u == null || u.get("password") == null || !u.get("password").equals(r.param("password"))) {
				m.put("flag", 0);
				return arr(m);
			}
			m.put("flag", 1);
			m.put("usVo", person(u));
			return arr(m);
		});

		b.route("otos/userVo/exitLogin", r -> {
			Map<String, Object> u = byId(r.param("userid"));
			if (u != null) {
				u.put("loggedOut", true);
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("flag", 1);
			return gson.toJson(m);
		});

		// --- registration ---
		b.route("otos/oto/act/queryAccordingTimePhaseData", r -> {
			// the code of the registration campaign phase ("regPhases": code, start, end) running now, else 0
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("code", 0);
			for (Map<String, Object> p : store.<Map<String, Object>>list("regPhases")) {
				if (now.compareTo(String.valueOf(p.get("start"))) >= 0 && now.compareTo(String.valueOf(p.get("end"))) <= 0) {
					m.put("code", p.get("code"));
				}
			}
			return gson.toJson(m);
		});
		b.route("otos/InvitationCode/isinviteCodeExist", r -> {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			if (byInviteCode(r.param("inviteCode")) != null) {
				m.put("resCode", "0");
			} else {
				m.put("resCode", "1");
				m.put("resMsg", "邀请码不存在");
			}
			return gson.toJson(m);
		});
		b.route("otos/oto/act/userInfoRegister", r -> {
			// encrypted request: {"content":{userid, nickname, inviteCode, pccode, city, …}}, photo part
			JsonObject c = JsonParser.parseString(Envelope.open(r)).getAsJsonObject().getAsJsonObject("content");
			Map<String, Object> u = byId(str(c, "userid"));
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			if (u == null || u.get("password") == null) {
				m.put("flag", 0);
				return Envelope.seal(gson.toJson(m));
			}
			u.put("relname", str(c, "nickname"));
			u.put("city", str(c, "city"));
			u.put("pccode", str(c, "pccode"));
			if (r.files.containsKey("photo")) {
				u.put("headimage", "/otos/upload/head/" + u.get("userid") + "_" + System.currentTimeMillis() + ".jpg");
			}
			String invitedBy = str(c, "inviteCode");
			if (invitedBy != null && !invitedBy.isEmpty()) {
				u.put("invitedBy", invitedBy);
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			List<Object> list = new ArrayList<Object>();
			list.add(person(u));
			data.put("invitecode", list);
			m.put("flag", 1);
			m.put("data", data);
			return Envelope.seal(gson.toJson(m));
		});
		b.route("otos/Message/getLastGroupNews", r -> {
			// the number of consult news ("wealth_consult") updated after the given time, and the newest one
			String time = r.param("time") == null ? "" : r.param("time");
			int count = 0;
			Map<String, Object> newest = null;
			for (Map<String, Object> n : store.<Map<String, Object>>list("wealth_consult")) {
				String t = String.valueOf(n.get("supdateTime"));
				if (t.compareTo(time) > 0) {
					count++;
				}
				if (newest == null || t.compareTo(String.valueOf(newest.get("supdateTime"))) > 0) {
					newest = n;
				}
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("count", count);
			if (newest != null) {
				Map<String, Object> news = new LinkedHashMap<String, Object>();
				news.put("id", newest.get("id"));
				news.put("title", newest.get("title"));
				m.put("news", news);
			}
			return arr(m);
		});

		// --- bound phone ---
		b.route("otos/userVo/bindingMobilePhoneVerification", r -> {
			String phone = r.param("telepone");
			Map<String, Object> u = byId(r.param("userid"));
			if (u == null || !checkCode(phone, r.param("identifyCode"))) {
				return arr(msg("验证码错误"));
			}
			Map<String, Object> other = byPhone(phone);
			if (other != null && other != u) {
				return arr(msg("该手机号已注册"));
			}
			u.put("telepone", phone);
			return arr(person(u));
		});

		// --- profile ---
		b.route("otos/userVo/UserInfoUpdate", r -> {
			Map<String, Object> u = byId(r.param("userid"));
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			if (u == null || !r.files.containsKey("photo")) {
				m.put("photoFlag", 0);
				return arr(m);
			}
			u.put("headimage", "/otos/upload/head/" + u.get("userid") + "_" + System.currentTimeMillis() + ".jpg");
			m.put("headimage", u.get("headimage"));
			m.put("photoFlag", 1);
			return arr(m);
		});
		b.route("otos/oto/inter/updatePersonalInformation", r -> {
			// changes the fields sent: relname, sex, city with pccode, introduction
			Map<String, Object> u = byId(r.param("userid"));
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			if (u == null) {
				m.put("code", 0);
				m.put("errorMsg", "用户不存在");
				return arr(m);
			}
			for (String k : new String[] { "relname", "sex", "city", "pccode", "introduction" }) {
				if (r.param(k) != null) {
					u.put(k, r.param(k));
				}
			}
			List<Object> list = new ArrayList<Object>();
			list.add(person(u));
			m.put("code", 1);
			m.put("message", "修改成功");
			m.put("personalInformation", list);
			return arr(m);
		});
		b.route("otos/InvitationCode/findInvitationCodeById", r -> {
			Map<String, Object> u = byId(r.param("userId"));
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			if (u == null) {
				m.put("resCode", 1);
				m.put("resMsg", "用户不存在");
				return gson.toJson(m);
			}
			Map<String, Object> body = new LinkedHashMap<String, Object>();
			body.put("inviteCode", inviteCode(u));
			m.put("resCode", 0);
			m.put("resBody", body);
			m.put("shareCodePic", "/otos/upload/share/" + u.get("userid") + ".png");
			return gson.toJson(m);
		});

		// --- settings ---
		b.route("otos/settingsController/saveSettings", r -> {
			Map<String, Object> u = byId(r.param("userid"));
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			if (u == null) {
				m.put("resCode", "1");
				m.put("resMsg", "用户不存在");
				return gson.toJson(m);
			}
			u.put("isConfirmFriend", r.param("isConfirmFriend"));
			m.put("resCode", "0");
			m.put("resMsg", "设置成功");
			return gson.toJson(m);
		});
		b.route("otos/iosToken/updateState", r -> {
			Map<String, Object> u = byId(r.param("userId"));
			if (u != null) {
				u.put("pushState", r.param("state"));
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("code", 1);
			return gson.toJson(m);
		});
		b.route("otos/mailController/feedBack", r -> {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			String content = r.param("content");
			if (content == null || content.trim().isEmpty()) {
				m.put("rescode", 0);
				return gson.toJson(m);
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("content", content);
			row.put("telephone", r.param("telephone"));
			row.put("relname", r.param("relname"));
			row.put("userid", r.param("userid"));
			store.list("feedback").add(row);
			m.put("rescode", 1);
			return gson.toJson(m);
		});

		// --- version check and download ---
		b.route("otos/Message/checkVersionInfo", r -> {
			// the "version" map: versionCode, info, link, forceUpdate; a newer code offers the link
			Map<String, Object> v = store.map("version");
			long latest = v.get("versionCode") == null ? 0 : Long.parseLong(String.valueOf(v.get("versionCode")));
			long have = 0;
			try {
				have = Long.parseLong(r.param("version"));
			} catch (Exception ignored) {
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			if (latest > have) {
				Map<String, Object> info = new LinkedHashMap<String, Object>();
				info.put("info", v.get("info"));
				info.put("forceUpdate", v.get("forceUpdate") == null ? 0 : v.get("forceUpdate"));
				info.put("link", v.get("link"));
				m.put("versionInfo", info);
			}
			return arr(m);
		});
		b.route("otos/download/o2ocustomer.apk", r -> {
			byte[] apk = apk();
			r.contentType = "application/vnd.android.package-archive";
			String range = r.headers.get("Range");
			if (range != null && range.startsWith("bytes=")) {
				String[] se = range.substring(6).split("-");
				int start = Integer.parseInt(se[0].trim());
				int end = se.length > 1 && !se[1].trim().isEmpty() ? Integer.parseInt(se[1].trim()) : apk.length - 1;
				end = Math.min(end, apk.length - 1);
				r.status = 206;
				r.bytes = java.util.Arrays.copyOfRange(apk, Math.min(start, apk.length), end + 1);
				return null;
			}
			r.bytes = apk;
			return null;
		});
	}

	/** the package offered for download: 64 KB of the stand-in's own bytes */
	private static byte[] apk() {
		byte[] apk = new byte[64 * 1024];
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) (i * 31 + 7);
		}
		return apk;
	}

	private static boolean validPhone(String phone) {
		return phone != null && phone.matches("\\d{11}");
	}

	private void sendCode(String phone) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		store.map("smsCodes").put(phone, code);
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("telepone", phone);
		row.put("code", code);
		store.list("sms").add(row);
	}

	/** a code is good once: the last one sent to the phone */
	private boolean checkCode(String phone, String code) {
		Object sent = store.map("smsCodes").get(phone);
		if (sent == null || code == null || !sent.equals(code.trim())) {
			return false;
		}
		store.map("smsCodes").remove(phone);
		return true;
	}

	private List<Map<String, Object>> users() {
		return store.list("users");
	}

	private Map<String, Object> byPhone(String phone) {
		if (phone == null) {
			return null;
		}
		synchronized (users()) {
			for (Map<String, Object> u : users()) {
				if (phone.equals(u.get("telepone"))) {
					return u;
				}
			}
		}
		return null;
	}

	private Map<String, Object> byId(String id) {
		if (id == null) {
			return null;
		}
		synchronized (users()) {
			for (Map<String, Object> u : users()) {
				if (id.trim().equals(String.valueOf(u.get("userid")))) {
					return u;
				}
			}
		}
		return null;
	}

	private Map<String, Object> byInviteCode(String code) {
		if (code == null) {
			return null;
		}
		synchronized (users()) {
			for (Map<String, Object> u : users()) {
				if (code.equalsIgnoreCase(String.valueOf(u.get("inviteCode")))) {
					return u;
				}
			}
		}
		return null;
	}

	private Map<String, Object> newUser(String phone) {
		long id = 1000;
		synchronized (users()) {
			for (Map<String, Object> u : users()) {
				id = Math.max(id, Long.parseLong(String.valueOf(u.get("userid"))));
			}
			Map<String, Object> u = new LinkedHashMap<String, Object>();
			u.put("userid", id + 1);
			u.put("telepone", phone);
			u.put("usertype", "1");
			u.put("BANKDISTINGUISHID", "1");
			u.put("sex", "1");
			users().add(u);
			return u;
		}
	}

	/** the user's own invite code: four characters, given when first asked */
	private String inviteCode(Map<String, Object> u) {
		Object code = u.get("inviteCode");
		if (code == null) {
			String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
			String c;
			do {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < 4; i++) {
					sb.append(chars.charAt(random.nextInt(chars.length())));
				}
				c = sb.toString();
			} while (byInviteCode(c) != null);
			u.put("inviteCode", c);
			code = c;
		}
		return String.valueOf(code);
	}

	/** the user as the app's Person: its fields, userid as a number */
	private static Map<String, Object> person(Map<String, Object> u) {
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		for (String k : PERSON_FIELDS) {
			if (u.get(k) != null) {
				p.put(k, u.get(k));
			}
		}
		// the user's setting: a new account asks for confirmation of new friends
		p.put("isConfirmFriend", u.get("isConfirmFriend") == null ? "1" : u.get("isConfirmFriend"));
		return p;
	}

	private static Map<String, Object> flag(int flag, String msg) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("flag", flag);
		m.put("msg", msg);
		return m;
	}

	private static Map<String, Object> msg(String msg) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("msg", msg);
		return m;
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
	}

	/** the body shape the app strips: one object in brackets */
	private String arr(Object o) {
		return "[" + gson.toJson(o) + "]";
	}
}
