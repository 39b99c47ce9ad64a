/* Stand-in for the app's backend, red-packet part: the virtual account (balance in yuan, gold beans
 * at 10 a yuan, silver beans), the pay password with its security question and SMS codes, top-up
 * and red-packet orders paid through the UnionPay/CCB stand-ins, the gold goods shop, the vault,
 * extraction orders and delivery addresses, and the red packets sent and claimed. All state lives
 * in the Store (seeded from data-redpacket.json), so what one request changes the next one shows. */
package standin.endpoints;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.Backend;
import standin.Request;
import standin.Store;

public final class RedPacketEndpoints implements Backend.Part {

	/** gold beans a yuan buys */
	public static final int BEANS_PER_YUAN = 10;
	/** silver beans worth a yuan */
	public static final int SILVER_PER_YUAN = 100;
	/** wrong pay passwords in a row that lock the password */
	public static final int MAX_PASSWORD_TRIES = 3;
	/** order limits of the two payment channels (yuan) */
	public static final int UNION_ORDER_LIMIT = 2000, UNION_DAY_LIMIT = 5000, CCB_ORDER_LIMIT = 5000,
			CCB_DAY_LIMIT = 10000;
	static final int PAGE_SIZE = 10;
	/** addressType of the default delivery address and of the others */
	static final String DEFAULT_ADDRESS = "0", OTHER_ADDRESS = "1";

	private static final Gson GSON = new GsonBuilder().serializeNulls().create();
	private final Random random = new Random();
	private Store store;

	@Override
	public void register(Backend b) {
		store = b.store;
		// account and pay password
		b.route("otos/virtual/queryvirtualAccountValidation", enc(this::accountValidation));
		b.route("otos/virtual/encryptedProblem", r -> plain(questions()));
		b.route("otos/virtual/insertVirtualPassword", enc(this::insertPassword));
		b.route("otos/virtual/shortBreathVerificationCode", enc(this::sendSms));
		b.route("otos/virtual/payBackPassword", enc(this::checkSms));
		b.route("otos/virtual/verifyPasswordNumber", this::checkAnswer);
		b.route("otos/virtual/determineRetrievePassword", enc(this::resetPassword));
		b.route("otos/virtual/queryPasswordAuthentication", enc(this::changePassword));
		b.route("otos/virtual/passwordlockValidation", enc(this::checkPassword));
		b.route("otos/virtual/queryTopupHistory", this::topupHistory);
		// top-up (balance and gold beans)
		b.route("otos/virtualPay/prepareVirtualPayRequest", enc(this::limits));
		b.route("otos/virtualPay/virtualPayRequest", enc(this::topupOrder));
		b.route("otos/virtualPay/appTradeResult", enc(this::topupResult));
		b.route("otos/virtualPay/queryChargeOrderDetailReq", enc(this::topupDetail));
		// the CCB pay page stand-in and its result link
		b.route("payIndex.jsp", this::ccbPage);
		b.route("otos/virtualPay/tradeResultCCB", this::ccbResult);
		b.route("gold_frontend/payment/appTradeResult.action", this::ccbResult);
		// balances
		b.route("otos/goldRed/queryVirtualGoldRedEnvelope", enc(this::balances));
		// gold goods shop, goods orders and red-packet orders
		b.route("otos/virtualPay/getRedEnvelopGoodsListReq", this::goodsList);
		b.route("otos/virtualPay/purchaseGoodsReq", enc(this::purchase));
		b.route("otos/virtualStorage/exchangeGoodsReq", enc(this::exchange));
		b.route("otos/virtualPay/redEnvelopAddOrderReq", enc(this::addOrder));
		b.route("otos/virtualPay/getRedEnvelopOrderByOrderNo", enc(this::orderDetail));
		b.route("otos/virtualPay/redEnvelopPayReq", enc(this::orderPay));
		b.route("otos/virtualPay/redEnvelopAppTradeResult", enc(this::orderPayResult));
		b.route("otos/virtualStorage/getExchangeGoodsListReq", this::exchangeHistory);
		// vault and extraction
		b.route("otos/goldRed/queryVirtualGoodsDatil", enc(this::vault));
		b.route("otos/virtualStorage/extractGoodsReq", enc(this::extract));
		b.route("otos/virtualStorage/confirmExtractGoodsReq", enc(this::confirmExtract));
		b.route("otos/virtualStorage/getExtractGoodsListReq", this::extractHistory);
		// delivery addresses
		b.route("otos/virtualStorage/getCustomerAddressListReq", this::addresses);
		b.route("otos/virtualStorage/addCustomerAddressReq", enc(this::addAddress));
		b.route("otos/virtualStorage/updateCustomerAddressReq", enc(this::updateAddress));
		b.route("otos/virtualStorage/updateDefaultCustomerAddressReq", enc(this::defaultAddress));
		// red packets: sending
		b.route("otos/goldRed/alidationRedSendFriends", enc(this::checkGive));
		b.route("otos/goldRed/generategoldproductorder", enc(this::makeProductPacket));
		b.route("otos/goldRed/fortunellavenosaordersgenerated", enc(this::makeBeanPacket));
		b.route("otos/goldRed/insertReceiveproduct", enc(this::packetSent));
		b.route("otos/goldRed/insertReceiveBeansVenosa", enc(this::packetSent));
		// red packets: claiming and thanking
		b.route("otos/goldRed/toreceiveRedEnvelope", enc(this::claimProduct));
		b.route("otos/goldRed/friendsgetFortunellaVenosa", enc(this::claimStandard));
		b.route("otos/goldRed/getluckyredpackets", enc(this::claimLucky));
		b.route("otos/goldRed/receiveActivitySilverBean", enc(this::claimGiveaway));
		b.route("otos/goldRed/standardfortunellavenosamessage", enc(this::thank));
		b.route("otos/goldRed/luckyfortunellavenosamessage", enc(this::thank));
		b.route("otos/goldRed/goldproductmessage", enc(this::thank));
		// red packets: lists and details
		b.route("otos/goldRed/queryRedpacketsreceivedgoldproducts", enc(c -> received(c, "1", "receiveproductList")));
		b.route("otos/goldRed/queryReceivefortunellavenosaredlist", enc(c -> received(c, "2", "beansVenosasList")));
		b.route("otos/goldRed/queryReceiveTheSilverBean", enc(c -> received(c, "6", "receiveSilverBeanList")));
		b.route("otos/goldRed/queryTheproductdisplay", enc(c -> sent(c, "1", "receiveproductList")));
		b.route("otos/goldRed/queryThefortunellavenosadisplay", enc(c -> sent(c, "2", "beansVenosasList")));
		b.route("otos/goldRed/queryTheSilverBean", enc(c -> sent(c, "6", "silverBeanList")));
		b.route("otos/goldRed/queryEachreceiveluckydetail", enc(this::claimDetail));
		b.route("otos/goldRed/queryLuckyRedPacketsdetail", enc(this::claimDetail));
		b.route("otos/goldRed/queryReceiveSilverdetail", enc(this::claimDetail));
	}

	// ---------------------------------------------------------------- account and pay password

	/** the virtual account of a user (created empty on first use) */
	Map<String, Object> account(Object userid) {
		Map<String, Object> accounts = store.map("rp_accounts");
		String key = String.valueOf(userid);
		synchronized (accounts) {
			@SuppressWarnings("unchecked")
			Map<String, Object> a = (Map<String, Object>) accounts.get(key);
			if (a == null) {
				a = new LinkedHashMap<String, Object>();
				a.put("amount", 0.0);
				a.put("silverbean", 0L);
				accounts.put(key, a);
			}
			if (a.get("telephone") == null) {
				String tel = telephoneOf(key);
				if (tel != null) {
					a.put("telephone", tel);
				}
			}
			return a;
		}
	}

	/** the phone number of a registered user, from the users the account part keeps */
	@SuppressWarnings("unchecked")
	private String telephoneOf(String userid) {
		for (String list : new String[] { "users", "persons" }) {
			List<Object> l = store.list(list);
			synchronized (l) {
				for (Object o : l) {
					if (o instanceof Map) {
						Map<String, Object> u = (Map<String, Object>) o;
						if (userid.equals(str(u.get("userid"))) || userid.equals(str(u.get("id")))) {
							for (String k : new String[] { "telepone", "telephone", "phone" }) {
								if (u.get(k) != null) {
									return str(u.get(k));
								}
							}
						}
					}
				}
			}
		}
		return null;
	}

