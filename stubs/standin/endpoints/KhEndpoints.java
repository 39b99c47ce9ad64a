/*
 * Stand-in for the app's HTTP backend, account-opening part: starts the account-opening server
 * stand-in (standin.kh.KhServer) and answers the HTTP calls of the module: the map host's branch
 * distances, reverse geocoding and coordinate conversion (GpsManager, DepartmentView), the update
 * check (UpdateManager), the ID number check and the account opening request (InfoConfirmView,
 * SetPasswordView) and the invitation code (ResultView). Branch positions are the store's
 * "khLocations" (data-kh.json); requested accounts go to the "khAccounts" list, bound invitation
 * codes to "khInvitations".
 */
package standin.endpoints;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

import standin.Backend;
import standin.Request;
import standin.Store;
import standin.kh.KhServer;

public class KhEndpoints implements Backend.Part {
	/** days after the opening request in which an invitation code may still be entered */
	private static final long INVITE_DAYS = 30;

	private final Gson gson = new Gson();
	private Store store;

	@Override
	public void register(Backend b) {
		store = b.store;
		KhServer.start(store);

		// --- the map host: nearest branches, province and city of a point, coordinates ---
		b.route("baidu/baidumap", this::nearest);
		b.route("baidu/geocoder", r -> {
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			Map<String, Object> at = nearestLocation(d(r.param("lat")), d(r.param("lon")));
			data.put("province", at == null ? Backend.setting("location.province") : at.get("province"));
			data.put("city", at == null ? Backend.setting("location.city") : at.get("city"));
			return wrap(data);
		});
		b.route("baidu/geoconv", r -> {
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			// WGS-84 to the map's coordinates: a small fixed shift is the whole of it here
			data.put("lon", d(r.param("lon")) + 0.0065);
			data.put("lat", d(r.param("lat")) + 0.0060);
			return wrap(data);
		});

		// --- the update check ---
		b.route("kh/update/version.json", r -> {
			Map<String, Object> v = store.map("khVersion");
			Map<String, Object> out = new LinkedHashMap<String, Object>(v);
			return gson.toJson(out);
		});

		// --- the web risk questionnaire (WebbView when the option asks for it): answering it
		// returns to the app through its r_url ---
		b.route("mobilewj/index.html", r -> {
			String back = r.param("r_url") == null ? "" : r.param("r_url");
			return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>风险测评</title></head><body>"
					+ "<h3>风险测评问卷</h3><form action=\"" + back + "\" method=\"get\">"
					+ "<p>1. 您的投资经验：<br><input type=\"radio\" name=\"q1\" value=\"A\">无<br>"
					+ "<input type=\"radio\" name=\"q1\" value=\"B\">1至5年<br>"
					+ "<input type=\"radio\" name=\"q1\" value=\"C\">5年以上</p>"
					+ "<input type=\"hidden\" name=\"zjhm\" value=\"" + (r.param("zjhm") == null ? "" : r.param("zjhm"))
					+ "\"><input type=\"submit\" value=\"提交\"></form></body></html>";
		});

		// --- ID number check before the identity is saved: 0 new, 2 requested before, 1 refused ---
		b.route("otos/stock/stockIdNoCheckReq", r -> {
			String id = r.param("idNo");
			Map<String, Object> out = new LinkedHashMap<String, Object>();
			if (id == null || !(id.length() == 15 || id.length() == 18)) {
				out.put("resCode", 1);
				out.put("resMsg", "证件号码不正确");
			} else if (findAccount("idNumber", id) != null) {
				out.put("resCode", 2);
				out.put("resMsg", "该证件已提交过开户申请");
			} else {
				out.put("resCode", 0);
				out.put("resMsg", "");
			}
			return gson.toJson(out);
		});

		// --- the account opening request: the stock account id of the app's user ---
		b.route("otos/stock/openAccountReq", r -> {
			Map<String, Object> acc = findAccount("idNumber", r.param("idNumber"));
			if (acc == null) {
				acc = new LinkedHashMap<String, Object>();
				acc.put("stockid", store.nextId("khStockId") + 600000);
				acc.put("userId", r.param("userId"));
				acc.put("userType", r.param("userType"));
				acc.put("telephone", r.param("telephone"));
				acc.put("userName", r.param("userName"));
				acc.put("idNumber", r.param("idNumber"));
				acc.put("createTime", System.currentTimeMillis());
				store.<Map<String, Object>>list("khAccounts").add(acc);
			}
			Map<String, Object> out = new LinkedHashMap<String, Object>();
			out.put("resCode", 0);
			out.put("resBody", acc.get("stockid"));
			return gson.toJson(out);
		});

		// --- invitation code: may it still be entered, and is it right ---
		b.route("otos/InvitationCode/verifyCreateTime", r -> {
			Map<String, Object> acc = findAccount("stockid", r.param("stockid"));
			boolean open = acc != null && store.<Map<String, Object>>list("khInvitations").stream()
					.noneMatch(i -> String.valueOf(i.get("stockid")).equals(r.param("stockid")))
					&& System.currentTimeMillis() - ((Number) acc.get("createTime")).longValue() < INVITE_DAYS * 86400000L;
			return result(0, open ? "true" : "false");
		});
		b.route("otos/InvitationCode/verifyInvitationCode", r -> {
			String code = r.param("invitcode");
			Map<String, Object> acc = findAccount("stockid", r.param("stockid"));
			Map<String, Object> inviter = null;
			for (Map<String, Object> u : store.<Map<String, Object>>list("users")) {
				if (code != null && code.equalsIgnoreCase(String.valueOf(u.get("inviteCode")))) {
					inviter = u;
				}
			}
			if (acc == null || inviter == null) {
				return result(0, "false");
			}
			Map<String, Object> inv = new LinkedHashMap<String, Object>();
			inv.put("stockid", acc.get("stockid"));
			inv.put("invitcode", code);
			inv.put("inviter", inviter.get("userid"));
			store.<Map<String, Object>>list("khInvitations").add(inv);
			return result(0, "true");
		});
	}

