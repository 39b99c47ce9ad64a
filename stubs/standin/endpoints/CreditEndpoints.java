/* Stand-in for the app's HTTP backend: the credit-card merchant zone (adverts, daily picks, hot
 * activities, private customisation, food / shopping / entertainment / domestic-tour merchants with
 * their pictures, stores and likes, overseas tours, car brands and housing merchants with their stores,
 * instalment and test-drive applications, search keys and the access records). Every answer is
 * computed from the Store (seed: stubs/standin/data-credit.json) and the request, in the
 * {"resCode":0,"resMsg":..,"resBody":..} shape the credit screens parse. */
package standin.endpoints;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.GsonBuilder;

import standin.Backend;
import standin.Request;
import standin.Store;

public final class CreditEndpoints implements Backend.Part {

	private Store store;

	/** the four merchant modules: route prefix, id parameter, picture and store list keys, module name */
	private static final String[][] MODULES = {
			{ "foodController", "foodId", "foodPicList", "foodLianSuo", "food", "getFoodList", "getFoodDetail" },
			{ "shoppingController", "goodId", "goodPicList", "goodLianSuo", "goods", "getGoodsList", "getGoodsDetail" },
			{ "entmentController", "entmentId", "entmentPicList", "entmentLianSuo", "entment", "getEntmentList", "getEntmentDetail" },
			{ "internalController", "internalId", "internalPicList", "internalLianSuo", "internal", "getInternalList", "getInternalDetail" } };