	static double amount(Map<String, Object> a) {
		return num(a.get("amount"));
	}

	/** gold beans of an account: its balance counted in beans */
	static long beans(Map<String, Object> a) {
		return Math.round(amount(a) * BEANS_PER_YUAN);
	}

	static long silver(Map<String, Object> a) {
		return (long) num(a.get("silverbean"));
	}

	static void addAmount(Map<String, Object> a, double yuan) {
		a.put("amount", Math.round((amount(a) + yuan) * 100) / 100.0);
	}

	private String accountValidation(JsonObject c) {
		Map<String, Object> a = account(userid(c));
		if (a.get("virtualPassword") == null) {
			return reply(-1, "您还没有设置支付密码", null);
		}
		return reply(1, "", accountData(a));
	}

	private Map<String, Object> accountData(Map<String, Object> a) {
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("amount", money(amount(a)));
		d.put("telephone", a.get("telephone"));
		d.put("question", a.get("question"));
		d.put("codeName", questionName(str(a.get("question"))));
		return d;
	}

	private Map<String, Object> questions() {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("flag", 1);
		m.put("content", store.list("rp_questions"));
		return m;
	}

	@SuppressWarnings("unchecked")
	private String questionName(String code) {
		for (Object o : store.list("rp_questions")) {
			Map<String, Object> q = (Map<String, Object>) o;
			if (str(q.get("codeCode")).equals(code)) {
				return str(q.get("codeName"));
			}
		}
		return null;
	}

	private String insertPassword(JsonObject c) {
		Map<String, Object> a = account(userid(c));
		String pwd = get(c, "virtualPassword");
		if (a.get("virtualPassword") != null) {
			return reply(2, "支付密码已设置", null);
		}
		if (empty(pwd) || empty(get(c, "question")) || empty(get(c, "answer"))) {
			return reply(-1, "支付密码设置失败", null);
		}
		a.put("virtualPassword", pwd);
		a.put("question", get(c, "question"));
		a.put("answer", get(c, "answer"));
		a.put("tries", 0L);
		return reply(1, "支付密码设置成功", null);
	}

	/** sends a new six-digit code to the account's phone (kept in rp_sms by user id) */
	private String sendSms(JsonObject c) {
		String id = userid(c);
		Map<String, Object> a = account(id);
		if (a.get("telephone") == null) {
			return reply(-1, "手机号不存在", null);
		}
		String code = String.format("%06d", random.nextInt(1000000));
		store.map("rp_sms").put(id, code);
		return reply(1, "验证码已发送", accountData(a));
	}

	/** checks the SMS code; a right code allows the next step of changing or recovering the password */
	private String checkSms(JsonObject c) {
		String id = userid(c);
		Object code = store.map("rp_sms").get(id);
		if (code == null || !code.equals(get(c, "verificationCode"))) {
			return reply(0, "验证码错误", null);
		}
		store.map("rp_sms").remove(id);
		store.map("rp_verified").put(id, "sms");
		return reply(1, "验证成功", accountData(account(id)));
	}

	/** checks the answer to the security question (plain GET; answers a CommonResponse: 6 right) */
	private String checkAnswer(Request r) {
		String id = r.param("userid");
		Map<String, Object> a = account(id);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		if (!"sms".equals(store.map("rp_verified").get(id))) {
			m.put("code", -1);
			m.put("msg", "请先完成短信验证");
		} else if (a.get("answer") != null && a.get("answer").equals(r.param("answer"))
				&& str(a.get("question")).equals(r.param("question"))) {
			store.map("rp_verified").put(id, "answer");
			m.put("code", 6);
			m.put("msg", "密保答案正确");
		} else {
			m.put("code", 0);
			m.put("msg", "密保答案错误");
		}
		return plain(m);
	}

	/** sets a new password after the SMS code and the security answer were checked */
	private String resetPassword(JsonObject c) {
		String id = userid(c);
		if (!"answer".equals(store.map("rp_verified").get(id)) || empty(get(c, "virtualPassword"))) {
			return reply(-1, "请先完成身份验证", null);
		}
		Map<String, Object> a = account(id);
		a.put("virtualPassword", get(c, "virtualPassword"));
		a.put("tries", 0L);
		store.map("rp_verified").remove(id);
		return reply(1, "支付密码重置成功", null);
	}

	/** changes the password after the SMS code was checked; the old one must be right */
	private String changePassword(JsonObject c) {
		String id = userid(c);
		Map<String, Object> a = account(id);
		if (!"sms".equals(store.map("rp_verified").get(id))) {
			return reply(-11, "请先完成短信验证", null);
		}
		if (a.get("virtualPassword") == null || !a.get("virtualPassword").equals(get(c, "virtualPassword"))) {
			return reply(-2, "输入的旧密码错误", null);
		}
		if (empty(get(c, "newPassword"))) {
			return reply(-1, "修改密码失败", null);
		}
		a.put("virtualPassword", get(c, "newPassword"));
		a.put("tries", 0L);
		store.map("rp_verified").remove(id);
		return reply(1, "修改密码成功", null);
	}

	/** checks the pay password before a payment: 1 right, 3 wrong (tries left), 10 locked, -1 none set */
	private String checkPassword(JsonObject c) {
		Map<String, Object> a = account(userid(c));
		if (a.get("virtualPassword") == null) {
			return reply(-1, "您还没有设置支付密码", null);
		}
		long tries = (long) num(a.get("tries"));
		if (tries >= MAX_PASSWORD_TRIES) {
			return reply(10, "支付密码已被锁定，请找回支付密码", null);
		}
		if (a.get("virtualPassword").equals(get(c, "virtualPassword"))) {
			a.put("tries", 0L);
			return reply(1, "", null);
		}
		tries++;
		a.put("tries", tries);
		if (tries >= MAX_PASSWORD_TRIES) {
			return reply(10, "支付密码错误次数过多，已被锁定，请找回支付密码", null);
		}
		return reply(3, "支付密码错误，您还可以输入" + (MAX_PASSWORD_TRIES - tries) + "次", null);
	}

	// ---------------------------------------------------------------- top-up

	private String limits(JsonObject c) {
		Map<String, Object> d = limitData();
		d.put("returnCode", "0");
		return reply(0, "", d);
	}

	static Map<String, Object> limitData() {
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("unionDayOrderLimit", UNION_ORDER_LIMIT);
		d.put("unionDaySumLimit", UNION_DAY_LIMIT);
		d.put("ccbDayOrderLimit", CCB_ORDER_LIMIT);
		d.put("ccbDaySumLimit", CCB_DAY_LIMIT);
		d.put("unionDayLimitWarnMsg", "银联支付单笔限额" + UNION_ORDER_LIMIT + "元，每日累计限额" + UNION_DAY_LIMIT + "元");
		d.put("ccbDayLimitWarnMsg", "建行支付单笔限额" + CCB_ORDER_LIMIT + "元，每日累计限额" + CCB_DAY_LIMIT + "元");
		return d;
	}

	/** a top-up order: answers what the chosen channel needs (UnionPay tn, CCB page URL) */
	private String topupOrder(JsonObject c) throws Exception {
		String userId = first(c, "userId", "userid");
		double yuan = num(get(c, "orderAmount"));
		int payType = (int) num(get(c, "payType"));
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		String error = checkLimit(userId, payType, yuan);
		if (yuan <= 0 || error != null) {
			d.put("returnCode", 1);
			d.put("returnMsg", error == null ? "充值金额有误" : error);
			return reply(0, str(d.get("returnMsg")), d);
		}
		Map<String, Object> o = newOrder("rp_topups", "CZ", userId);
		o.put("orderAmount", yuan);
		o.put("payType", payType);
		d.put("returnCode", 0);
		channelData(d, o, payType);
		return reply(0, "", d);
	}

	/** the limit a payment of yuan by payType breaks today, or null */
	@SuppressWarnings("unchecked")
	String checkLimit(String userId, int payType, double yuan) {
		int orderLimit = payType == 2 ? CCB_ORDER_LIMIT : UNION_ORDER_LIMIT;
		int dayLimit = payType == 2 ? CCB_DAY_LIMIT : UNION_DAY_LIMIT;
		if (yuan > orderLimit) {
			return "单笔订单超过限额";
		}
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		double sum = 0;
		for (String list : new String[] { "rp_topups", "rp_orders" }) {
			List<Object> l = store.list(list);
			synchronized (l) {
				for (Object x : l) {
					Map<String, Object> o = (Map<String, Object>) x;
					if (userId.equals(str(o.get("userId"))) && "paid".equals(o.get("state"))
							&& str(o.get("orderTimeStr")).startsWith(today) && num(o.get("payType")) == payType) {
						sum += num(o.containsKey("payAmount") ? o.get("payAmount") : o.get("orderAmount"));
					}
				}
			}
		}
		if (sum + yuan > dayLimit) {
			return "超过当日累计限额";
		}
		return null;
	}