	/** the branches by distance from the point: {"data":[LocationBean…]}; limit=-1 gives all */
	private String nearest(Request r) {
		double lat = d(r.param("lat")), lon = d(r.param("lon"));
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> l : store.<Map<String, Object>>list("khLocations")) {
			Map<String, Object> m = new LinkedHashMap<String, Object>(l);
			double meters = distance(lat, lon, l);
			m.put("meters", meters);
			m.put("distince", meters >= 1000 ? String.format("%.1fkm", meters / 1000) : String.format("%.0fm", meters));
			all.add(m);
		}
		all.sort((a, c) -> Double.compare((Double) a.get("meters"), (Double) c.get("meters")));
		int limit = "-1".equals(r.param("limit")) ? all.size() : Math.min(5, all.size());
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : all.subList(0, limit)) {
			m.remove("meters");
			out.add(m);
		}
		return wrap(out);
	}

	private Map<String, Object> nearestLocation(double lat, double lon) {
		Map<String, Object> best = null;
		double min = Double.MAX_VALUE;
		for (Map<String, Object> l : store.<Map<String, Object>>list("khLocations")) {
			double meters = distance(lat, lon, l);
			if (meters < min) {
				min = meters;
				best = l;
			}
		}
		return best;
	}

	/** metres between the point and a location's ["lon","lat"] */
	private static double distance(double lat, double lon, Map<String, Object> l) {
		@SuppressWarnings("unchecked")
		List<Object> p = (List<Object>) l.get("location");
		double lon2 = Double.parseDouble(String.valueOf(p.get(0)));
		double lat2 = Double.parseDouble(String.valueOf(p.get(1)));
		double r = 6371000;
		double dLat = Math.toRadians(lat2 - lat), dLon = Math.toRadians(lon2 - lon);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}

	private Map<String, Object> findAccount(String key, String value) {
		if (value == null) {
			return null;
		}
		for (Map<String, Object> a : store.<Map<String, Object>>list("khAccounts")) {
			if (value.equals(String.valueOf(a.get(key)))) {
				return a;
			}
		}
		return null;
	}

	private String wrap(Object data) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("status", 0);
		out.put("data", data);
		return gson.toJson(out);
	}

	private String result(int code, String body) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("resCode", code);
		out.put("resBody", body);
		return gson.toJson(out);
	}

	private static double d(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}
}