	@Override
	public void register(Backend b) {
		store = b.store;
		b.route("otos/advertController/advertList", r -> {
			Map<String, Object> body = new LinkedHashMap<String, Object>();
			body.put("advertList", store.list("credit_adverts"));
			return ok(body);
		});
		b.route("otos/DailySelection/getDailySelectionList", r -> ok(store.list("credit_daily")));
		b.route("otos/creditActivity/getActivityList", r -> ok(page(store.<Map<String, Object>>list("credit_activities"), r)));
		b.route("otos/creditActivity/getActivityInfo", r -> {
			Map<String, Object> a = byId("credit_activities", "id", r.param("id"));
			return a == null ? fail("活动不存在") : ok(a);
		});
		b.route("otos/car/qiPaoCount", this::qiPao);
		b.route("otos/AccessRecord/Record", r -> {
			Map<String, Object> row = new LinkedHashMap<String, Object>(r.params);
			row.put("time", now());
			store.list("credit_records").add(row);
			return ok("");
		});
		b.route("otos/basic/carinfo", r -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> m : store.<Map<String, Object>>list("credit_info")) {
				if (eq(m.get("modelId"), r.param("modelId")) && eq(m.get("typeId"), r.param("typeId"))) {
					out.add(m);
				}
			}
			return ok(out);
		});
		// 私人定制
		b.route("otos/vipCustom/getVipCustomList", r -> ok(page(store.<Map<String, Object>>list("credit_vip"), r)));
		b.route("otos/vipCustom/getVipCustomInfo", r -> {
			Map<String, Object> v = byId("credit_vip", "id", first(r.param("id"), r.param("vipCustomId")));
			return v == null ? fail("定制不存在") : ok(v);
		});
		b.route("otos/vipCustom/queryApplyStatus", this::vipStatus);
		b.route("otos/vipCustom/getSubmitMsg", this::submitMsg);
		b.route("otos/vipCustom/vipCustomApply", r -> vipEnroll(r, "apply"));
		b.route("otos/vipCustom/vipCustomBooking", r -> vipEnroll(r, "booking"));
		// 商户
		b.route("otos/keyController/getKeyListByModule", r -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> k : store.<Map<String, Object>>list("credit_keys")) {
				if (eq(k.get("module_num"), r.param("moduleId"))) {
					out.add(k);
				}
			}
			return ok(out);
		});
		for (final String[] m : MODULES) {
			b.route("otos/" + m[0] + "/" + m[5], r -> merchantList(m[4], r));
			b.route("otos/" + m[0] + "/" + m[6], r -> merchantDetail(m, r));
			b.route("otos/" + m[0] + "/lianShuoList", r -> {
				Map<String, Object> mer = merchant(m[4], r.param(m[1]));
				if (mer == null) {
					return fail("商户不存在");
				}
				return ok(page(list(mer.get("stores")), r));
			});
			b.route("otos/" + m[0] + "/dianZhan", r -> like(m, r));
		}
		// 出境游
		b.route("otos/OverseasTour/getOverseasTourList", this::overseasList);
		b.route("otos/OverseasTour/queryOverseasTourList", r -> {
			// most viewed first when browseNum is "1" (人气最高)
			List<Map<String, Object>> rows = overseas(r.param("tourArea"), null);
			return ok(page("1".equals(r.param("browseNum")) ? highestFirst(rows, "browseNum") : rows, r));
		});
		b.route("otos/OverseasTour/getOverseasTourFuzzy", r -> ok(page(overseas(null, r.param("tourArea")), r)));
		b.route("otos/OverseasTour/getRecommendArea", r -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			List<String> seen = new ArrayList<String>();
			for (Map<String, Object> t : store.<Map<String, Object>>list("credit_overseas")) {
				String a = String.valueOf(t.get("tourArea"));
				if (!seen.contains(a)) {
					seen.add(a);
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("id", seen.size());
					row.put("tourArea", a);
					out.add(row);
				}
			}
			return ok(out);
		});
		b.route("otos/OverseasTour/getOverseasTourContent", r -> {
			Map<String, Object> t = byId("credit_overseas", "id", r.param("tourId"));
			return t == null ? fail("线路不存在") : ok(t);
		});
		// 购车
		b.route("otos/car/brandlist.json", r -> ok(page(newest(store.<Map<String, Object>>list("credit_car_brands")), r)));
		b.route("otos/car/morebrandlist.json", r -> ok(page(store.<Map<String, Object>>list("credit_car_brands"), r)));
		b.route("otos/car/brandlunbopiclist.json", r -> ok(store.list("credit_car_lunbo")));
		b.route("otos/car/brandSerch.json", r -> {
			if (r.param("brandName") != null) {
				return ok(page(search("credit_car_brands", r.param("brandName")), r));
			}
			return ok(store.list("credit_car_hot"));
		});
		b.route("otos/car/branddetail.json", r -> {
			Map<String, Object> br = byId("credit_car_brands", "id", r.param("brandId"));
			return br == null ? fail("品牌不存在") : ok(Collections.singletonList(br));
		});
		b.route("otos/car/merchantlist.json", r -> {
			Map<String, Object> br = byId("credit_car_brands", "id", r.param("brandId"));
			return br == null ? fail("品牌不存在") : ok(page(list(br.get("merchants")), r));
		});
		b.route("otos/car/shijiaMerchantList.json", r -> {
			Map<String, Object> br = byId("credit_car_brands", "id", r.param("brandId"));
			if (br == null) {
				return fail("品牌不存在");
			}
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> md : list(br.get("merchants"))) {
				if ("1".equals(String.valueOf(md.get("isshijia")))) {
					out.add(md);
				}
			}
			return ok(page(out, r));
		});
		b.route("otos/car/applayShiJia.json", r -> apply(r, "shijia", "userName", "userPhone"));
		b.route("otos/car/applyFenQi.json", r -> apply(r, "car_fenqi", "userName", "userPhone"));
		// 安居
		b.route("otos/housing/housinglist.json", r -> ok(page(newest(store.<Map<String, Object>>list("credit_housing")), r)));
		b.route("otos/housing/morehousinglist.json", r -> ok(page(store.<Map<String, Object>>list("credit_housing"), r)));
		b.route("otos/housing/lunbolist.json", r -> ok(store.list("credit_housing_lunbo")));
		b.route("otos/housing/hotserchlist.json", r -> ok(store.list("credit_housing_hot")));
		b.route("otos/housing/serchlike.json", r -> ok(page(search("credit_housing", r.param("housingName")), r)));
		b.route("otos/housing/housingdetail.json", r -> {
			Map<String, Object> h = byId("credit_housing", "id", r.param("housingId"));
			return h == null ? fail("商户不存在") : ok(Collections.singletonList(h));
		});
		b.route("otos/housing/merchantlist.json", r -> {
			Map<String, Object> h = byId("credit_housing", "id", r.param("housingId"));
			return h == null ? fail("商户不存在") : ok(page(list(h.get("merchants")), r));
		});
		b.route("otos/housing/applyFenQi.json", r -> apply(r, "housing_fenqi", "userName", "userPhone"));
	}

	// ---- answers

	static String json(Object o) {
		return new GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(o);
	}

	static String ok(Object body) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("resCode", 0);
		m.put("resMsg", "成功");
		m.put("resBody", body);
		return json(m);
	}

	static String fail(String msg) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("resCode", 1);
		m.put("resMsg", msg);
		m.put("resBody", null);
		return json(m);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static boolean eq(Object a, Object b) {
		return a != null && b != null && norm(a).equals(norm(b));
	}

	/** 12, 12.0 and "12" compare equal */
	static String norm(Object o) {
		String s = String.valueOf(o);
		return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
	}

	static String first(String a, String b) {
		return a != null ? a : b;
	}

	static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	static double dbl(Object o) {
		try {
			return Double.parseDouble(String.valueOf(o));
		} catch (Exception e) {
			return 0;
		}
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> list(Object o) {
		return o instanceof List ? (List<Map<String, Object>>) o : new ArrayList<Map<String, Object>>();
	}

	/** one page (pageNo from 1, pageSize default 10) of the rows */
	static <T> List<T> page(List<T> rows, Request r) {
		int no = Math.max(1, num(String.valueOf(r.param("pageNo")), 1));
		int size = Math.max(1, num(String.valueOf(r.param("pageSize")), 10));
		List<T> out = new ArrayList<T>();
		for (int i = (no - 1) * size; i < rows.size() && i < no * size; i++) {
			out.add(rows.get(i));
		}
		return out;
	}

	private Map<String, Object> byId(String list, String key, String id) {
		for (Map<String, Object> m : store.<Map<String, Object>>list(list)) {
			if (eq(m.get(key), id)) {
				return m;
			}
		}
		return null;
	}

	/** newest first, by id */
	private static List<Map<String, Object>> newest(List<Map<String, Object>> rows) {
		return highestFirst(rows, "id");
	}

	/** the rows by a number field, highest first */
	private static List<Map<String, Object>> highestFirst(List<Map<String, Object>> rows, final String key) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>(rows);
		Collections.sort(out, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Double.compare(dbl(b.get(key)), dbl(a.get(key)));
			}
		});
		return out;
	}

	private List<Map<String, Object>> search(String list, String name) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : store.<Map<String, Object>>list(list)) {
			if (name == null || String.valueOf(m.get("name")).contains(name)) {
				out.add(m);
			}
		}
		return out;
	}

	// ---- the new bubbles of car purchase (modelId 4) and housing (modelId 6)

	private String qiPao(Request r) {
		String list = "6".equals(r.param("modelId")) ? "credit_housing" : "credit_car_brands";
		String old = r.param("oldTime") == null ? "" : r.param("oldTime");
		int count = 0;
		String newest = old;
		for (Map<String, Object> m : store.<Map<String, Object>>list(list)) {
			String t = String.valueOf(m.get("createTime"));
			if (t.compareTo(old) > 0) {
				count++;
				if (t.compareTo(newest) > 0) {
					newest = t;
				}
			}
		}
		if (count == 0) {
			return fail("没有新的商户");
		}
		List<Map<String, Object>> body = new ArrayList<Map<String, Object>>();
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("count", count);
		body.add(c);
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("newDate", newest);
		body.add(d);
		return ok(body);
	}

	// ---- private customisation

	private boolean isTarget(Map<String, Object> v, String userId) {
		for (Object u : v.get("targetUsers") instanceof List ? (List<?>) v.get("targetUsers") : new ArrayList<Object>()) {
			if (eq(u, userId)) {
				return true;
			}
		}
		return false;
	}

	private String vipStatus(Request r) {
		String id = first(r.param("vipCustomId"), r.param("id"));
		Map<String, Object> v = byId("credit_vip", "id", id);
		if (v == null) {
			return fail("定制不存在");
		}
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		String status = norm(v.get("statusCode"));
		String msg = String.valueOf(v.get("statusMsg"));
		body.put("statusCode", status);
		body.put("isTargetUser", isTarget(v, r.param("userId")) ? "1" : "0");
		body.put("statusMsg", msg);
		return ok(body);
	}

	/** the message for a user who may not enrol: the customisation's title, and whether the user has enrolled already */
	private String submitMsg(Request r) {
		Map<String, Object> v = byId("credit_vip", "id", r.param("vipCustomId"));
		if (v == null) {
			return fail("定制不存在");
		}
		boolean sent = false;
		for (Map<String, Object> a : store.<Map<String, Object>>list("credit_vip_applies")) {
			sent |= eq(a.get("vipCustomId"), r.param("vipCustomId")) && eq(a.get("userId"), r.param("userId"));
		}
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("submitMsg", sent ? "您已提交「" + v.get("title") + "」，客户经理将与您联系"
				: "您不是「" + v.get("title") + "」的目标客户，可联系您的客户经理了解详情");
		return ok(body);
	}

	private String vipEnroll(Request r, String kind) {
		String phone = r.param("userPhone") == null ? "" : r.param("userPhone").trim();
		String name = r.param("realName") == null ? "" : r.param("realName").trim();
		if (name.isEmpty()) {
			return fail("请输入姓名");
		}
		if (!phone.matches("1\\d{10}")) {
			return fail("请输入正确的手机号");
		}
		Map<String, Object> v = byId("credit_vip", "id", r.param("vipCustomId"));
		if (v == null) {
			return fail("定制不存在");
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("id", store.nextId("credit_vip_applies"));
		row.put("kind", kind);
		row.put("vipCustomId", r.param("vipCustomId"));
		row.put("userId", r.param("userId"));
		row.put("realName", name);
		row.put("userPhone", phone);
		row.put("time", now());
		store.list("credit_vip_applies").add(row);
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("msg", "apply".equals(kind) ? "报名成功，客户经理将与您联系" : "预约成功，客户经理将与您联系");
		return ok(body);
	}

	// ---- merchants

	private Map<String, Object> merchant(String module, String id) {
		for (Map<String, Object> m : store.<Map<String, Object>>list("credit_merchants")) {
			if (module.equals(m.get("module")) && eq(m.get("id"), id)) {
				return m;
			}
		}
		return null;
	}

	private String merchantList(String module, Request r) {
		String key = r.param("key_name");
		String area = r.param("area");
		String cardClass = r.param("cardClass");
		double range = dbl(r.param("range"));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : store.<Map<String, Object>>list("credit_merchants")) {
			if (!module.equals(m.get("module"))) {
				continue;
			}
			if (key != null && !key.isEmpty() && !String.valueOf(m.get("merchant_name")).contains(key)) {
				continue;
			}
			if (area != null && !area.isEmpty() && !eq(m.get("area"), area)) {
				continue;
			}
			if (cardClass != null && !cardClass.isEmpty() && !eq(m.get("cardClass"), cardClass)) {
				continue;
			}
			if (range > 0 && dbl(m.get("distance")) > range) {
				continue;
			}
			rows.add(m);
		}
		final String sort = r.param("znSort");
		if (sort != null && !sort.isEmpty()) {
			final boolean asc = "ASC".equalsIgnoreCase(r.param("orderStr"));
			Collections.sort(rows, new Comparator<Map<String, Object>>() {
				@Override
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					int c = Double.compare(dbl(a.get(sort)), dbl(b.get(sort)));
					return asc ? c : -c;
				}
			});
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : page(rows, r)) {
			out.add(summary(m));
		}
		return ok(out);
	}

	/** a row without its pictures and stores */
	private static Map<String, Object> summary(Map<String, Object> m) {
		Map<String, Object> s = new LinkedHashMap<String, Object>(m);
		s.remove("pics");
		s.remove("stores");
		s.remove("likes");
		return s;
	}

	private String merchantDetail(String[] mod, Request r) {
		Map<String, Object> m = merchant(mod[4], r.param(mod[1]));
		if (m == null) {
			return fail("商户不存在");
		}
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		out.put("resCode", 0);
		out.put("resMsg", "成功");
		out.put("resBody", summary(m));
		List<Map<String, Object>> pics = new ArrayList<Map<String, Object>>();
		for (Object p : m.get("pics") instanceof List ? (List<?>) m.get("pics") : new ArrayList<Object>()) {
			Map<String, Object> pic = new LinkedHashMap<String, Object>();
			pic.put("pic_url", p);
			pics.add(pic);
		}
		out.put(mod[2], pics);
		out.put(mod[3], list(m.get("stores")));
		out.put("zhanFlag", liked(m, r.param("userId")) ? "1" : "0");
		return json(out);
	}

	private static boolean liked(Map<String, Object> m, String userId) {
		Object l = m.get("likes");
		if (l instanceof List) {
			for (Object u : (List<?>) l) {
				if (eq(u, userId)) {
					return true;
				}
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private String like(String[] mod, Request r) {
		synchronized (store) {
			Map<String, Object> m = merchant(mod[4], r.param(mod[1]));
			if (m == null) {
				return fail("商户不存在");
			}
			if (liked(m, r.param("userId"))) {
				return fail("您已经赞过了");
			}
			List<Object> likes = m.get("likes") instanceof List ? (List<Object>) m.get("likes") : new ArrayList<Object>();
			likes.add(r.param("userId"));
			m.put("likes", likes);
			m.put("zan_num", (long) dbl(m.get("zan_num")) + 1);
			return ok("点赞成功");
		}
	}

	// ---- overseas tours

	private List<Map<String, Object>> overseas(String area, String like) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : store.<Map<String, Object>>list("credit_overseas")) {
			if (area != null && !area.isEmpty() && !"全部".equals(area) && !area.equals(t.get("tourArea"))) {
				continue;
			}
			if (like != null && !like.isEmpty() && !String.valueOf(t.get("tourArea")).contains(like)
					&& !String.valueOf(t.get("tourName")).contains(like)) {
				continue;
			}
			out.add(t);
		}
		return out;
	}

	private String overseasList(Request r) {
		List<Map<String, Object>> all = overseas(null, null);
		List<String> areas = new ArrayList<String>();
		for (Map<String, Object> t : all) {
			if (!areas.contains(String.valueOf(t.get("tourArea")))) {
				areas.add(String.valueOf(t.get("tourArea")));
			}
		}
		List<Map<String, Object>> areaList = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> areaNum = new ArrayList<Map<String, Object>>();
		for (String a : areas) {
			Map<String, Object> x = new LinkedHashMap<String, Object>();
			x.put("tourArea", a);
			areaList.add(x);
			Map<String, Object> n = new LinkedHashMap<String, Object>();
			n.put("AreaNum", overseas(a, null).size());
			areaNum.add(n);
		}
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("ListNum", all.size());
		body.put("AreaList", areaList);
		body.put("AreaNum", areaNum);
		body.put("List", page(all, r));
		return ok(body);
	}

	// ---- applications (instalments, test drives)

	private String apply(Request r, String kind, String nameKey, String phoneKey) {
		String name = r.param(nameKey) == null ? "" : r.param(nameKey).trim();
		String phone = r.param(phoneKey) == null ? "" : r.param(phoneKey).trim();
		if (name.isEmpty()) {
			return fail("请输入姓名");
		}
		if (!phone.matches("1\\d{10}")) {
			return fail("请输入正确的手机号");
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>(r.params);
		row.put("id", store.nextId("credit_applications"));
		row.put("kind", kind);
		row.put("time", now());
		store.list("credit_applications").add(row);
		return ok("提交成功");
	}
}