	/** fills the data a payment channel needs: UnionPay tn and mode, or the CCB page URL */
	static void channelData(Map<String, Object> d, Map<String, Object> o, int payType) throws Exception {
		String orderNo = str(o.get("orderNo"));
		d.put("orderNo", orderNo);
		if (payType == 2) {
			String url = "http://wap.ccb.com/payIndex.jsp?MERCHANTID=105000000000000&ORDERID=" + orderNo
					+ "&RETURL=http://backtoapp.com/";
			d.put("omsURL", URLEncoder.encode(url, "UTF-8"));
		} else {
			d.put("tn", "TN" + orderNo);
			d.put("channel", "01");
		}
		o.put("payType", payType);
	}

	/** the payment result the app reports (0 paid, 1 failed, 2 cancelled) */
	private String topupResult(JsonObject c) {
		Map<String, Object> o = find("rp_topups", "orderNo", get(c, "orderNo"));
		if (o == null) {
			return reply(-1, "订单不存在", null);
		}
		settleTopup(o, get(c, "tradeResult"));
		return reply(0, "", null);
	}

	/**
	 * The app asks for an order right after it reports the payment result, on another connection:
	 * an order still unpaid gets a moment for that report to arrive.
	 */
	static void awaitResult(Map<String, Object> o) {
		long end = System.currentTimeMillis() + 2000;
		while (o != null && unpaid(o) && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private static boolean unpaid(Map<String, Object> o) {
		synchronized (o) {
			return "unpaid".equals(o.get("state")) && o.get("payType") != null;
		}
	}

	/** a paid top-up raises the balance (and so the gold beans) once */
	void settleTopup(Map<String, Object> o, String tradeResult) {
		synchronized (o) {
			if (!"unpaid".equals(o.get("state"))) {
				return;
			}
			if ("0".equals(tradeResult)) {
				addAmount(account(o.get("userId")), num(o.get("orderAmount")));
				o.put("orderTimeStr", now());
				o.put("state", "paid");
			} else {
				o.put("state", "1".equals(tradeResult) ? "failed" : "cancelled");
			}
		}
	}

	private String topupDetail(JsonObject c) {
		Map<String, Object> o = find("rp_topups", "orderNo", get(c, "orderNo"));
		awaitResult(o);
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		if (o == null || !"paid".equals(o.get("state"))) {
			d.put("returnCode", "1");
			return reply(0, o == null ? "订单不存在" : "订单未支付", d);
		}
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("orderNo", o.get("orderNo"));
		info.put("orderAmount", o.get("orderAmount"));
		info.put("orderTimeStr", o.get("orderTimeStr"));
		d.put("returnCode", "0");
		d.put("virtualOrderInfo", info);
		return reply(0, "", d);
	}

	/** the paid top-ups of a user, newest first (plain GET: PayHistoryReponse) */
	@SuppressWarnings("unchecked")
	private String topupHistory(Request r) {
		String id = r.param("userid");
		List<Object> h = new ArrayList<Object>();
		List<Object> l = store.list("rp_topups");
		synchronized (l) {
			for (Object x : l) {
				Map<String, Object> o = (Map<String, Object>) x;
				if (str(o.get("userId")).equals(id) && "paid".equals(o.get("state"))) {
					Map<String, Object> p = new LinkedHashMap<String, Object>();
					p.put("orderNo", o.get("orderNo"));
					p.put("tradeAmount", money(num(o.get("orderAmount"))));
					p.put("tradeTime", o.get("orderTimeStr") + ".0");
					h.add(0, p);
				}
			}
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", h.isEmpty() ? -1 : 1);
		m.put("topupHistory", h);
		return plain(m);
	}

	// ---------------------------------------------------------------- CCB pay page

	/** the CCB pay page stand-in: it takes no payment and links back with SUCCESS=N (unpaid) */
	private String ccbPage(Request r) {
		String orderNo = r.param("ORDERID");
		String back = "https://www.service.example/otos/virtualPay/tradeResultCCB?ORDERID=" + orderNo + "&SUCCESS=N";
		return "<html><head><title>建设银行支付</title></head><body><p>订单 " + orderNo
				+ " 未支付</p><a href=\"" + back + "\">返回商户</a></body></html>";
	}

	/** the CCB result link (SUCCESS=Y paid) or the app's report (tradeResult 0/1/2) for an order */
	private String ccbResult(Request r) {
		String orderNo = r.param("ORDERID") != null ? r.param("ORDERID") : r.param("orderNo");
		String result = r.param("tradeResult") != null ? r.param("tradeResult") : "Y".equals(r.param("SUCCESS")) ? "0" : "1";
		Map<String, Object> o = find("rp_topups", "orderNo", orderNo);
		if (o != null) {
			settleTopup(o, result);
		} else if ((o = find("rp_orders", "orderNo", orderNo)) != null) {
			settleOrder(o, result);
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", o == null ? -1 : 0);
		m.put("msg", o == null ? "订单不存在" : "");
		return plain(m);
	}

	// ---------------------------------------------------------------- balances

	private String balances(JsonObject c) {
		Map<String, Object> a = account(userid(c));
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("venosa", String.valueOf(beans(a)));
		d.put("silverbean", String.valueOf(silver(a)));
		d.put("amount", money(amount(a)));
		return reply(1, "", d);
	}

	// ---------------------------------------------------------------- gold goods shop

	/** a goods row of the shop (rp_goods), by id */
	Map<String, Object> goods(Object id) {
		return find("rp_goods", "id", id);
	}

	/** the goods as the app reads them (Goods), with a count of 1 to start from */
	static Map<String, Object> goodsView(Map<String, Object> g) {
		Map<String, Object> v = new LinkedHashMap<String, Object>(g);
		v.put("id", (long) num(g.get("id")));
		if (!v.containsKey("count")) {
			v.put("count", 1);
		}
		if (!v.containsKey("goodInfo")) {
			v.put("goodInfo", g.get("goodsName") + " " + g.get("material") + " " + g.get("weight") + "克");
		}
		return v;
	}

	/** a page (1-based) of a list */
	static <T> List<T> page(List<T> all, int page) {
		int from = Math.max(0, (page - 1) * PAGE_SIZE);
		return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
	}

	static int pages(int size) {
		return Math.max(1, (size + PAGE_SIZE - 1) / PAGE_SIZE);
	}

	@SuppressWarnings("unchecked")
	private String goodsList(Request r) {
		List<Object> all = new ArrayList<Object>();
		for (Object g : store.list("rp_goods")) {
			all.add(goodsView((Map<String, Object>) g));
		}
		return plainPage(r, all);
	}

	/** the order form of buying goods: the sum and what the buyer can pay it with */
	private String purchase(JsonObject c) {
		Map<String, Object> g = goods(get(c, "goodsId"));
		int count = (int) num(get(c, "goodsCount"));
		if (g == null || count < 1) {
			return reply(-1, "商品不存在", null);
		}
		if (count > num(g.get("storage"))) {
			return reply(-1, "库存不足", null);
		}
		Map<String, Object> a = account(userid(c));
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("returnCode", 0);
		d.put("returnMsg", "");
		d.put("goodsInfo", goodsView(g));
		d.put("goodsCount", String.valueOf(count));
		d.put("sumAmount", money(num(g.get("price")) * count));
		d.put("onSaleSilverBeansCount", String.valueOf((long) num(g.get("onSaleSilverBeans")) * count));
		d.put("silverBeansCount", String.valueOf(silver(a)));
		d.put("goldBeansCount", String.valueOf(beans(a)));
		d.put("accountAmount", money(amount(a)));
		return reply(0, "", d);
	}

	/** exchanges gold beans for goods at once (10 beans a yuan); the goods go to the vault */
	private String exchange(JsonObject c) {
		String userId = userid(c);
		Map<String, Object> g = goods(get(c, "goodsId"));
		int count = (int) num(get(c, "goodsCount"));
		if (g == null || count < 1 || count > num(g.get("storage"))) {
			return reply(-1, "商品不存在或库存不足", null);
		}
		Map<String, Object> a = account(userId);
		double sum = num(g.get("price")) * count;
		long need = Math.round(sum * BEANS_PER_YUAN);
		if (need > beans(a)) {
			return reply(-1, "金豆不足", null);
		}
		Map<String, Object> o = newOrder("rp_orders", "DH", userId);
		o.put("redEnvelopType", "1");
		o.put("goodsId", (long) num(g.get("id")));
		o.put("goodsCount", count);
		o.put("orderAmount", sum);
		o.put("goldBeansCount", need);
		o.put("silverBeansCount", 0L);
		o.put("accountAmount", 0.0);
		o.put("payAmount", 0.0);
		settleOrder(o, "0");
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("returnCode", "0");
		d.put("goodsInfo", goodsView(g));
		d.put("orderInfo", orderView(o));
		d.put("goldBeansCount", String.valueOf(beans(a)));
		return reply(0, "", d);
	}

	/**
	 * A goods order (redEnvelopType 1) or a gold-bean red packet (redEnvelopType 2). The amount is
	 * paid with gold beans (10 a yuan), silver beans (100 a yuan, goods only, at most the goods'
	 * allowance), the balance and, for what is left, a bank card. A flag "1" leaves a source out.
	 * An order with nothing left for the card is paid at once; else it waits for the card payment.
	 */
	private String addOrder(JsonObject c) {
		String userId = userid(c);
		Map<String, Object> a = account(userId);
		String type = get(c, "redEnvelopType");
		double sum;
		long silverAllowed = 0;
		Map<String, Object> g = null;
		int goodsCount = 0;
		long packetBeans = 0;
		int packets = 0;
		if ("1".equals(type)) {
			g = goods(get(c, "goodsId"));
			goodsCount = (int) num(get(c, "goodsCount"));
			if (g == null || goodsCount < 1) {
				return reply(-1, "商品不存在", null);
			}
			if (goodsCount > num(g.get("storage"))) {
				return reply(-1, "库存不足", null);
			}
			sum = num(g.get("price")) * goodsCount;
			silverAllowed = (long) num(g.get("onSaleSilverBeans")) * goodsCount;
		} else {
			packets = (int) num(get(c, "redEnvelopCounts"));
			packetBeans = (long) num(get(c, "redEnvelopGoldBeansCounts"));
			if (packets < 1 || packetBeans < 1) {
				return reply(-1, "请填写红包个数和金豆数", null);
			}
			if ("2".equals(get(c, "goldBeansRedEnvelopType"))) {
				packetBeans = packetBeans * packets; // standard: the same beans in each packet
			}
			if (packetBeans < packets) {
				return reply(-1, "每个红包至少1个金豆", null);
			}
			sum = packetBeans / (double) BEANS_PER_YUAN;
		}
		long gold = "1".equals(get(c, "isUseGoldBeans")) ? 0 : (long) num(get(c, "goldBeansCount"));
		long silverUsed = "1".equals(get(c, "isUseSilverBeans")) ? 0 : (long) num(get(c, "silverBeansCount"));
		double yuan = "1".equals(get(c, "isUseAccount")) ? 0 : num(get(c, "accountAmount"));
		if (gold < 0 || silverUsed < 0 || yuan < 0) {
			return reply(-1, "支付信息有误", null);
		}
		if (silverUsed > silverAllowed) {
			return reply(-1, "该笔交易最多可使用" + silverAllowed + "个银豆", null);
		}
		if (silverUsed > silver(a)) {
			return reply(-1, "银豆不足", null);
		}
		if (gold / (double) BEANS_PER_YUAN + yuan > amount(a) + 0.0001) {
			return reply(-1, "金豆或账户余额不足", null);
		}
		double rest = Math.round((sum - gold / (double) BEANS_PER_YUAN - silverUsed / (double) SILVER_PER_YUAN - yuan) * 100) / 100.0;
		if (rest < 0) {
			return reply(-1, "支付金额超过订单金额", null);
		}
		if (rest > 0 && "1".equals(get(c, "isUseBankCard"))) {
			return reply(-1, "支付金额不足", null);
		}
		Map<String, Object> o = newOrder("rp_orders", "HB", userId);
		o.put("redEnvelopType", type);
		o.put("goldBeansRedEnvelopType", get(c, "goldBeansRedEnvelopType"));
		if (g != null) {
			o.put("goodsId", (long) num(g.get("id")));
			o.put("goodsCount", goodsCount);
		} else {
			o.put("redEnvelopCounts", packets);
			o.put("goldBeansSumCount", packetBeans);
		}
		o.put("orderAmount", Math.round(sum * 100) / 100.0);
		o.put("goldBeansCount", gold);
		o.put("silverBeansCount", silverUsed);
		o.put("accountAmount", yuan);
		o.put("payAmount", rest);
		o.put("orderType", rest > 0 ? 1 : 2);
		if (rest == 0) {
			settleOrder(o, "0");
		}
		Map<String, Object> d = limitData();
		d.put("returnCode", 0);
		d.put("orderInfo", orderView(o));
		return reply(0, "", d);
	}

	/**
	 * Settles a red-packet order once: paid (tradeResult 0) takes the beans, silver and balance it
	 * uses and delivers it (goods into the vault, a bean packet ready to send); else it fails.
	 */
	boolean settleOrder(Map<String, Object> o, String tradeResult) {
		synchronized (o) {
			if (!"unpaid".equals(o.get("state"))) {
				return "paid".equals(o.get("state"));
			}
			if (!"0".equals(tradeResult)) {
				o.put("state", "1".equals(tradeResult) ? "failed" : "cancelled");
				return false;
			}
			Map<String, Object> a = account(o.get("userId"));
			double fromBalance = num(o.get("goldBeansCount")) / BEANS_PER_YUAN + num(o.get("accountAmount"));
			if (fromBalance > amount(a) + 0.0001 || num(o.get("silverBeansCount")) > silver(a)) {
				o.put("state", "failed");
				return false;
			}
			addAmount(a, -fromBalance);
			a.put("silverbean", silver(a) - (long) num(o.get("silverBeansCount")));
			if ("1".equals(o.get("redEnvelopType"))) {
				Map<String, Object> g = goods(o.get("goodsId"));
				g.put("storage", (long) num(g.get("storage")) - (long) num(o.get("goodsCount")));
				addToVault(str(o.get("userId")), o.get("goodsId"), (long) num(o.get("goodsCount")));
				o.put("orderType", "3");
			}
			o.put("state", "paid");
			return true;
		}
	}

	/** the order as the app reads it (RedPacketOrderInfo) */
	Map<String, Object> orderView(Map<String, Object> o) {
		Map<String, Object> v = new LinkedHashMap<String, Object>();
		for (String k : new String[] { "orderNo", "userId", "redEnvelopType", "goldBeansRedEnvelopType", "orderType",
				"orderTimeStr", "payType" }) {
			if (o.get(k) != null) {
				v.put(k, str(o.get(k)));
			}
		}
		for (String k : new String[] { "goodsId", "goodsCount", "goldBeansCount", "silverBeansCount", "redEnvelopCounts",
				"goldBeansSumCount" }) {
			if (o.get(k) != null) {
				v.put(k, (long) num(o.get(k)));
			}
		}
		for (String k : new String[] { "orderAmount", "payAmount", "accountAmount" }) {
			v.put(k, num(o.get(k)));
		}
		v.put("flag", "paid".equals(o.get("state")) ? "1" : "0");
		if (o.get("goodsId") != null) {
			Map<String, Object> g = goods(o.get("goodsId"));
			if (g != null) {
				v.put("goods", goodsView(g));
				v.put("goodsInfo", goodsView(g));
			}
		}
		return v;
	}

	private String orderDetail(JsonObject c) {
		Map<String, Object> o = find("rp_orders", "orderNo", get(c, "orderNo"));
		awaitResult(o);
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		if (o == null) {
			d.put("returnCode", "1");
			d.put("returnMsg", "订单不存在");
			return reply(0, "订单不存在", d);
		}
		if (!"paid".equals(o.get("state"))) {
			d.put("returnCode", "1");
			d.put("returnMsg", "订单未支付");
			d.put("orderInfo", orderView(o));
			return reply(0, "订单未支付", d);
		}
		d.put("returnCode", "0");
		d.put("orderInfo", orderView(o));
		Map<String, Object> g = o.get("goodsId") == null ? null : goods(o.get("goodsId"));
		if (g != null) {
			d.put("goodsInfo", goodsView(g));
		}
		return reply(0, "", d);
	}

	/** the card payment of what an order leaves: UnionPay tn or the CCB page */
	private String orderPay(JsonObject c) throws Exception {
		Map<String, Object> o = find("rp_orders", "orderNo", get(c, "orderNo"));
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		int payType = (int) num(get(c, "payType"));
		String error = o == null ? "订单不存在" : !"unpaid".equals(o.get("state")) ? "订单状态不正确"
				: checkLimit(str(o.get("userId")), payType, num(o.get("payAmount")));
		if (error != null) {
			d.put("returnCode", 1);
			d.put("returnMsg", error);
			return reply(0, error, d);
		}
		d.put("returnCode", 0);
		d.put("returnMsg", "");
		channelData(d, o, payType);
		return reply(0, "", d);
	}

	private String orderPayResult(JsonObject c) {
		Map<String, Object> o = find("rp_orders", "orderNo", get(c, "orderNo"));
		if (o == null) {
			return reply(-1, "订单不存在", null);
		}
		settleOrder(o, get(c, "tradeResult"));
		return reply(0, "", null);
	}

	/** the paid goods orders of a user, newest first (plain GET: RedPacketBeanExchangeHistoryResponse) */
	@SuppressWarnings("unchecked")
	private String exchangeHistory(Request r) {
		String id = r.param("userId");
		List<Object> h = new ArrayList<Object>();
		List<Object> l = store.list("rp_orders");
		synchronized (l) {
			for (Object x : l) {
				Map<String, Object> o = (Map<String, Object>) x;
				if (str(o.get("userId")).equals(id) && "paid".equals(o.get("state")) && "1".equals(o.get("redEnvelopType"))) {
					h.add(0, orderView(o));
				}
			}
		}
		return plainPage(r, h);
	}

	// ---------------------------------------------------------------- vault and extraction

	@SuppressWarnings("unchecked")
	Map<String, Object> vaultRow(String userId, Object goodsId) {
		List<Object> l = store.list("rp_vault");
		synchronized (l) {
			for (Object x : l) {
				Map<String, Object> v = (Map<String, Object>) x;
				if (str(v.get("userId")).equals(userId) && str(v.get("goodsId")).equals(str(goodsId))) {
					return v;
				}
			}
		}
		return null;
	}

	void addToVault(String userId, Object goodsId, long count) {
		synchronized (store.list("rp_vault")) {
			Map<String, Object> v = vaultRow(userId, goodsId);
			if (v == null) {
				v = new LinkedHashMap<String, Object>();
				v.put("userId", userId);
				v.put("goodsId", (long) num(goodsId));
				v.put("goodsCount", 0L);
				store.list("rp_vault").add(v);
			}
			v.put("goodsCount", (long) num(v.get("goodsCount")) + count);
		}
	}

	/** takes count goods out of a user's vault; false when there are not so many */
	boolean takeFromVault(String userId, Object goodsId, long count) {
		synchronized (store.list("rp_vault")) {
			Map<String, Object> v = vaultRow(userId, goodsId);
			if (v == null || count < 1 || num(v.get("goodsCount")) < count) {
				return false;
			}
			v.put("goodsCount", (long) num(v.get("goodsCount")) - count);
			if (num(v.get("goodsCount")) == 0) {
				store.list("rp_vault").remove(v);
			}
			return true;
		}
	}

	/** the goods in a user's vault (RedPacketProduct rows) */
	@SuppressWarnings("unchecked")
	private String vault(JsonObject c) {
		String id = userid(c);
		List<Object> all = new ArrayList<Object>();
		List<Object> l = store.list("rp_vault");
		synchronized (l) {
			for (Object x : l) {
				Map<String, Object> v = (Map<String, Object>) x;
				Map<String, Object> g = goods(v.get("goodsId"));
				if (str(v.get("userId")).equals(id) && g != null) {
					Map<String, Object> p = new LinkedHashMap<String, Object>();
					p.put("goodsId", (long) num(v.get("goodsId")));
					p.put("goodsCount", (long) num(v.get("goodsCount")));
					p.put("goods", goodsView(g));
					all.add(p);
				}
			}
		}
		return listReply(c, "virtualGoodsList", all);
	}

	/** the form of extracting goods: the goods and the default address (flag 3: no address yet) */
	private String extract(JsonObject c) {
		String userId = first(c, "userId", "userid");
		Map<String, Object> g = goods(get(c, "goodsId"));
		long count = (long) num(get(c, "goodsCount"));
		Map<String, Object> v = vaultRow(userId, get(c, "goodsId"));
		if (g == null || v == null || count < 1 || count > num(v.get("goodsCount"))) {
			return reply(4, "金库中没有这么多宝贝", null);
		}
		Map<String, Object> addr = defaultAddressOf(userId);
		if (addr == null) {
			return reply(3, "请先添加收货地址", null);
		}
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("goodsInfo", goodsView(g));
		d.put("addressInfo", addressView(addr));
		d.put("goodsCount", String.valueOf(count));
		return reply(0, "", d);
	}

	private String confirmExtract(JsonObject c) {
		String userId = first(c, "userId", "userid");
		Map<String, Object> g = goods(get(c, "goodsId"));
		long count = (long) num(get(c, "goodsCount"));
		Map<String, Object> addr = find("rp_addresses", "customerAddressId", get(c, "customerAddressId"));
		if (addr == null || !str(addr.get("userId")).equals(userId)) {
			return reply(3, "收货地址不存在", null);
		}
		if (g == null || !takeFromVault(userId, get(c, "goodsId"), count)) {
			return reply(4, "金库中没有这么多宝贝", null);
		}
		Map<String, Object> o = newOrder("rp_extracts", "TQ", userId);
		o.put("state", "paid");
		o.put("goodsId", (long) num(g.get("id")));
		o.put("goodsCount", count);
		o.put("orderTypeDesc", "等待发货");
		o.put("customerAddressId", addr.get("customerAddressId"));
		o.put("delivery", get(c, "delivery"));
		o.put("invoiceCompany", get(c, "invoiceCompany"));
		o.put("invoiceDesc", get(c, "invoiceDesc"));
		o.put("message", get(c, "message"));
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("goodsInfo", goodsView(g));
		d.put("addressInfo", addressView(addr));
		d.put("goldOrderInfo", extractView(o));
		return reply(0, "提取成功", d);
	}

	Map<String, Object> extractView(Map<String, Object> o) {
		Map<String, Object> v = new LinkedHashMap<String, Object>();
		v.put("orderNo", o.get("orderNo"));
		v.put("orderTimeStr", o.get("orderTimeStr"));
		v.put("orderTypeDesc", o.get("orderTypeDesc"));
		v.put("goodsCount", (long) num(o.get("goodsCount")));
		Map<String, Object> g = goods(o.get("goodsId"));
		if (g != null) {
			v.put("goods", goodsView(g));
		}
		return v;
	}

	@SuppressWarnings("unchecked")
	private String extractHistory(Request r) {
		String id = r.param("userId");
		List<Object> h = new ArrayList<Object>();
		List<Object> l = store.list("rp_extracts");
		synchronized (l) {
			for (Object x : l) {
				Map<String, Object> o = (Map<String, Object>) x;
				if (str(o.get("userId")).equals(id)) {
					h.add(0, extractView(o));
				}
			}
		}
		// a page past the last one (the history has become shorter since) is no page
		if (num(r.param("pageNO")) > pages(h.size())) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("returnCode", 1);
			m.put("returnMsg", "没有更多数据");
			return plain(m);
		}
		return plainPage(r, h);
	}

	// ---------------------------------------------------------------- delivery addresses

	@SuppressWarnings("unchecked")
	List<Map<String, Object>> addressesOf(String userId) {
		List<Map<String, Object>> r = new ArrayList<Map<String, Object>>();
		List<Object> l = store.list("rp_addresses");
		synchronized (l) {
			for (Object x : l) {
				Map<String, Object> a = (Map<String, Object>) x;
				if (str(a.get("userId")).equals(userId)) {
					r.add(a);
				}
			}
		}
		return r;
	}

	Map<String, Object> defaultAddressOf(String userId) {
		List<Map<String, Object>> l = addressesOf(userId);
		for (Map<String, Object> a : l) {
			if (DEFAULT_ADDRESS.equals(str(a.get("addressType")))) {
				return a;
			}
		}
		return l.isEmpty() ? null : l.get(0);
	}

	static Map<String, Object> addressView(Map<String, Object> a) {
		Map<String, Object> v = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : a.entrySet()) {
			v.put(e.getKey(), e.getValue() == null ? null : str(e.getValue()));
		}
		v.put("detailAddress", str(a.get("province")) + str(a.get("city")) + str(a.get("address")));
		return v;
	}

	private String addresses(Request r) {
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> a : addressesOf(r.param("userId"))) {
			l.add(addressView(a));
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("addressList", l);
		return plain(m);
	}

	/** the checks the server makes on an address: every field there, phone, postcode and email well formed */
	static String addressError(JsonObject c) {
		for (String k : new String[] { "customerName", "phoneNumber", "postCode", "province", "city", "address" }) {
			if (empty(get(c, k))) {
				return "请填写完整的收货地址";
			}
		}
		if (!get(c, "phoneNumber").matches("^1\\d{10}$")) {
			return "手机号码格式不正确";
		}
		if (!get(c, "postCode").matches("^\\d{6}$")) {
			return "邮政编码格式不正确";
		}
		String email = get(c, "email");
		if (!empty(email) && !email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$")) {
			return "邮箱格式不正确";
		}
		return null;
	}

	private String addAddress(JsonObject c) {
		String userId = userid(c);
		String error = addressError(c);
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		if (empty(userId) || error != null) {
			d.put("returnCode", "1");
			d.put("returnMsg", error);
			return reply(0, error, d);
		}
		Map<String, Object> a = new LinkedHashMap<String, Object>();
		a.put("customerAddressId", String.valueOf(store.nextId("rp_addresses")));
		a.put("id", a.get("customerAddressId"));
		a.put("userId", userId);
		copyAddress(c, a);
		// the first address of a user is the default one
		a.put("addressType", addressesOf(userId).isEmpty() ? DEFAULT_ADDRESS : OTHER_ADDRESS);
		store.list("rp_addresses").add(a);
		d.put("returnCode", "0");
		d.put("addressInfo", addressView(a));
		return reply(0, "添加成功", d);
	}

	static void copyAddress(JsonObject c, Map<String, Object> a) {
		for (String k : new String[] { "customerName", "phoneNumber", "postCode", "province", "city", "address", "email" }) {
			a.put(k, get(c, k));
		}
	}

	void makeDefault(String userId, Map<String, Object> a) {
		for (Map<String, Object> x : addressesOf(userId)) {
			x.put("addressType", x == a ? DEFAULT_ADDRESS : OTHER_ADDRESS);
		}
	}

	private String updateAddress(JsonObject c) {
		String userId = userid(c);
		Map<String, Object> a = find("rp_addresses", "customerAddressId", get(c, "customerAddressId"));
		String error = a == null || !str(a.get("userId")).equals(userId) ? "收货地址不存在" : addressError(c);
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		if (error != null) {
			d.put("returnCode", "1");
			d.put("returnMsg", error);
			return reply(0, error, d);
		}
		copyAddress(c, a);
		d.put("returnCode", "0");
		d.put("addressInfo", addressView(a));
		return reply(0, "修改成功", d);
	}

	private String defaultAddress(JsonObject c) {
		String userId = userid(c);
		Map<String, Object> a = find("rp_addresses", "customerAddressId", get(c, "customerAddressId"));
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		if (a == null || !str(a.get("userId")).equals(userId)) {
			d.put("returnCode", "1");
			return reply(0, "收货地址不存在", d);
		}
		makeDefault(userId, a);
		d.put("returnCode", "0");
		return reply(0, "设置成功", d);
	}

	// ---------------------------------------------------------------- red packets

	/** whether the vault holds the goods a user wants to give (1 enough, 2 too few, -1 bad data) */
	private String checkGive(JsonObject c) {
		long count = (long) num(get(c, "goodsCount"));
		if (count < 1 || goods(get(c, "goodsId")) == null) {
			return reply(-1, "数据有误", null);
		}
		Map<String, Object> v = vaultRow(userid(c), get(c, "goodsId"));
		if (v == null || num(v.get("goodsCount")) < count) {
			return reply(2, "输入数量超过当前的数量", null);
		}
		return reply(1, "库存充足", null);
	}

	/** a packet row, newly added to rp_packets */
	Map<String, Object> newPacket(JsonObject c, String goodsType) {
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		long id = store.nextId("rp_packets");
		p.put("id", String.valueOf(id));
		p.put("sendUserid", first(c, "sendUserid", "userid"));
		p.put("receiveUserid", empty(get(c, "receiveUserid")) ? null : get(c, "receiveUserid"));
		p.put("groupId", empty(get(c, "groupId")) ? null : get(c, "groupId"));
		p.put("goodsType", goodsType);
		p.put("redname", get(c, "redname"));
		p.put("sendmessageContent", get(c, "sendmessageContent"));
		p.put("createDateStr", now());
		p.put("successfulState", "0");
		p.put("claims", new ArrayList<Object>());
		return p;
	}

	/** a packet of gold goods for one friend: the goods leave the sender's vault */
	private String makeProductPacket(JsonObject c) {
		String sender = first(c, "sendUserid", "userid");
		long count = (long) num(get(c, "goodsCount"));
		if (empty(get(c, "receiveUserid")) || goods(get(c, "goodsId")) == null) {
			return reply(-1, "数据有误", null);
		}
		if (!takeFromVault(sender, get(c, "goodsId"), count)) {
			return reply(-1, "金库中没有这么多宝贝", null);
		}
		Map<String, Object> p = newPacket(c, "1");
		p.put("goodsId", (long) num(get(c, "goodsId")));
		p.put("goodsCount", count);
		p.put("goldBeansRedEnvelopType", "2");
		p.put("redtotalnumber", 1L);
		p.put("shares", new ArrayList<Object>(java.util.Collections.singletonList(count)));
		store.list("rp_packets").add(p);
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("id", p.get("id"));
		return reply(1, "", d);
	}

	/**
	 * A packet of gold (goodsType 2) or silver (6) beans, standard (goldBeansRedEnvelopType 2:
	 * equal shares) or lucky (1: random shares of at least one bean). Gold packets use a paid,
	 * unused red-packet order of the same total and number; silver ones take the sender's silver.
	 */
	@SuppressWarnings("unchecked")
	private String makeBeanPacket(JsonObject c) {
		String sender = first(c, "sendUserid", "userid");
		String goodsType = "6".equals(get(c, "goodsType")) ? "6" : "2";
		long total = (long) num(get(c, "totalvenosa"));
		int number = (int) num(get(c, "redtotalnumber"));
		boolean lucky = "1".equals(get(c, "goldBeansRedEnvelopType"));
		if (total < 1 || number < 1 || total < number) {
			return reply(-1, "红包金额有误", null);
		}
		if (empty(get(c, "receiveUserid")) && empty(get(c, "groupId"))) {
			return reply(-1, "请选择好友或群", null);
		}
		if ("2".equals(goodsType)) {
			Map<String, Object> order = null;
			List<Object> l = store.list("rp_orders");
			synchronized (l) {
				for (Object x : l) {
					Map<String, Object> o = (Map<String, Object>) x;
					if (str(o.get("userId")).equals(sender) && "2".equals(str(o.get("redEnvelopType")))
							&& "paid".equals(o.get("state")) && o.get("packetId") == null
							&& num(o.get("goldBeansSumCount")) == total && num(o.get("redEnvelopCounts")) == number) {
						order = o;
						break;
					}
				}
			}
			if (order == null) {
				return reply(-1, "请先支付红包订单", null);
			}
			Map<String, Object> p = beanPacket(c, goodsType, total, number, lucky);
			order.put("packetId", p.get("id"));
			return packetMade(p);
		}
		Map<String, Object> a = account(sender);
		synchronized (a) {
			if (silver(a) < total) {
				return reply(-1, "银豆不足", null);
			}
			a.put("silverbean", silver(a) - total);
		}
		return packetMade(beanPacket(c, goodsType, total, number, lucky));
	}

	private String packetMade(Map<String, Object> p) {
		store.list("rp_packets").add(p);
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("id", p.get("id"));
		return reply(1, "", d);
	}

	private Map<String, Object> beanPacket(JsonObject c, String goodsType, long total, int number, boolean lucky) {
		Map<String, Object> p = newPacket(c, goodsType);
		p.put("totalvenosa", total);
		p.put("redtotalnumber", (long) number);
		p.put("goldBeansRedEnvelopType", lucky ? "1" : "2");
		p.put("shares", shares(total, number, lucky));
		return p;
	}

	/** splits total into number shares: equal (the rest to the first ones) or random, each at least 1 */
	List<Object> shares(long total, int number, boolean lucky) {
		List<Object> l = new ArrayList<Object>();
		long left = total;
		for (int i = 0; i < number; i++) {
			int rest = number - i;
			long share;
			if (rest == 1) {
				share = left;
			} else if (lucky) {
				long max = Math.max(1, Math.min(left - (rest - 1), 2 * left / rest));
				share = 1 + (long) (random.nextDouble() * max);
				share = Math.min(share, left - (rest - 1));
			} else {
				share = total / number + (i < total % number ? 1 : 0);
			}
			l.add(share);
			left -= share;
		}
		return l;
	}

	/** the app reports that the packet message went out (successfulState 1) or not (-1) */
	private String packetSent(JsonObject c) {
		Map<String, Object> p = find("rp_packets", "id", get(c, "id"));
		if (p == null) {
			return reply(-9, "数据不存在", null);
		}
		p.put("successfulState", get(c, "successfulState"));
		p.put("sendTime", get(c, "sendTime"));
		return reply("1".equals(get(c, "successfulState")) ? 1 : 6, "", null);
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> claims(Map<String, Object> p) {
		return (List<Map<String, Object>>) (List<?>) p.get("claims");
	}

	static Map<String, Object> claimOf(Map<String, Object> p, String userId) {
		for (Map<String, Object> cl : claims(p)) {
			if (str(cl.get("userid")).equals(userId)) {
				return cl;
			}
		}
		return null;
	}

	/**
	 * One claim of a packet by userId: the next share, credited to the claimant (beans to the
	 * balance, silver beans, goods to the vault). Answers the share, or null with the reason in
	 * why[0]: "mine" not the receiver, "again" claimed before, "gone" none left.
	 */
	Long claim(Map<String, Object> p, String userId, String[] why) {
		synchronized (p) {
			boolean forGroup = p.get("groupId") != null;
			if (str(p.get("sendUserid")).equals(userId) || (!forGroup && !str(p.get("receiveUserid")).equals(userId))) {
				why[0] = "mine";
				return null;
			}
			if (claimOf(p, userId) != null) {
				why[0] = "again";
				return null;
			}
			@SuppressWarnings("unchecked")
			List<Object> shares = (List<Object>) p.get("shares");
			if (claims(p).size() >= shares.size()) {
				why[0] = "gone";
				return null;
			}
			long share = (long) num(shares.get(claims(p).size()));
			Map<String, Object> cl = new LinkedHashMap<String, Object>();
			cl.put("userid", userId);
			cl.put("amount", share);
			cl.put("time", now());
			claims(p).add(cl);
			Map<String, Object> a = account(userId);
			if ("1".equals(p.get("goodsType"))) {
				addToVault(userId, p.get("goodsId"), share);
			} else if ("6".equals(p.get("goodsType"))) {
				a.put("silverbean", silver(a) + share);
			} else {
				addAmount(a, share / (double) BEANS_PER_YUAN);
			}
			return share;
		}
	}

	private String claimProduct(JsonObject c) {
		Map<String, Object> p = find("rp_packets", "id", get(c, "id"));
		if (p == null || !"1".equals(p.get("goodsType"))) {
			return reply(-9, "红包不存在", null);
		}
		String[] why = new String[1];
		Long n = claim(p, get(c, "receiveUserid"), why);
		if (n == null) {
			return reply("again".equals(why[0]) ? -2 : -1, "again".equals(why[0]) ? "产品已经被领取过了" : "不能领取该红包", null);
		}
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("goodsCount", String.valueOf(n));
		d.put("goods", goodsView(goods(p.get("goodsId"))));
		return reply(1, "领取成功，宝贝已存入金库", d);
	}

	private String claimStandard(JsonObject c) {
		Map<String, Object> p = find("rp_packets", "id", get(c, "id"));
		if (p == null || "1".equals(p.get("goodsType"))) {
			return reply(-9, "红包不存在", null);
		}
		String[] why = new String[1];
		Long n = claim(p, get(c, "receiveUserid"), why);
		if (n == null) {
			return reply("again".equals(why[0]) ? -6 : -1, "again".equals(why[0]) ? "已经领取过了" : "不能领取该红包", null);
		}
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("order", n);
		return reply(1, "领取成功", d);
	}

	private String claimLucky(JsonObject c) {
		Map<String, Object> p = find("rp_packets", "id", first(c, "redId", "id"));
		if (p == null || "1".equals(p.get("goodsType"))) {
			return reply(-9, "红包不存在", null);
		}
		String[] why = new String[1];
		Long n = claim(p, get(c, "receiveUserid"), why);
		if (n == null) {
			int flag = "again".equals(why[0]) ? -2 : "gone".equals(why[0]) ? -3 : -1;
			return reply(flag, flag == -3 ? "红包已经送完了" : "不能领取该红包", null);
		}
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("order", n);
		return reply(1, "领取成功", d);
	}

	/**
	 * The silver-bean giveaway of an activity (rp_giveaways, by id): each user once, while it is
	 * on, started and not over. 1 with the silver, -2 taken before (none left for this user), -3 all
	 * taken, -6 off, -7 not started.
	 */
	private String claimGiveaway(JsonObject c) {
		Map<String, Object> g = find("rp_giveaways", "id", first(c, "redId", "id"));
		String userId = get(c, "receiveUserid");
		if (g == null || "0".equals(str(g.get("online")))) {
			return reply(-6, "活动已下线", null);
		}
		String now = now();
		if (now.compareTo(str(g.get("activitieStartStr"))) < 0) {
			return reply(-7, "活动未开始", null);
		}
		if (!empty(str(g.get("activitieEndStr"))) && now.compareTo(str(g.get("activitieEndStr"))) > 0) {
			return reply(-6, "活动已结束", null);
		}
		synchronized (g) {
			@SuppressWarnings("unchecked")
			List<Object> takers = (List<Object>) g.get("takers");
			if (takers == null) {
				takers = new ArrayList<Object>();
				g.put("takers", takers);
			}
			if (takers.contains(userId)) {
				return reply(-2, "您已经领取过了", null);
			}
			long per = (long) num(g.get("perUser"));
			long left = (long) num(g.get("remaining"));
			if (left < per || per < 1) {
				return reply(-3, "来晚了，银豆已被抢光", null);
			}
			g.put("remaining", left - per);
			takers.add(userId);
			Map<String, Object> a = account(userId);
			a.put("silverbean", silver(a) + per);
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("silver", String.valueOf(per));
			return reply(1, "领取成功", d);
		}
	}

	/** the claimant's thank-you message to the sender */
	private String thank(JsonObject c) {
		Map<String, Object> p = find("rp_packets", "id", first(c, "id", "redId"));
		String text = get(c, "receivemessageContent");
		Map<String, Object> cl = p == null ? null : claimOf(p, get(c, "receiveUserid"));
		if (cl == null || empty(text)) {
			return reply(-1, "留言失败", null);
		}
		cl.put("message", text);
		return reply(1, "留言成功", null);
	}

	/** a packet as the lists read it (RedPacketProductSend / RedPackReceiveJinDouBean) */
	@SuppressWarnings("unchecked")
	Map<String, Object> packetView(Map<String, Object> p, String viewer) {
		Map<String, Object> v = new LinkedHashMap<String, Object>();
		v.put("id", p.get("id"));
		v.put("redId", p.get("id"));
		v.put("sendUserid", p.get("sendUserid"));
		v.put("receiveUserid", p.get("receiveUserid") == null ? "" : p.get("receiveUserid"));
		v.put("groupId", p.get("groupId") == null ? 0 : (long) num(p.get("groupId")));
		v.put("goodsType", (long) num(p.get("goodsType")));
		v.put("goldBeansRedEnvelopType", (long) num(p.get("goldBeansRedEnvelopType")));
		v.put("redname", p.get("redname"));
		v.put("sendmessageContent", p.get("sendmessageContent"));
		v.put("createDate", p.get("createDateStr"));
		v.put("createDateStr", p.get("createDateStr"));
		List<Object> shares = (List<Object>) p.get("shares");
		long total = 0;
		for (Object x : shares) {
			total += (long) num(x);
		}
		long got = 0;
		for (Map<String, Object> cl : claims(p)) {
			got += (long) num(cl.get("amount"));
		}
		// the app shows totalvenosa + receivingamountvenosa: what is left and what was taken
		v.put("totalvenosa", "1".equals(p.get("goodsType")) ? 0 : total - got);
		v.put("redtotalnumber", (long) shares.size());
		v.put("rednumber", (long) claims(p).size());
		v.put("receivingamountvenosa", got);
		v.put("numberCount", (long) shares.size());
		Map<String, Object> mine = viewer == null ? null : claimOf(p, viewer);
		boolean done = claims(p).size() >= shares.size();
		v.put("receivingState", mine != null || (viewer == null && done) ? 2 : 1);
		if (mine != null) {
			v.put("getTimeStr", mine.get("time"));
			v.put("receivemessageContent", mine.get("message"));
			v.put("receivingamountvenosa", (long) num(mine.get("amount")));
			v.put("totalvenosa", 0L);
		}
		Map<String, Object> sender = userRow(str(p.get("sendUserid")));
		if (sender != null) {
			v.put("relname", sender.get("relname"));
			v.put("headimage", sender.get("headimage"));
		}
		if (p.get("goodsId") != null) {
			v.put("goodsId", (long) num(p.get("goodsId")));
			v.put("goodsCount", (long) num(p.get("goodsCount")));
			v.put("goods", goodsView(goods(p.get("goodsId"))));
		}
		return v;
	}

	@SuppressWarnings("unchecked")
	Map<String, Object> userRow(String userid) {
		for (Object o : store.list("users")) {
			Map<String, Object> u = (Map<String, Object>) o;
			if (userid.equals(str(u.get("userid")))) {
				return u;
			}
		}
		return null;
	}

	/** the packets of a kind a user has claimed, newest first */
	@SuppressWarnings("unchecked")
	private String received(JsonObject c, String goodsType, String key) {
		String id = userid(c);
		List<Object> all = new ArrayList<Object>();
		List<Object> l = store.list("rp_packets");
		synchronized (l) {
			for (Object x : l) {
				Map<String, Object> p = (Map<String, Object>) x;
				if (goodsType.equals(p.get("goodsType")) && claimOf(p, id) != null) {
					all.add(0, packetView(p, id));
				}
			}
		}
		return listReply(c, key, all);
	}

	/** the packets of a kind a user has sent, newest first */
	@SuppressWarnings("unchecked")
	private String sent(JsonObject c, String goodsType, String key) {
		String id = userid(c);
		List<Object> all = new ArrayList<Object>();
		List<Object> l = store.list("rp_packets");
		synchronized (l) {
			for (Object x : l) {
				Map<String, Object> p = (Map<String, Object>) x;
				if (goodsType.equals(p.get("goodsType")) && str(p.get("sendUserid")).equals(id)) {
					Map<String, Object> v = packetView(p, null);
					// a packet to one friend is shown with the friend's name
					Map<String, Object> to = p.get("receiveUserid") == null ? null : userRow(str(p.get("receiveUserid")));
					if (to != null) {
						v.put("relname", to.get("relname"));
						v.put("headimage", to.get("headimage"));
					}
					all.add(0, v);
				}
			}
		}
		return listReply(c, key, all);
	}

	/** a page of a plain GET list (pageNO) with the number of pages */
	private String plainPage(Request r, List<Object> all) {
		int page = Math.max(1, (int) num(r.param("pageNO")));
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("returnCode", 0);
		m.put("totalPages", pages(all.size()));
		m.put("returnMsg", "");
		m.put("data", page(all, page));
		return plain(m);
	}

	private String listReply(JsonObject c, String key, List<Object> all) {
		int page = Math.max(1, (int) num(get(c, "pageNumber")));
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put(key, page(all, page));
		d.put("totalPages", pages(all.size()));
		return reply(1, "", d);
	}

	/** who claimed how much of a packet, with the totals */
	private String claimDetail(JsonObject c) {
		Map<String, Object> p = find("rp_packets", "id", first(c, "redId", "id"));
		if (p == null) {
			return reply(-9, "红包不存在", null);
		}
		List<Object> rows = new ArrayList<Object>();
		long got = 0;
		for (Map<String, Object> cl : claims(p)) {
			Map<String, Object> v = packetView(p, str(cl.get("userid")));
			Map<String, Object> u = userRow(str(cl.get("userid")));
			v.put("receiveUserid", cl.get("userid"));
			v.put("relname", u == null ? str(cl.get("userid")) : u.get("relname"));
			v.put("headimage", u == null ? "" : u.get("headimage"));
			rows.add(v);
			got += (long) num(cl.get("amount"));
		}
		Map<String, Object> v = packetView(p, null);
		Map<String, Object> total = new LinkedHashMap<String, Object>();
		total.put("receivingamountvenosa", String.valueOf(got));
		total.put("totalvenosa", String.valueOf((long) num(v.get("totalvenosa"))));
		total.put("rednumber", String.valueOf(claims(p).size()));
		total.put("redtotalnumber", String.valueOf(v.get("redtotalnumber")));
		int page = Math.max(1, (int) num(get(c, "pageNumber")));
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("randomluckyList", page(rows, page));
		d.put("totalPages", pages(rows.size()));
		d.put("queryReceivetotal", total);
		return reply(1, "", d);
	}

	// ---------------------------------------------------------------- helpers

	interface ContentHandler {
		String handle(JsonObject content) throws Exception;
	}

	/** a route whose request is the encrypted envelope of GetEncryptServiceTask.packageParams */
	static Backend.Handler enc(ContentHandler h) {
		return r -> h.handle(content(r));
	}

	/** the "content" object of an encrypted request (the envelope is the networking part's Envelope) */
	static JsonObject content(Request r) throws Exception {
		if (r.param("content") == null) {
			return new JsonObject();
		}
		JsonElement e = JsonParser.parseString(Envelope.open(r));
		if (e.isJsonObject() && e.getAsJsonObject().has("content") && e.getAsJsonObject().get("content").isJsonObject()) {
			return e.getAsJsonObject().getAsJsonObject("content");
		}
		return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	/** an encrypted answer {flag, message, data} */
	static String reply(int flag, String message, Object data) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("flag", flag);
		m.put("message", message == null ? "" : message);
		if (data != null) {
			m.put("data", data);
		}
		try {
			return Envelope.seal(GSON.toJson(m));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String plain(Object o) {
		return GSON.toJson(o);
	}

	static String get(JsonObject c, String key) {
		JsonElement e = c.get(key);
		return e == null || e.isJsonNull() ? null : (e.isJsonPrimitive() ? e.getAsString() : e.toString());
	}

	static String first(JsonObject c, String... keys) {
		for (String k : keys) {
			if (get(c, k) != null) {
				return get(c, k);
			}
		}
		return null;
	}

	static String userid(JsonObject c) {
		return first(c, "userid", "userId");
	}

	static String str(Object o) {
		if (o instanceof Double && (Double) o == Math.rint((Double) o)) {
			return String.valueOf(((Double) o).longValue());
		}
		return o == null ? "" : String.valueOf(o);
	}

	static double num(Object o) {
		if (o instanceof Number) {
			return ((Number) o).doubleValue();
		}
		try {
			return o == null ? 0 : Double.parseDouble(String.valueOf(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static boolean empty(String v) {
		return v == null || v.trim().isEmpty();
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** a new order row in the named list, with its number and time */
	Map<String, Object> newOrder(String list, String prefix, String userId) {
		Map<String, Object> o = new LinkedHashMap<String, Object>();
		long id = store.nextId(list);
		o.put("id", id);
		o.put("orderNo", prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", id));
		o.put("userId", userId);
		o.put("state", "unpaid");
		o.put("orderTimeStr", now());
		store.list(list).add(o);
		return o;
	}

	/** the first row of a list whose key equals value */
	@SuppressWarnings("unchecked")
	Map<String, Object> find(String list, String key, Object value) {
		List<Object> l = store.list(list);
		synchronized (l) {
			for (Object x : l) {
				Map<String, Object> o = (Map<String, Object>) x;
				if (value != null && str(o.get(key)).equals(str(value))) {
					return o;
				}
			}
		}
		return null;
	}
}
