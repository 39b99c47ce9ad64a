/*
 * Stand-in for the app's HTTP backend, friend-circle part: posts ("circlePosts": id, rdUserid,
 * rdTitle, rdImage (comma-separated paths), createTime, wPublic, productType, productContext),
 * their comments ("circleComments": dynamicId, commentsId (the commenter), replyId, commentsContent,
 * commentsDate), the cover pictures ("circleCovers": userid → path), the friend news poll, group
 * news ("groupDynamics"), the events list ("activities"), the invite activity ("inviteActivity":
 * stagesNumber; "inviteStages"; "inviteWinners") and the prizes ("prizes": jifenFlowId, userid,
 * prizeName, stagesNumber, createDate, state 0/1). Seeded from data-circle.json; users are the
 * store's "users", friends its "friendships" rows and friend requests its "friendRequests" rows
 * {from, to, time} (the friends part's); with no friendships at all every user sees every post.
 */
package standin.endpoints;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.Backend;
import standin.Request;
import standin.Store;

public class CircleEndpoints implements Backend.Part {

	private final Gson gson = new GsonBuilder().serializeNulls().create();
	private Store store;

	@Override
	public void register(Backend b) {
		store = b.store;

		// --- posts ---
		b.route("otos/chat/friendscircle", r -> page(r, visiblePosts(r.param("rdUserid"))));
		b.route("otos/chat/getMyQueryStatuts", r -> page(r, postsOf(r.param("rdUserid"))));
		Backend.Handler publish = r -> {
			// multipart parts fileUpload0 … fileUploadN (the URL names N), text in rdTitle
			String userid = r.param("rdUserid");
			if (user(userid) == null) {
				return arr(code(0));
			}
			String title = r.param("rdTitle") == null ? "" : r.param("rdTitle");
			long id = store.nextId("circlePosts");
			StringBuilder images = new StringBuilder();
			for (int i = 0; i < 9; i++) {
				if (r.files.containsKey("fileUpload" + i)) {
					if (images.length() > 0) {
						images.append(',');
					}
					images.append("/upload/dynamic/").append(id).append('_').append(i).append(".jpg");
				}
			}
			if (title.isEmpty() && images.length() == 0) {
				return arr(code(0));
			}
			Map<String, Object> post = new LinkedHashMap<String, Object>();
			post.put("id", String.valueOf(id));
			post.put("rdUserid", Long.parseLong(userid.trim()));
			post.put("rdTitle", title);
			post.put("rdImage", images.toString());
			post.put("createTime", now());
			post.put("wPublic", parseInt(r.param("wPublic"), 1));
			post.put("productType", 0);
			post.put("productContext", null);
			posts().add(post);
			return arr(code(1));
		};
		b.route("otos/oto/inter/releaseDynamic", publish);
		for (int i = 0; i < 9; i++) {
			b.route("otos/oto/inter/releaseDynamic" + i, publish);
		}
		b.route("otos/oto/inter/deleteFriendStringDynamic", r -> {
			Map<String, Object> post = post(r.param("dynamicId"));
			if (post == null) {
				return arr(code(0));
			}
			posts().remove(post);
			synchronized (comments()) {
				comments().removeIf(c -> String.valueOf(c.get("dynamicId")).equals(post.get("id")));
			}
			return arr(code(1));
		});
		b.route("otos/oto/inter/insertCommentst", r -> {
			Map<String, Object> post = post(r.param("dynamicId"));
			String content = r.param("commentsContent");
			if (post == null || user(r.param("commentsId")) == null || content == null || content.trim().isEmpty()) {
				return arr(code(0));
			}
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("dynamicId", post.get("id"));
			c.put("commentsId", r.param("commentsId").trim());
			c.put("replyId", r.param("replyId"));
			c.put("commentsContent", content);
			c.put("commentsDate", now());
			comments().add(c);
			return arr(code(1));
		});
		b.route("otos/chat/updateDynamicbackGroundImage", r -> {
			// encrypted {"content":{"userid":…}} with the picture in part "photo"
			JsonObject c = content(r);
			String userid = str(c, "userid");
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			if (user(userid) == null || !r.files.containsKey("photo")) {
				m.put("flag", 0);
				return Envelope.seal(gson.toJson(m));
			}
			String path = "/upload/cover/" + userid + "_" + System.currentTimeMillis() + ".jpg";
			store.map("circleCovers").put(userid, path);
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("images", path);
			m.put("flag", 1);
			m.put("data", data);
			return Envelope.seal(gson.toJson(m));
		});

		// --- friend news poll: new friends' posts since friendDynamicDate, new friend requests
		// since friendDate ---
		b.route("otos/oto/inter/monitorGroupFriendsAdd", r -> {
			String userid = r.param("userId");
			String since = r.param("friendDynamicDate");
			int count = 0;
			Map<String, Object> newest = null;
			for (Map<String, Object> p : visiblePosts(userid)) {
				if (!String.valueOf(p.get("rdUserid")).equals(userid) && after(p.get("createTime"), since)) {
					count++;
					if (newest == null) {
						newest = p;
					}
				}
			}
			int friendly = 0;
			synchronized (store.list("friendRequests")) {
				for (Object o : store.list("friendRequests")) {
					Map<?, ?> q = (Map<?, ?>) o;
					if (String.valueOf(q.get("to")).equals(userid) && after(q.get("time"), r.param("friendDate"))) {
						friendly++;
					}
				}
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("friendlyCount", friendly);
			m.put("friendDynamicCount", count);
			m.put("newGroupMemberCount", 0);
			m.put("groupDynamicMessageCount", 0);
			if (newest != null) {
				m.put("friendDynamic", dynamic(newest, userid));
			}
			return arr(m);
		});

		// --- group news, in pages [beginindex, endindex] ---
		b.route("otos/oto/inter/queryGetGroupDic", r -> {
			List<Object> all = new ArrayList<Object>(store.list("groupDynamics"));
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("code", 1);
			m.put("queryGroupDic", slice(all, parseInt(r.param("beginindex"), 0), parseInt(r.param("endindex"), 19)));
			return arr(m);
		});

		// --- events ---
		b.route("otos/coolActivity/getActivityList", r -> {
			List<Object> all = new ArrayList<Object>(store.list("activities"));
			int size = parseInt(r.param("pageSize"), 10);
			int pageNo = parseInt(r.param("pageNo"), 1);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("resCode", 0);
			m.put("resBody", slice(all, (pageNo - 1) * size, pageNo * size - 1));
			return gson.toJson(m);
		});
		b.route("coolActivity/getActivityInfo", r -> {
			// the app names it under "otos//coolActivity/…"
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			for (Object o : store.list("activities")) {
				Map<?, ?> a = (Map<?, ?>) o;
				if (String.valueOf(a.get("id")).equals(r.param("id"))) {
					Map<String, Object> body = new LinkedHashMap<String, Object>();
					body.put("content", a.get("content"));
					m.put("resCode", 0);
					m.put("resBody", body);
					return gson.toJson(m);
				}
			}
			m.put("resCode", 1);
			m.put("resMsg", "活动不存在");
			return gson.toJson(m);
		});
		b.route("otos/oto/act/queryJudgeactivity", r -> {
			Map<String, Object> act = store.map("inviteActivity");
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			boolean open = !Boolean.FALSE.equals(act.get("open"));
			m.put("code", open ? 1 : 0);
			m.put("strCode", open ? "活动进行中" : "本期活动已结束，敬请期待下期活动");
			return gson.toJson(m);
		});
		b.route("otos/oto/act/initializationDatashow", r -> {
			Map<String, Object> u = user(str(content(r), "userid"));
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			if (u == null) {
				m.put("flag", 0);
				m.put("message", "用户不存在");
				return Envelope.seal(gson.toJson(m));
			}
			// this stage's ranking: users by the number of users they invited
			List<Map<String, Object>> ranking = new ArrayList<Map<String, Object>>();
			synchronized (store.list("users")) {
				for (Object o : store.list("users")) {
					Map<?, ?> v = (Map<?, ?>) o;
					int n = invited(v.get("inviteCode")).size();
					if (n > 0) {
						Map<String, Object> e = new LinkedHashMap<String, Object>();
						e.put("relname", v.get("relname"));
						e.put("telepone", v.get("telepone"));
						e.put("headImage", v.get("headimage"));
						e.put("countNumber", n);
						e.put("userid", String.valueOf(v.get("userid")));
						ranking.add(e);
					}
				}
			}
			Collections.sort(ranking, (a, c) -> ((Integer) c.get("countNumber")) - ((Integer) a.get("countNumber")));
			int rank = 0;
			for (int i = 0; i < ranking.size(); i++) {
				if (ranking.get(i).remove("userid").equals(String.valueOf(u.get("userid")))) {
					rank = i + 1;
				}
			}
			Map<String, Object> code = new LinkedHashMap<String, Object>();
			code.put("inviteCode", inviteCode(u));
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("stagesNumber", parseInt(String.valueOf(store.map("inviteActivity").get("stagesNumber")), 1));
			data.put("invitecode", code);
			data.put("weekactivities", ranking);
			data.put("friendsNumber", invited(u.get("inviteCode")).size());
			data.put("currentanking", rank);
			m.put("flag", 1);
			m.put("data", data);
			return Envelope.seal(gson.toJson(m));
		});
		b.route("otos/oto/act/querytheWinners", r -> {
			int stage = parseInt(str(content(r), "stagesNumber"), 0);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			List<Object> winners = new ArrayList<Object>();
			for (Object o : store.list("inviteWinners")) {
				if (parseInt(String.valueOf(((Map<?, ?>) o).get("stagesNumber")), -1) == stage) {
					winners.add(o);
				}
			}
			for (Object o : store.list("inviteStages")) {
				if (parseInt(String.valueOf(((Map<?, ?>) o).get("phaseNumer")), -1) == stage) {
					data.put("weekDate", o);
				}
			}
			data.put("querytheWinners", winners);
			m.put("flag", 1);
			m.put("message", "还没有人中奖，快抓紧机会哦~");
			m.put("data", data);
			return Envelope.seal(gson.toJson(m));
		});
		b.route("otos/oto/act/queryInviteFriends", r -> {
			Map<String, Object> u = user(str(content(r), "userid"));
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			List<Object> friends = new ArrayList<Object>();
			if (u != null) {
				for (Map<?, ?> v : invited(u.get("inviteCode"))) {
					Map<String, Object> e = new LinkedHashMap<String, Object>();
					e.put("relname", v.get("relname"));
					e.put("telepone", v.get("telepone"));
					e.put("headImage", v.get("headimage"));
					friends.add(e);
				}
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("friends", friends);
			m.put("flag", u == null ? 0 : 1);
			m.put("data", data);
			return Envelope.seal(gson.toJson(m));
		});

		// --- prizes ---
		b.route("otos/oto/act/queryMyPrize", r -> {
			String userid = str(content(r), "userid");
			List<Object> mine = new ArrayList<Object>();
			synchronized (store.list("prizes")) {
				for (Object o : store.list("prizes")) {
					if (String.valueOf(((Map<?, ?>) o).get("userid")).equals(userid)) {
						mine.add(0, o);
					}
				}
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("prizes", mine);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("flag", 1);
			m.put("data", data);
			return Envelope.seal(gson.toJson(m));
		});
		b.route("otos/oto/act/exchangePrize", r -> {
			JsonObject c = content(r);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("flag", 0);
			m.put("message", "兑换失败");
			synchronized (store.list("prizes")) {
				for (Object o : store.list("prizes")) {
					@SuppressWarnings("unchecked")
					Map<String, Object> p = (Map<String, Object>) o;
					if (String.valueOf(p.get("jifenFlowId")).equals(str(c, "jifenFlowId"))
							&& String.valueOf(p.get("userid")).equals(str(c, "userid"))) {
						if (parseInt(String.valueOf(p.get("state")), 0) == 1) {
							m.put("message", "该奖品已兑换");
						} else {
							p.put("state", 1);
							m.put("flag", 1);
							m.put("message", "兑换成功");
						}
					}
				}
			}
			return Envelope.seal(gson.toJson(m));
		});
	}

	// --- posts ---

	private List<Map<String, Object>> posts() {
		return store.list("circlePosts");
	}

	private List<Map<String, Object>> comments() {
		return store.list("circleComments");
	}

	private Map<String, Object> post(String id) {
		if (id == null) {
			return null;
		}
		synchronized (posts()) {
			for (Map<String, Object> p : posts()) {
				if (id.trim().equals(String.valueOf(p.get("id")))) {
					return p;
				}
			}
		}
		return null;
	}

	/** a user's own posts, newest first */
	private List<Map<String, Object>> postsOf(String userid) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		synchronized (posts()) {
			for (Map<String, Object> p : posts()) {
				if (String.valueOf(p.get("rdUserid")).equals(userid)) {
					l.add(0, p);
				}
			}
		}
		return l;
	}

	/** the posts a user's circle shows (own and friends'), newest first */
	private List<Map<String, Object>> visiblePosts(String userid) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		synchronized (posts()) {
			for (Map<String, Object> p : posts()) {
				String owner = String.valueOf(p.get("rdUserid"));
				if (owner.equals(userid) || isFriend(userid, owner)) {
					l.add(0, p);
				}
			}
		}
		return l;
	}

	/** whether b is a friend of a (a "friendships" row of the friends part, not blacklisted) */
	private boolean isFriend(String a, String b) {
		List<Map<String, Object>> rows = store.list("friendships");
		if (rows.isEmpty()) {
			return true;
		}
		synchronized (rows) {
			for (Map<String, Object> f : rows) {
				if (String.valueOf(f.get("friendUserid")).equals(a) && String.valueOf(f.get("otherid")).equals(b)
						&& parseInt(String.valueOf(f.get("appStatus")), 1) == 1
						&& parseInt(String.valueOf(f.get("blackstate")), 0) != 4) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * One page [beginIndex, lastIndex] of posts as PersonalDynamicResponse: DynamicKey and the
	 * cover of rdUserid. A first page with no posts is empty; a later page past the end is one row
	 * without comments, which the app reads as "no more data".
	 */
	private String page(Request r, List<Map<String, Object>> all) {
		String viewer = r.param("rdUserid");
		int begin = parseInt(r.param("beginIndex"), 0);
		int last = parseInt(r.param("lastIndex"), begin + 19);
		List<Object> rows = new ArrayList<Object>();
		for (Object o : slice(new ArrayList<Object>(all), begin, last)) {
			@SuppressWarnings("unchecked")
			Map<String, Object> p = (Map<String, Object>) o;
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("dynamic", dynamic(p, viewer));
			row.put("comment", commentsOf(String.valueOf(p.get("id"))));
			rows.add(row);
		}
		if (rows.isEmpty() && begin > 0) {
			rows.add(new LinkedHashMap<String, Object>());
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("DynamicKey", rows);
		Object cover = store.map("circleCovers").get(viewer == null ? "" : viewer.trim());
		if (cover != null) {
			Map<String, Object> bg = new LinkedHashMap<String, Object>();
			bg.put("images", cover);
			m.put("queryDynamicKey", bg);
		}
		return gson.toJson(m);
	}

	/** a post as the app's Dynamic, its author's name and head picture from the users */
	private Map<String, Object> dynamic(Map<String, Object> p, String viewer) {
		Map<String, Object> u = user(String.valueOf(p.get("rdUserid")));
		Map<String, Object> d = new LinkedHashMap<String, Object>();
		d.put("id", String.valueOf(p.get("id")));
		d.put("rdUserid", parseInt(String.valueOf(p.get("rdUserid")), 0));
		d.put("userid", String.valueOf(p.get("rdUserid")));
		d.put("relname", u == null ? null : u.get("relname"));
		d.put("headimage", u == null ? null : u.get("headimage"));
		d.put("usertype", u == null ? 1 : parseInt(String.valueOf(u.get("usertype")), 1));
		d.put("rdTitle", p.get("rdTitle"));
		d.put("rdImage", p.get("rdImage"));
		d.put("createTime", p.get("createTime"));
		d.put("wPublic", parseInt(String.valueOf(p.get("wPublic")), 1));
		d.put("productType", parseInt(String.valueOf(p.get("productType")), 0));
		d.put("productContext", p.get("productContext"));
		return d;
	}

	/** a post's comments, oldest first; a reply names the user it answers */
	private List<Object> commentsOf(String dynamicId) {
		List<Object> l = new ArrayList<Object>();
		synchronized (comments()) {
			for (Map<String, Object> c : comments()) {
				if (String.valueOf(c.get("dynamicId")).equals(dynamicId)) {
					Map<String, Object> u = user(String.valueOf(c.get("commentsId")));
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("commentsId", String.valueOf(c.get("commentsId")));
					row.put("relname", u == null ? null : u.get("relname"));
					row.put("commentsContent", c.get("commentsContent"));
					row.put("commentsDate", c.get("commentsDate"));
					Object replyId = c.get("replyId");
					if (replyId != null) {
						Map<String, Object> to = user(String.valueOf(replyId));
						row.put("replyId", String.valueOf(replyId));
						row.put("replyName", to == null ? null : to.get("relname"));
					}
					l.add(row);
				}
			}
		}
		return l;
	}

	// --- helpers ---

	private Map<String, Object> user(String id) {
		if (id == null) {
			return null;
		}
		List<Map<String, Object>> users = store.list("users");
		synchronized (users) {
			for (Map<String, Object> u : users) {
				if (id.trim().equals(String.valueOf(u.get("userid")))) {
					return u;
				}
			}
		}
		return null;
	}

	/** the users who registered with the given invite code */
	private List<Map<?, ?>> invited(Object inviteCode) {
		List<Map<?, ?>> l = new ArrayList<Map<?, ?>>();
		if (inviteCode == null) {
			return l;
		}
		synchronized (store.list("users")) {
			for (Object o : store.list("users")) {
				Map<?, ?> v = (Map<?, ?>) o;
				if (String.valueOf(inviteCode).equalsIgnoreCase(String.valueOf(v.get("invitedBy")))) {
					l.add(v);
				}
			}
		}
		return l;
	}

	/** the user's invite code, given when first asked (four letters or digits) */
	private String inviteCode(Map<String, Object> u) {
		if (u.get("inviteCode") == null) {
			String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
			long n = Long.parseLong(String.valueOf(u.get("userid"))) * 7919 + 104729;
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 4; i++) {
				sb.append(chars.charAt((int) (n % chars.length())));
				n /= chars.length();
			}
			u.put("inviteCode", sb.toString());
		}
		return String.valueOf(u.get("inviteCode"));
	}

	private JsonObject content(Request r) throws Exception {
		JsonObject o = JsonParser.parseString(Envelope.open(r)).getAsJsonObject();
		return o.has("content") && o.get("content").isJsonObject() ? o.getAsJsonObject("content") : new JsonObject();
	}

	private static List<Object> slice(List<Object> all, int begin, int last) {
		List<Object> l = new ArrayList<Object>();
		for (int i = Math.max(0, begin); i <= last && i < all.size(); i++) {
			l.add(all.get(i));
		}
		return l;
	}

	/** whether a "yyyy-MM-dd HH:mm:ss" time is later than another (a missing one is early) */
	private static boolean after(Object time, String since) {
		Date t = date(time == null ? null : String.valueOf(time));
		Date s = date(since);
		return t != null && (s == null || t.after(s));
	}

	private static Date date(String s) {
		if (s == null) {
			return null;
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s.trim());
		} catch (Exception e) {
			return null;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static int parseInt(String s, int def) {
		try {
			return (int) Double.parseDouble(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
	}

	private static Map<String, Object> code(int code) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", code);
		return m;
	}

	/** the body shape the app strips: one object in brackets */
	private String arr(Object o) {
		return "[" + gson.toJson(o) + "]";
	}
}
