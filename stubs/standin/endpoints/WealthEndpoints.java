/* Stand-in for the app's HTTP backend: wealth and information (wealth products, collections, posting a
 * product to the timeline, fund net values with type, sort and paging, followed funds and profit
 * records, treasury bonds per month, the exchange-rate and precious-metal XML feeds, news and likes,
 * securities information and account-opening status, insurance products, recommended apps, booking a
 * customer manager). Every answer is computed from the Store (seed: stubs/standin/data-wealth.json)
 * and the request, in the body shape each calling screen parses. */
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

public final class WealthEndpoints implements Backend.Part {

	private Store store;

	/** the fund types of the feed (all = every type) */
	static final String[] FUND_TYPES = { "all", "gpx", "hhx", "zqx", "bbx", "zsx", "QDII" };
	static final String[] FUND_SORTS = { "net", "net1", "rate" };

	@Override
	public void register(Backend b) {
		store = b.store;
		datedTreasuries();
		// 理财产品
		b.route("otos/Message/getFinanceList", r -> {
			Map<String, Object> body = new LinkedHashMap<String, Object>();
			body.put("result", store.list("1".equals(r.param("openFlag")) ? "wealth_open_products" : "wealth_fix_products"));
			return json(body);
		});
		b.route("investws/product/queryPctFixperiod", r -> {
			Map<String, Object> body = new LinkedHashMap<String, Object>();
			body.put("result", store.list("wealth_fix_products"));
			return json(body);
		});
		b.route("investws/product/queryPctOpen", r -> {
			Map<String, Object> body = new LinkedHashMap<String, Object>();
			body.put("result", store.list("wealth_open_products"));
			return json(body);
		});
		// 收藏
		b.route("otos/oto/inter/insertProductCollection", this::collect);
		b.route("otos/oto/inter/queryProductCollection", this::collections);
		b.route("otos/oto/inter/deleteProduct", this::deleteCollection);
		b.route("otos/oto/inter/getAddProductReleaseDynamic1", this::postToTimeline);
		// 基金净值
		for (String type : FUND_TYPES) {
			for (String sort : FUND_SORTS) {
				for (String order : new String[] { "asc", "desc" }) {
					for (int page = 1; page <= 10; page++) {
						final String t = type, s = sort, o = order;
						final int p = page;
						b.route("interface/Net/minfo/" + type + "_0_" + page + "_20_" + sort + "_" + order + "_0_0.shtml",
								r -> fundPage(t, p, 20, s, o));
					}
				}
			}
		}
		b.route("otos/stock/searchFundListReq", this::fundSearch);
		b.route("otos/stock/attentFundReq", r -> follow(r, true));
		b.route("otos/stock/cancelAttentionFundReq", r -> follow(r, false));
		b.route("otos/stock/fundListReq", this::profitList);
		b.route("otos/stock/manageFundReq", this::manageFunds);
		b.route("otos/stock/updateFundProfitReq", this::updateProfit);
		b.route("otos/stock/fundSumProfitReq", this::sumProfit);
		// 国债
		b.route("otos/treasuriesController/queryTreasuriesList", this::treasuries);
		b.route("otoserve/treasuries/treasuriesAction_showTreasuries.action", r -> {
			Map<String, Object> t = byId("wealth_treasuries", r.param("id"));
			return t == null ? "<html><body>国债不存在</body></html>"
					: "<html><body><h3>" + t.get("title") + "</h3><p>" + t.get("content") + "</p></body></html>";
		});
		// 外汇牌价, 贵金属价格
		b.route("cn/home/news/newwhckpj.xml", r -> {
			r.contentType = "text/xml;charset=UTF-8";
			StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ReferencePriceSettlements>\n");
			for (Map<String, Object> x : store.<Map<String, Object>>list("wealth_exchange")) {
				sb.append("<ForeignExchangeTrad><BUY_IN_CURR_TYPE>").append(x.get("in"))
						.append("</BUY_IN_CURR_TYPE><SELL_OUT_CURR_TYPE>").append(x.get("out"))
						.append("</SELL_OUT_CURR_TYPE><FXR_XCH_BUYIN>").append(x.get("buy"))
						.append("</FXR_XCH_BUYIN><FXR_XCH_SELLOUT>").append(x.get("sell"))
						.append("</FXR_XCH_SELLOUT></ForeignExchangeTrad>\n");
			}
			return sb.append("</ReferencePriceSettlements>\n").toString();
		});
		b.route("cn/home/news/zhgjs.xml", r -> {
			r.contentType = "text/xml;charset=UTF-8";
			StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ReferencePrices>\n");
			for (Map<String, Object> x : store.<Map<String, Object>>list("wealth_metals")) {
				sb.append("<ForeignExchangeTrad><SEC_NAM>").append(x.get("name")).append("</SEC_NAM><PRICE_TIME>")
						.append(x.get("time")).append("</PRICE_TIME><SEL_PRI>").append(x.get("sell"))
						.append("</SEL_PRI><BUY_PRI>").append(x.get("buy")).append("</BUY_PRI></ForeignExchangeTrad>\n");
			}
			return sb.append("</ReferencePrices>\n").toString();
		});
		// 资讯中心 (贵金属资讯)
		b.route("newsFocusList2.aspx", this::newsList);
		b.route("newsContent1.aspx", r -> {
			Map<String, Object> n = find("wealth_news", "NewsId", r.param("NewsId"));
			return n == null ? json(new LinkedHashMap<String, Object>()) : json(n);
		});
		// 建行资讯, 阅读量和点赞
		b.route("otos/Message/queryNewsByGroup", this::newsGroups);
		b.route("otos/newsController/getZanAndPv", r -> zanAndPv(r, false));
		b.route("otos/newsController/zan", r -> zanAndPv(r, true));
		// 证券
		b.route("otos/stock/securitiesInfoReq", this::securities);
		b.route("otos/stock/accountStatusQuery", this::accountStatus);
		// 保险, 精品推荐, 预约
		// encrypted requests: the address of a service by its codeKey ("card": the e-card page,
		// "Ifx": the precious-metal news server) and the insurance products
		b.route("otos/goldRed/queryAddressManagerAll", r -> {
			com.google.gson.JsonObject c = content(r);
			String key = c.has("codeKey") ? c.get("codeKey").getAsString() : "";
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> a : store.<Map<String, Object>>list("wealth_addresses")) {
				if (key.equals(a.get("codeKey"))) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("codeName", a.get("codeName"));
					row.put("codeUrl", a.get("codeUrl"));
					found.add(row);
				}
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("queryAddress", found);
			return envelope(found.isEmpty() ? 0 : 1, data);
		});
		b.route("otos/goldRed/queryInsuranceEntityAll", r -> {
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("queryInsurance", store.list("wealth_insurance"));
			return envelope(1, data);
		});
		b.route("otos/oto/inter/queryPrecommendedList", r -> {
			Map<String, Object> out = new LinkedHashMap<String, Object>();
			out.put("precommend", store.list("wealth_boutiques"));
			return "[" + json(out) + "]";
		});
	}

	// ---- helpers

	/** the "content" object of an encrypted request (form field content: DES of {"content":{…}}) */
	static com.google.gson.JsonObject content(Request r) throws Exception {
		String des = r.param("content");
		if (des == null) {
			return new com.google.gson.JsonObject();
		}
		com.google.gson.JsonObject o = com.google.gson.JsonParser.parseString(
				com.o2o.customer.utils.EncodeUtils.decryptDESGBK(des, Backend.setting("verificationPass"))).getAsJsonObject();
		return o.has("content") && o.get("content").isJsonObject() ? o.getAsJsonObject("content") : o;
	}

	/** an encrypted answer {code, timeInMillis, content: DES of {flag, data}, verifyHex} */
	static String envelope(int flag, Object data) throws Exception {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("flag", flag);
		m.put("data", data);
		String pass = Backend.setting("verificationPass");
		String time = String.valueOf(System.currentTimeMillis());
		String content = com.o2o.customer.utils.EncodeUtils.encryptDES(json(m), pass);
		Map<String, Object> e = new LinkedHashMap<String, Object>();
		e.put("code", 1);
		e.put("timeInMillis", time);
		e.put("content", content);
		e.put("verifyHex", com.o2o.customer.utils.MD5Util.getMD5((time + pass + content).getBytes()));
		return json(e);
	}

	static String json(Object o) {
		return new GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(o);
	}

	static String res(int code, String msg, Object body) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("resCode", code == 0 ? "0" : String.valueOf(code));
		m.put("resMsg", msg);
		m.put("resBody", body);
		return json(m);
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	static boolean eq(Object a, Object b) {
		return a != null && b != null && norm(a).equals(norm(b));
	}

	static String norm(Object o) {
		String s = String.valueOf(o);
		return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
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
			return Double.parseDouble(String.valueOf(o).replace(",", "").replace("%", ""));
		} catch (Exception e) {
			return 0;
		}
	}

	private Map<String, Object> byId(String list, String id) {
		return find(list, "id", id);
	}

	private Map<String, Object> find(String list, String key, String value) {
		for (Map<String, Object> m : store.<Map<String, Object>>list(list)) {
			if (eq(m.get(key), value)) {
				return m;
			}
		}
		return null;
	}

	// ---- collections (productType 4: fixed-term, 3: open)

	private String collect(Request r) {
		String user = r.param("userid");
		String content = r.param("productContent");
		if (user == null || content == null) {
			return "[" + common(-1, "收藏失败") + "]";
		}
		synchronized (store) {
			for (Map<String, Object> c : store.<Map<String, Object>>list("wealth_collections")) {
				if (eq(c.get("userid"), user) && content.equals(c.get("productContent"))) {
					return "[" + common(2, "已收藏过该产品") + "]";
				}
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("id", store.nextId("wealth_collections"));
			row.put("userid", user);
			row.put("productType", r.param("productType"));
			row.put("productContent", content);
			Map<?, ?> product = new com.google.gson.Gson().fromJson(content, Map.class);
			row.put("relname", product == null ? "" : String.valueOf(product.get("pctname")));
			row.put("collectionTime", now("yyyy-MM-dd HH:mm"));
			store.list("wealth_collections").add(row);
		}
		return "[" + common(1, "收藏成功") + "]";
	}

	static String common(int code, String msg) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", code);
		m.put("msg", msg);
		m.put("message", code == -1 ? null : msg);
		m.put("errorMsg", code == -1 ? msg : null);
		return json(m);
	}

	/** newest first; the rows from startIndex to lastIndex; an empty marker row when there are none */
	private String collections(Request r) {
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : store.<Map<String, Object>>list("wealth_collections")) {
			if (eq(c.get("userid"), r.param("userid"))) {
				mine.add(0, c);
			}
		}
		int from = Math.max(0, num(String.valueOf(r.param("startIndex")), 0));
		int to = num(String.valueOf(r.param("lastIndex")), from + 9);
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (int i = from; i <= to && i < mine.size(); i++) {
			Map<String, Object> row = new LinkedHashMap<String, Object>(mine.get(i));
			row.remove("userid");
			out.add(row);
		}
		if (out.isEmpty()) {
			out.add(new LinkedHashMap<String, Object>());
		}
		return json(out);
	}

	private String deleteCollection(Request r) {
		synchronized (store) {
			List<Map<String, Object>> all = store.list("wealth_collections");
			for (int i = 0; i < all.size(); i++) {
				Map<String, Object> c = all.get(i);
				if (eq(c.get("id"), r.param("id")) && eq(c.get("userid"), r.param("userId"))) {
					all.remove(i);
					return "[" + common(1, "删除成功") + "]";
				}
			}
		}
		return "[" + common(-1, "删除失败") + "]";
	}

	/** a product shared to the friend circle: a post of the circle's list with the product as its context */
	private String postToTimeline(Request r) {
		String user = r.param("rdUserid");
		if (user == null || r.param("productContext") == null) {
			return "[" + common(-1, "发布失败") + "]";
		}
		long id = store.nextId("circlePosts");
		Map<String, Object> post = new LinkedHashMap<String, Object>();
		post.put("id", String.valueOf(id));
		post.put("rdUserid", Long.parseLong(user.trim()));
		post.put("rdTitle", r.param("rdTitle") == null ? "" : r.param("rdTitle"));
		post.put("rdImage", r.files.containsKey("productImage") ? "/upload/dynamic/" + id + "_0.jpg" : "");
		post.put("createTime", now("yyyy-MM-dd HH:mm:ss"));
		post.put("wPublic", 1);
		post.put("productType", num(String.valueOf(r.param("productType")), 1));
		post.put("productContext", r.param("productContext"));
		store.list("circlePosts").add(post);
		return "[" + common(1, "发布成功") + "]";
	}

	// ---- funds

	private String fundPage(String type, int page, int size, final String sort, String order) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : store.<Map<String, Object>>list("wealth_funds")) {
			if ("all".equals(type) || type.equals(f.get("type"))) {
				rows.add(f);
			}
		}
		final boolean asc = "asc".equals(order);
		Collections.sort(rows, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				int c = Double.compare(dbl(a.get(sort)), dbl(b.get(sort)));
				return asc ? c : -c;
			}
		});
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
			Map<String, Object> f = new LinkedHashMap<String, Object>(rows.get(i));
			f.remove("type");
			out.add(f);
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("count", rows.size());
		data.put("data", out);
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("data", data);
		return json(body);
	}

	private List<Map<String, Object>> followed(String user) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : store.<Map<String, Object>>list("wealth_fund_follows")) {
			if (eq(f.get("userId"), user)) {
				out.add(f);
			}
		}
		return out;
	}

	private Map<String, Object> follow(String user, String code) {
		for (Map<String, Object> f : followed(user)) {
			if (eq(f.get("code"), code)) {
				return f;
			}
		}
		return null;
	}

	private String fundSearch(Request r) {
		String key = r.param("key") == null ? "" : r.param("key").trim();
		List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : store.<Map<String, Object>>list("wealth_funds")) {
			if (String.valueOf(f.get("code")).contains(key) || String.valueOf(f.get("name")).contains(key)) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("code", f.get("code"));
				row.put("name", f.get("name"));
				row.put("flag", follow(r.param("userId"), String.valueOf(f.get("code"))) == null ? "0" : "1");
				hits.add(row);
			}
		}
		if (hits.isEmpty()) {
			return res(1, "没有找到相关基金", null);
		}
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("fundList", CreditEndpoints.page(hits, r));
		return res(0, "成功", body);
	}

	private String follow(Request r, boolean on) {
		String user = r.param("userId");
		String code = r.param("code");
		Map<String, Object> fund = find("wealth_funds", "code", code);
		if (user == null || fund == null) {
			return res(1, "基金不存在", null);
		}
		synchronized (store) {
			Map<String, Object> f = follow(user, code);
			if (on && f == null) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("ownId", store.nextId("wealth_fund_follows"));
				row.put("userId", user);
				row.put("code", code);
				row.put("amount", "0");
				row.put("purchaseDate", "");
				row.put("sort", store.nextId("wealth_fund_sort"));
				store.list("wealth_fund_follows").add(row);
			} else if (!on && f != null) {
				store.list("wealth_fund_follows").remove(f);
			}
		}
		return res(0, on ? "关注成功" : "已取消关注", "");
	}

	/** a followed fund with its profit figures: amount held × (net now − net on the purchase day) */
	private Map<String, Object> profitRow(Map<String, Object> f) {
		Map<String, Object> fund = find("wealth_funds", "code", String.valueOf(f.get("code")));
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		double amount = dbl(f.get("amount"));
		double net = dbl(fund.get("net"));
		double net1 = dbl(fund.get("net1"));
		double purchaseNet = dbl(fund.get("purchaseNet"));
		double purchaseTotal = dbl(fund.get("purchaseTotalNet"));
		double lastNet = dbl(fund.get("lastNet"));
		row.put("ownId", norm(f.get("ownId")));
		row.put("code", fund.get("code"));
		row.put("name", fund.get("name"));
		row.put("net", fund.get("net"));
		row.put("totalnet", fund.get("net1"));
		row.put("dateStr", fund.get("date"));
		row.put("purchaseDateStr", f.get("purchaseDate"));
		row.put("purchaseNet", String.format("%.4f", purchaseNet));
		row.put("purchaseTotalNet", String.format("%.4f", purchaseTotal));
		row.put("amountStr", String.format("%.2f", amount));
		row.put("totalAmountStr", String.format("%.2f", amount * net));
		row.put("lastProfitStr", String.format("%.2f", amount * (net - lastNet)));
		row.put("totalProfitStr", String.format("%.2f", amount * (net1 - purchaseTotal)));
		row.put("flag", amount > 0 ? "2" : "1");
		return row;
	}

	private List<Map<String, Object>> sortedFollows(String user) {
		List<Map<String, Object>> l = followed(user);
		Collections.sort(l, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return Double.compare(dbl(a.get("sort")), dbl(b.get("sort")));
			}
		});
		return l;
	}

	private String profitList(Request r) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> f : sortedFollows(r.param("userId"))) {
			out.add(profitRow(f));
		}
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("fundList", out);
		return res(0, "成功", body);
	}

	/** deleteOwnId: the id to drop; sortOwnId: all kept ids in their new order, each followed by "_" */
	private String manageFunds(Request r) {
		synchronized (store) {
			String del = r.param("deleteOwnId");
			if (del != null) {
				for (String id : del.split("_")) {
					Map<String, Object> f = find("wealth_fund_follows", "ownId", id.trim());
					if (f != null && eq(f.get("userId"), r.param("userId"))) {
						store.list("wealth_fund_follows").remove(f);
					}
				}
			}
			String sort = r.param("sortOwnId");
			if (sort != null) {
				int i = 0;
				for (String id : sort.split("_")) {
					Map<String, Object> f = find("wealth_fund_follows", "ownId", id.trim());
					if (f != null) {
						f.put("sort", (long) i++);
					}
				}
			}
		}
		return profitList(r);
	}

	private String updateProfit(Request r) {
		String user = r.param("userId");
		String code = r.param("code");
		String amount = r.param("amount") == null ? "" : r.param("amount").trim();
		if (!amount.matches("\\d+(\\.\\d+)?")) {
			return res(1, "请输入正确的持有份额", null);
		}
		synchronized (store) {
			Map<String, Object> f = follow(user, code);
			if (f == null) {
				if (find("wealth_funds", "code", code) == null) {
					return res(1, "基金不存在", null);
				}
				f = new LinkedHashMap<String, Object>();
				f.put("ownId", store.nextId("wealth_fund_follows"));
				f.put("userId", user);
				f.put("code", code);
				f.put("sort", store.nextId("wealth_fund_sort"));
				store.list("wealth_fund_follows").add(f);
			}
			f.put("amount", amount);
			if (r.param("purchaseDate") != null) {
				f.put("purchaseDate", r.param("purchaseDate"));
			}
			Map<String, Object> body = new LinkedHashMap<String, Object>();
			body.put("fund", profitRow(f));
			return res(0, "保存成功", body);
		}
	}

	private String sumProfit(Request r) {
		double sum = 0;
		boolean any = false;
		for (Map<String, Object> f : followed(r.param("userId"))) {
			if (dbl(f.get("amount")) > 0) {
				any = true;
				sum += dbl(profitRow(f).get("totalProfitStr"));
			}
		}
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("hasProfit", any ? "0" : "1");
		map.put("sumProfit", any ? String.format("%,.2f", sum) : "--");
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("profitMap", map);
		return res(0, "成功", body);
	}

	// ---- treasury bonds: the products of the month of showDate ("yyyy-M-01")

	/** the treasury bonds, dated by day of the current month (plus monthOffset); again after a reset of the store */
	private List<Map<String, Object>> datedTreasuries() {
		java.util.Calendar cal = java.util.Calendar.getInstance();
		List<Map<String, Object>> list = store.<Map<String, Object>>list("wealth_treasuries");
		for (Map<String, Object> t : list) {
			if (t.get("firstPushTimeStr") == null && t.get("day") != null) {
				java.util.Calendar c = (java.util.Calendar) cal.clone();
				c.set(java.util.Calendar.DAY_OF_MONTH, 1);
				c.add(java.util.Calendar.MONTH, (int) dbl(t.get("monthOffset")));
				c.set(java.util.Calendar.DAY_OF_MONTH, (int) dbl(t.get("day")));
				t.put("firstPushTimeStr", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
			}
		}
		return list;
	}

	private String treasuries(Request r) {
		String show = r.param("showDate") == null ? "" : r.param("showDate");
		String[] p = show.split("-");
		if (p.length < 2) {
			return res(1, "日期有误", null);
		}
		String month = String.format("%04d-%02d", num(p[0], 0), num(p[1], 0));
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : datedTreasuries()) {
			if (String.valueOf(t.get("firstPushTimeStr")).startsWith(month)) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("id", t.get("id"));
				row.put("title", t.get("title"));
				row.put("firstPushTimeStr", t.get("firstPushTimeStr"));
				out.add(row);
			}
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("resCode", 0);
		m.put("resMsg", "成功");
		m.put("resBody", out);
		return json(m);
	}

	// ---- news

	private String newsList(Request r) {
		String category = r.param("Category");
		int size = Math.max(1, num(String.valueOf(r.param("NumberOfPerPage")), 10));
		String last = r.param("LastNewsTimeID");
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> n : store.<Map<String, Object>>list("wealth_news")) {
			if (category == null || eq(n.get("Category"), category)) {
				all.add(n);
			}
		}
		Collections.sort(all, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return String.valueOf(b.get("NewsTime")).compareTo(String.valueOf(a.get("NewsTime")));
			}
		});
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> n : all) {
			if (last != null && String.valueOf(n.get("NewsTime")).compareTo(last) >= 0) {
				continue;
			}
			if (out.size() < size) {
				Map<String, Object> row = new LinkedHashMap<String, Object>(n);
				row.remove("Category");
				out.add(row);
			}
		}
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("Count", out.size());
		body.put("GetTime", now("yyyy-MM-dd HH:mm:ss"));
		body.put("MaxID", out.isEmpty() ? "" : String.valueOf(out.get(0).get("NewsId")));
		body.put("MinID", out.isEmpty() ? "" : String.valueOf(out.get(out.size() - 1).get("NewsId")));
		body.put("NewsList", out);
		return json(body);
	}

	/** groups of news with the same update time, newest first; "start" is the page (from 1), "size" groups a page */
	private String newsGroups(Request r) {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(store.<Map<String, Object>>list("wealth_consult"));
		Collections.sort(all, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> a, Map<String, Object> b) {
				return String.valueOf(b.get("supdateTime")).compareTo(String.valueOf(a.get("supdateTime")));
			}
		});
		List<List<Map<String, Object>>> groups = new ArrayList<List<Map<String, Object>>>();
		for (Map<String, Object> n : all) {
			List<Map<String, Object>> g = groups.isEmpty() ? null : groups.get(groups.size() - 1);
			if (g == null || !String.valueOf(g.get(0).get("supdateTime")).equals(String.valueOf(n.get("supdateTime")))) {
				g = new ArrayList<Map<String, Object>>();
				groups.add(g);
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>(n);
			row.remove("zan");
			row.remove("pv");
			row.remove("likes");
			g.add(row);
		}
		int start = Math.max(1, num(String.valueOf(r.param("start")), 1));
		int size = Math.max(1, num(String.valueOf(r.param("size")), 10));
		List<List<Map<String, Object>>> page = new ArrayList<List<Map<String, Object>>>();
		for (int i = (start - 1) * size; i < groups.size() && i < start * size; i++) {
			page.add(groups.get(i));
		}
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("groupList", page);
		return "[" + json(body) + "]";
	}

	@SuppressWarnings("unchecked")
	private String zanAndPv(Request r, boolean like) {
		synchronized (store) {
			Map<String, Object> n = byId("wealth_consult", r.param("id"));
			if (n == null) {
				return res(1, "资讯不存在", null);
			}
			if (like) {
				n.put("zan", (long) dbl(n.get("zan")) + 1);
			} else {
				n.put("pv", (long) dbl(n.get("pv")) + 1);
			}
			Map<String, Object> body = new LinkedHashMap<String, Object>();
			body.put("pv", norm(n.get("pv")));
			body.put("zan", norm(n.get("zan")));
			return res(0, like ? "点赞成功" : "成功", body);
		}
	}

	// ---- securities

	private String securities(Request r) {
		String newsId = r.param("newsId");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : store.<Map<String, Object>>list("wealth_securities")) {
			if (newsId != null) {
				if (eq(s.get("newsId"), newsId)) {
					rows.add(s);
				}
				continue;
			}
			if (!eq(s.get("firstLevel"), r.param("firstLevel"))) {
				continue;
			}
			if (r.param("secondLevel") != null && !eq(s.get("secondLevel"), r.param("secondLevel"))) {
				continue;
			}
			rows.add(s);
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> s : CreditEndpoints.page(rows, r)) {
			Map<String, Object> row = new LinkedHashMap<String, Object>(s);
			if (newsId == null) {
				row.remove("content");
			}
			row.remove("firstLevel");
			row.remove("secondLevel");
			out.add(row);
		}
		return res(0, "成功", out);
	}

	/** the user's account-opening applications, newest first, pageno from 1 */
	private String accountStatus(Request r) {
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> a : store.<Map<String, Object>>list("wealth_account_states")) {
			if (eq(a.get("userid"), r.param("userid"))) {
				mine.add(0, a);
			}
		}
		int page = Math.max(1, num(String.valueOf(r.param("pageno")), 1));
		int size = Math.max(1, num(String.valueOf(r.param("pagesize")), 10));
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (int i = (page - 1) * size; i < mine.size() && i < page * size; i++) {
			Map<String, Object> row = new LinkedHashMap<String, Object>(mine.get(i));
			row.remove("userid");
			out.add(row);
		}
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("slist", out);
		body.put("total", mine.size());
		return res(0, "成功", body);
	}
}
