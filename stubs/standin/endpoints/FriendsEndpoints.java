/*
 * Stand-in for the app's HTTP backend, friends part: friends, friend requests, blacklist, remark
 * names, the phone's contacts, groups, customer managers and outlets, the manager binding and
 * signing requests. State (seeded from data-friends.json): "friendships" rows {friendUserid,
 * otherid, appStatus, blackstate (4: friendUserid blacklisted otherid), myRemarkName (the name
 * friendUserid gives otherid)}, one per direction; "friendRequests" {from, to}; "managerBindings"
 * {userid, managerid}; "groups" {groupid, groupName, groupuserid (owner), groupMaxNum, members,
 * remarks (member id → remark name in the group)}; "outlets" {… MapResponse fields, managers};
 * "qualifications" {userid, quaName, quaPhoto}; "inviteMessages" {id, content}; "signRequests".
 * Users are the store's "users" rows; a customer manager is a user with a work number.
 */
package standin.endpoints;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.Backend;
import standin.Request;
import standin.Store;

public class FriendsEndpoints implements Backend.Part {

	/** the Person fields the backend sends */
	private static final String[] PERSON_FIELDS = { "userid", "relname", "telepone", "headimage", "usertype",
			"BANKDISTINGUISHID", "sex", "city", "pccode", "introduction" };

	private final Gson gson = new Gson();
	private Store store;

	@Override
	public void register(Backend b) {
		store = b.store;

		// ---- the friends tab ----
		b.route("otos/oto/inter/queryStringCustomerManageGroup", r -> {
			long me = num(r.param("userid"));
			List<Object> friends = new ArrayList<Object>();
			List<Object> managers = new ArrayList<Object>();
			synchronized (store) {
				for (Map<String, Object> f : rows("friendships")) {
					if (num(f.get("friendUserid")) == me && isFriend(me, num(f.get("otherid")))) {
						Map<String, Object> u = user(num(f.get("otherid")));
						if (u != null) {
							(isManager(u) ? managers : friends).add(person(u, me));
						}
					}
				}
			}
			List<Object> defaults = new ArrayList<Object>();
			Map<String, Object> bound = user(boundManager(me));
			if (bound != null) {
				Map<String, Object> p = person(bound, me);
				p.put("groupid", 0);
				defaults.add(p);
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("code", "1");
			m.put("friend", friends);
			m.put("group", groupsOf(me));
			m.put("manage", managers);
			m.put("defaultManager", defaults);
			return arr(m);
		});
		b.route("otos/oto/inter/deletefriends", r -> {
			long a = num(r.param("friendUserid"));
			long o = num(r.param("otherid"));
			unfriend(a, o);
			return arr(code("1", "删除成功"));
		});
		b.route("otos/oto/inter/deleteRelation", r -> {
			// unbind the customer manager (the friendship stays)
			long me = num(r.param("groupuserids"));
			unbind(me);
			return arr(code("1", "解除成功"));
		});
		b.route("otos/oto/inter/deleteRemovesGroup", r -> {
			// delete the bound manager: the binding and the friendship go
			long me = num(r.param("friendUserid"));
			long o = num(r.param("otherid"));
			if (boundManager(me) == o) {
				unbind(me);
			}
			unfriend(me, o);
			return arr(code("1", "删除成功"));
		});

		// ---- finding and adding friends ----
		b.route("otos/oto/inter/getQueryUserList", r -> {
			String q = r.param("telepone");
			List<Object> found = new ArrayList<Object>();
			synchronized (store) {
				for (Map<String, Object> u : rows("users")) {
					if (q != null && (q.equals(str(u.get("telepone"))) || q.equals(str(u.get("relname"))))) {
						found.add(person(u, -1));
					}
				}
			}
			if (found.isEmpty()) {
				Map<String, Object> none = new LinkedHashMap<String, Object>();
				none.put("code", -1);
				none.put("msg", "该用户不存在");
				found.add(none);
			}
			return gson.toJson(found);
		});
		b.route("otos/oto/inter/getUserQueryAll", r -> {
			Map<String, Object> u = user(num(r.param("userid")));
			List<Object> l = new ArrayList<Object>();
			if (u != null) {
				Map<String, Object> p = person(u, -1);
				p.put("usertype", num(u.get("usertype")));
				l.add(p);
			}
			return "[" + gson.toJson(l) + "]";
		});
		b.route("otos/oto/inter/addFriend", r -> {
			long me = num(r.param("friendUserid"));
			long o = num(r.param("otherid"));
			return arr(addFriend(me, o));
		});
		b.route("otos/oto/inter/AddBuddyNeedVerify", r -> {
			// customer managers are added without their verification
			long me = num(r.param("friendUserid"));
			long o = num(r.param("otherid"));
			if (user(o) == null) {
				return arr(error(-1, "该用户不存在"));
			}
			if (isFriend(me, o)) {
				return arr(code(3, "你们已经是好友了"));
			}
			befriend(me, o);
			return arr(code(1, "添加成功"));
		});
		b.route("otos/oto/inter/determineWhetherFriends", r -> {
			Map<String, Object> m = code(1, "");
			m.put("flag", isFriend(num(r.param("friendUserid")), num(r.param("otherid"))));
			return arr(m);
		});
		b.route("otos/oto/inter/queryNewFriendList", r -> {
			long me = num(r.param("userid"));
			List<Object> l = new ArrayList<Object>();
			synchronized (store) {
				for (Map<String, Object> q : rows("friendRequests")) {
					if (num(q.get("to")) == me) {
						Map<String, Object> u = user(num(q.get("from")));
						if (u != null) {
							l.add(person(u, me));
						}
					}
				}
			}
			return gson.toJson(l);
		});
		b.route("otos/Message/queryShortMessage", r -> {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			Map<String, Object> u = user(num(r.param("userid")));
			m.put("inviteCode", u == null ? "" : str(u.get("inviteCode")));
			m.put("msgList", new ArrayList<Object>(rows("inviteMessages")));
			m.put("msg", 1);
			return arr(m);
		});
		b.route("otos/AddressList/AddrFriends", r -> {
			// the registered numbers of the list ("number#userid,…") and those already friends;
			// the body ends with a line break
			long me = num(r.param("userId"));
			String list = r.param("phoneNumList");
			StringBuilder phones = new StringBuilder();
			List<Object> friendly = new ArrayList<Object>();
			if (list != null) {
				for (String phone : list.split(",")) {
					Map<String, Object> u = byPhone(phone.trim());
					if (u == null || phone.trim().isEmpty()) {
						continue;
					}
					if (phones.length() > 0) {
						phones.append(',');
					}
					phones.append(phone.trim()).append('#').append(num(u.get("userid")));
					if (isFriend(me, num(u.get("userid")))) {
						Map<String, Object> f = new LinkedHashMap<String, Object>();
						f.put("userid", num(u.get("userid")));
						f.put("telepone", u.get("telepone"));
						f.put("relname", u.get("relname"));
						friendly.add(f);
					}
				}
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("phone", phones.toString());
			m.put("friendly", friendly);
			return arr(m) + "\n";
		});

		// ---- a friend's profile and settings ----
		b.route("otos/userRelation/userInformationReq", r -> {
			JsonObject c = Crypto.content(r);
			long me = c.get("userId").getAsLong();
			long shown = c.get("userIdShow").getAsLong();
			Map<String, Object> u = user(shown);
			if (u == null) {
				return Crypto.liuXi("", "1", "用户不存在");
			}
			Map<String, Object> p = person(u, me);
			p.put("usertype", num(u.get("usertype")));
			if (isManager(u)) {
				p.put("expertise", u.get("expertise"));
				p.put("worknumber", u.get("worknumber"));
			}
			List<Object> quas = new ArrayList<Object>();
			synchronized (store) {
				for (Map<String, Object> q : rows("qualifications")) {
					if (num(q.get("userid")) == shown) {
						quas.add(q);
					}
				}
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("user", p);
			// 0: friends, 1: not friends
			m.put("isFriend", isFriend(me, shown) ? 0 : 1);
			m.put("isSigned", signed(me, shown) ? 0 : 1);
			m.put("qualifications", quas);
			Map<String, Object> remark = new LinkedHashMap<String, Object>();
			Map<String, Object> rel = rel(me, shown);
			remark.put("myRemarkName", rel == null ? "" : str(rel.get("myRemarkName")));
			m.put("remarkName", remark);
			return Crypto.liuXi(gson.toJson(m), "0", "成功");
		});
		b.route("otos/chat/getFriendlys", r -> {
			long a = num(r.param("friendUserid"));
			long o = num(r.param("otherid"));
			List<Object> l = new ArrayList<Object>();
			synchronized (store) {
				for (Map<String, Object> f : rows("friendships")) {
					long x = num(f.get("friendUserid"));
					long y = num(f.get("otherid"));
					if ((x == a && y == o) || (x == o && y == a)) {
						l.add(f);
					}
				}
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("flag", 1);
			m.put("friendVlaue", l);
			return gson.toJson(m);
		});
		b.route("otos/oto/inter/updateBlacklist", r -> {
			long a = num(r.param("friendUserid"));
			long o = num(r.param("otherid"));
			int state = (int) num(r.param("blackstate"));
			synchronized (store) {
				Map<String, Object> f = rel(a, o);
				if (f == null) {
					return arr(error(-1, "你们还不是好友"));
				}
				f.put("blackstate", (long) state);
			}
			return arr(code(1, state == 4 ? "已加入黑名单" : "已移出黑名单"));
		});
		b.route("otos/chat/blacklistFriendsShow", r -> {
			JsonObject c = Crypto.content(r);
			long me = c.get("userid").getAsLong();
			List<Object> l = new ArrayList<Object>();
			synchronized (store) {
				for (Map<String, Object> f : rows("friendships")) {
					if (num(f.get("friendUserid")) == me && num(f.get("blackstate")) == 4) {
						Map<String, Object> u = user(num(f.get("otherid")));
						if (u != null) {
							l.add(person(u, me));
						}
					}
				}
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("blacklist", l);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("flag", 1);
			m.put("data", data);
			return Crypto.seal(gson.toJson(m));
		});
		b.route("otos/chat/queryFriendlyQuserMark", r -> {
			JsonObject c = Crypto.content(r);
			Map<String, Object> rel = rel(c.get("userid").getAsLong(), c.get("friendUserid").getAsLong());
			Map<String, Object> mark = new LinkedHashMap<String, Object>();
			mark.put("myRemarkName", rel == null ? "" : str(rel.get("myRemarkName")));
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("friendlyMark", mark);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("flag", 1);
			m.put("data", data);
			return Crypto.seal(gson.toJson(m));
		});
		b.route("otos/chat/updateMyRemarkName", r -> {
			JsonObject c = Crypto.content(r);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			synchronized (store) {
				Map<String, Object> rel = rel(c.get("userid").getAsLong(), c.get("friendUserid").getAsLong());
				if (rel == null) {
					m.put("flag", 0);
					m.put("message", "你们还不是好友");
					return Crypto.seal(gson.toJson(m));
				}
				rel.put("myRemarkName", c.has("myRemarkName") && !c.get("myRemarkName").isJsonNull()
						? c.get("myRemarkName").getAsString() : "");
			}
			m.put("flag", 1);
			m.put("message", "修改成功");
			return Crypto.seal(gson.toJson(m));
		});
		b.route("otos/chat/updateGroupMyRemarkName", r -> {
			JsonObject c = Crypto.content(r);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			synchronized (store) {
				Map<String, Object> g = group(c.get("groupids").getAsLong());
				if (g == null) {
					m.put("flag", 0);
					m.put("message", "该群不存在");
					return Crypto.seal(gson.toJson(m));
				}
				// groupuserids: the member who names themselves; groupUserId: the owner
				long member = c.get("groupuserids").getAsLong();
				remarks(g).put(String.valueOf(member), c.has("remarkName") ? c.get("remarkName").getAsString() : "");
			}
			m.put("flag", 1);
			m.put("message", "修改成功");
			return Crypto.seal(gson.toJson(m));
		});

		// ---- signing with a customer manager ----
		b.route("otos/userSign/customerApplySignReq", r -> {
			JsonObject c = Crypto.content(r);
			Map<String, Object> q = new LinkedHashMap<String, Object>();
			q.put("managerUserId", c.get("managerUserId").getAsString());
			q.put("userId", c.get("userId").getAsString());
			q.put("userName", c.get("userName").getAsString());
			q.put("userIDNo", c.get("userIDNo").getAsString());
			q.put("state", 0);
			store.list("signRequests").add(q);
			return Crypto.liuXi("", "0", "申请已提交");
		});
		b.route("otos/oto/inter/bindingCustomerManager", r -> {
			Map<String, Object> u = user(boundManager(num(r.param("userId"))));
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			if (u == null) {
				m.put("errMsg", "您还没有绑定客户经理");
			} else {
				List<Object> l = new ArrayList<Object>();
				l.add(person(u, num(r.param("userId"))));
				m.put("DefaultManger", l);
			}
			return arr(m);
		});

		// ---- customer managers and outlets ----
		b.route("otos/Outlets/Lnglat", r -> {
			double lng = dbl(r.param("lng1"));
			double lat = dbl(r.param("lat1"));
			double radius = r.param("radius") == null ? 3000 : dbl(r.param("radius"));
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			synchronized (store) {
				for (Map<String, Object> o : rows("outlets")) {
					double d = distance(lat, lng, dbl(str(o.get("latitude"))), dbl(str(o.get("longitude"))));
					if (d <= radius) {
						Map<String, Object> m = outlet(o);
						m.put("distants", String.valueOf(Math.round(d)));
						l.add(m);
					}
				}
			}
			l.sort((x, y) -> Long.compare(num(x.get("distants")), num(y.get("distants"))));
			return gson.toJson(l);
		});
		b.route("otos/Outlets/queryManaByOl", r -> {
			List<Object> l = new ArrayList<Object>();
			synchronized (store) {
				for (Map<String, Object> o : rows("outlets")) {
					if (str(o.get("mechNum")).equals(r.param("mechNum"))) {
						for (Object id : (List<?>) o.get("managers")) {
							Map<String, Object> u = user(num(id));
							if (u != null) {
								l.add(manager(u));
							}
						}
					}
				}
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("count", l.size());
			m.put("managerList", l);
			return arr(m);
		});
		b.route("otos/Outlets/queryMana", r -> {
			String sex = r.param("sex");
			String name = r.param("relname");
			String expertise = r.param("expertise");
			int page = r.param("pageNo") == null ? 1 : (int) num(r.param("pageNo"));
			List<Object> all = new ArrayList<Object>();
			synchronized (store) {
				for (Map<String, Object> u : rows("users")) {
					if (!isManager(u)) {
						continue;
					}
					if (name != null && !name.isEmpty() && !str(u.get("relname")).contains(name)) {
						continue;
					}
					if (sex != null && !sex.isEmpty() && !sex.equals(str(u.get("sex")))) {
						continue;
					}
					if (expertise != null && !expertise.isEmpty()
							&& !("_" + str(u.get("expertise")) + "_").contains("_" + expertise + "_")) {
						continue;
					}
					all.add(manager(u));
				}
			}
			int size = 10;
			int total = Math.max(1, (all.size() + size - 1) / size);
			List<Object> pageRows = new ArrayList<Object>();
			for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
				pageRows.add(all.get(i));
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("countResults", all.size());
			m.put("totalPage", total);
			m.put("currentlyPage", page);
			m.put("pageSize", size);
			m.put("nextPage", page < total);
			m.put("dataList", pageRows);
			return arr(m);
		});

		// ---- groups ----
		b.route("otos/oto/inter/getGroupUserQueryAll", r -> {
			long me = num(r.param("userId"));
			List<Object> l = new ArrayList<Object>();
			synchronized (store) {
				for (Map<String, Object> f : rows("friendships")) {
					if (num(f.get("friendUserid")) == me && isFriend(me, num(f.get("otherid")))) {
						Map<String, Object> u = user(num(f.get("otherid")));
						if (u == null) {
							continue;
						}
						Map<String, Object> c = new LinkedHashMap<String, Object>();
						c.put("state", "1");
						c.put("relname", u.get("relname"));
						c.put("usertype", str(u.get("usertype")));
						c.put("userid", String.valueOf(num(u.get("userid"))));
						c.put("telepone", u.get("telepone"));
						c.put("city", u.get("city"));
						c.put("headimage", u.get("headimage"));
						c.put("appStatus", "1");
						c.put("friendUserid", String.valueOf(me));
						c.put("otherid", String.valueOf(num(u.get("userid"))));
						l.add(c);
					}
				}
			}
			return gson.toJson(l);
		});
		b.route("otos/oto/inter/getCustomerAddGroup", r -> {
			long owner = num(r.param("groupUserid"));
			List<Object> members = new ArrayList<Object>();
			members.add(owner);
			String ids = r.param("groupUserids");
			if (ids != null) {
				for (String id : ids.split(",")) {
					if (!id.trim().isEmpty() && !members.contains(num(id.trim()))) {
						members.add(num(id.trim()));
					}
				}
			}
			Map<String, Object> g = new LinkedHashMap<String, Object>();
			long newId = 3001;
			synchronized (store) {
				for (Map<String, Object> x : rows("groups")) {
					newId = Math.max(newId, num(x.get("groupid")) + 1);
				}
			}
			g.put("groupid", newId);
			g.put("groupName", r.param("groupName") == null ? "群聊" : r.param("groupName"));
			g.put("groupuserid", owner);
			g.put("groupMaxNum", num(r.param("groupMaxNum")) > 0 ? num(r.param("groupMaxNum")) : 300);
			g.put("groupType", r.param("groupType"));
			g.put("groupArrea", r.param("groupArrea"));
			g.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			g.put("groupValidation", r.param("groupValidation"));
			g.put("members", members);
			g.put("remarks", new LinkedHashMap<String, Object>());
			store.list("groups").add(g);
			return arr(groupInfo(g));
		});
		b.route("otos/oto/inter/queryGroupMemberList", r -> {
			Map<String, Object> g = group(num(r.param("groupids")));
			List<Object> l = new ArrayList<Object>();
			if (g != null) {
				synchronized (store) {
					for (Object id : (List<?>) g.get("members")) {
						Map<String, Object> u = user(num(id));
						if (u == null) {
							continue;
						}
						Map<String, Object> m = new LinkedHashMap<String, Object>();
						m.put("groupName", g.get("groupName"));
						m.put("groupMaxNum", num(g.get("groupMaxNum")));
						m.put("groupids", num(g.get("groupid")));
						m.put("groupuserids", num(id));
						m.put("relname", u.get("relname"));
						m.put("headimage", u.get("headimage"));
						m.put("remarkName", str(remarks(g).get(String.valueOf(num(id)))));
						l.add(m);
					}
				}
			}
			return gson.toJson(l);
		});
		b.route("otos/oto/inter/updateGroupName", r -> {
			Map<String, Object> g = group(num(r.param("groupid")));
			if (g == null) {
				return arr(error(-1, "该群不存在"));
			}
			if (num(g.get("groupuserid")) != num(r.param("groupuserid"))) {
				return arr(error(-1, "只有群主可以修改群名称"));
			}
			g.put("groupName", r.param("groupName"));
			return arr(code(1, "修改成功"));
		});
		b.route("otos/oto/inter/deleteGroup", r -> {
			Map<String, Object> g = group(num(r.param("groupid")));
			if (g == null || num(g.get("groupuserid")) != num(r.param("groupuserid"))) {
				return arr(error(-1, "只有群主可以删除该群"));
			}
			store.list("groups").remove(g);
			return arr(code(1, "该群已删除"));
		});
		b.route("otos/oto/inter/deletCloseGroup", r -> {
			Map<String, Object> g = group(num(r.param("groupids")));
			if (g == null) {
				return arr(error(-1, "该群不存在"));
			}
			String ids = r.param("groupuserids");
			synchronized (store) {
				List<?> members = (List<?>) g.get("members");
				for (String id : ids == null ? new String[0] : ids.split(",")) {
					long m = num(id.trim());
					members.removeIf(x -> num(x) == m);
				}
			}
			return arr(code(1, "操作成功"));
		});
		b.route("otos/oto/inter/addGroupMenberCusterString", r -> {
			Map<String, Object> g = group(num(r.param("groupids")));
			if (g == null) {
				return arr(error(-1, "该群不存在"));
			}
			int added = 0;
			synchronized (store) {
				@SuppressWarnings("unchecked")
				List<Object> members = (List<Object>) g.get("members");
				String ids = r.param("groupuserids");
				for (String id : ids == null ? new String[0] : ids.split(",")) {
					long m = num(id.trim());
					boolean in = false;
					for (Object x : members) {
						in |= num(x) == m;
					}
					if (!in && user(m) != null) {
						members.add(m);
						added++;
					}
				}
			}
			Map<String, Object> m = code(1, "添加成功");
			m.put("errorMsg", "已添加" + added + "位成员");
			return arr(m);
		});
		b.route("otos/oto/inter/whetherGroupMember", r -> {
			Map<String, Object> g = group(num(r.param("groupid")));
			long me = num(r.param("userId"));
			boolean in = false;
			String remark = "";
			if (g != null) {
				for (Object x : (List<?>) g.get("members")) {
					in |= num(x) == me;
				}
				remark = str(remarks(g).get(String.valueOf(me)));
			}
			Map<String, Object> member = new LinkedHashMap<String, Object>();
			member.put("remarkName", remark);
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("flag", in ? "true" : "false");
			m.put("queryGroupMember", member);
			return arr(m);
		});
		b.route("otos/oto/inter/serchQueryGroup", r -> {
			Map<String, Object> g = group(num(r.param("groupidOName")));
			return g == null ? "[]" : arr(groupInfo(g));
		});
	}

	// ---- friendships ----

	private Map<String, Object> addFriend(long me, long o) {
		if (user(o) == null) {
			return error(-1, "该用户不存在");
		}
		if (me == o) {
			return error(-1, "不能添加自己为好友");
		}
		if (isFriend(me, o)) {
			return code(3, "你们已经是好友了");
		}
		synchronized (store) {
			List<Map<String, Object>> reqs = rows("friendRequests");
			for (Map<String, Object> q : reqs) {
				if (num(q.get("from")) == o && num(q.get("to")) == me) {
					reqs.remove(q);
					befriend(me, o);
					return code(1, "已添加为好友");
				}
			}
			for (Map<String, Object> q : reqs) {
				if (num(q.get("from")) == me && num(q.get("to")) == o) {
					return code(6, "好友请求已发送，请等待对方验证");
				}
			}
			Map<String, Object> q = new LinkedHashMap<String, Object>();
			q.put("from", me);
			q.put("to", o);
			q.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			store.list("friendRequests").add(q);
		}
		return code(2, "好友请求已发送");
	}

	private void befriend(long a, long b) {
		synchronized (store) {
			if (rel(a, b) == null) {
				rows("friendships").add(relRow(a, b));
			}
			if (rel(b, a) == null) {
				rows("friendships").add(relRow(b, a));
			}
			rows("friendRequests").removeIf(q -> (num(q.get("from")) == a && num(q.get("to")) == b)
					|| (num(q.get("from")) == b && num(q.get("to")) == a));
		}
	}

	private void unfriend(long a, long b) {
		synchronized (store) {
			rows("friendships").removeIf(f -> (num(f.get("friendUserid")) == a && num(f.get("otherid")) == b)
					|| (num(f.get("friendUserid")) == b && num(f.get("otherid")) == a));
		}
	}

	private Map<String, Object> relRow(long a, long b) {
		Map<String, Object> f = new LinkedHashMap<String, Object>();
		f.put("friendUserid", a);
		f.put("otherid", b);
		f.put("appStatus", 1L);
		f.put("blackstate", 0L);
		f.put("myRemarkName", "");
		return f;
	}

	private Map<String, Object> rel(long a, long b) {
		synchronized (store) {
			for (Map<String, Object> f : rows("friendships")) {
				if (num(f.get("friendUserid")) == a && num(f.get("otherid")) == b) {
					return f;
				}
			}
		}
		return null;
	}

	private boolean isFriend(long a, long b) {
		return rel(a, b) != null && rel(b, a) != null;
	}

	private long boundManager(long me) {
		synchronized (store) {
			for (Map<String, Object> m : rows("managerBindings")) {
				if (num(m.get("userid")) == me) {
					return num(m.get("managerid"));
				}
			}
		}
		return -1;
	}

	private void unbind(long me) {
		synchronized (store) {
			rows("managerBindings").removeIf(m -> num(m.get("userid")) == me);
		}
	}

	private boolean signed(long me, long manager) {
		synchronized (store) {
			for (Map<String, Object> q : rows("signRequests")) {
				if (str(q.get("userId")).equals(String.valueOf(me)) && str(q.get("managerUserId")).equals(String.valueOf(manager))) {
					return true;
				}
			}
		}
		return false;
	}

	// ---- groups ----

	private Map<String, Object> group(long id) {
		synchronized (store) {
			for (Map<String, Object> g : rows("groups")) {
				if (num(g.get("groupid")) == id) {
					return g;
				}
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> remarks(Map<String, Object> g) {
		Object r = g.get("remarks");
		if (!(r instanceof Map)) {
			r = new LinkedHashMap<String, Object>();
			g.put("remarks", r);
		}
		return (Map<String, Object>) r;
	}

	/** the groups of the friends list: the ones the user is a member of */
	private List<Object> groupsOf(long me) {
		List<Object> l = new ArrayList<Object>();
		synchronized (store) {
			for (Map<String, Object> g : rows("groups")) {
				for (Object x : (List<?>) g.get("members")) {
					if (num(x) == me) {
						Map<String, Object> m = groupInfo(g);
						Map<String, Object> owner = user(num(g.get("groupuserid")));
						m.put("headimage", owner == null ? "" : owner.get("headimage"));
						m.put("relname", owner == null ? "" : owner.get("relname"));
						m.put("userid", me);
						l.add(m);
						break;
					}
				}
			}
		}
		return l;
	}

	private Map<String, Object> groupInfo(Map<String, Object> g) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("groupid", num(g.get("groupid")));
		m.put("groupuserid", num(g.get("groupuserid")));
		m.put("groupName", g.get("groupName"));
		m.put("groupMaxNum", String.valueOf(num(g.get("groupMaxNum"))));
		m.put("createTime", g.get("createTime"));
		m.put("groupType", g.get("groupType"));
		m.put("groupArrea", g.get("groupArrea"));
		m.put("groupValidation", g.get("groupValidation"));
		List<Object> heads = new ArrayList<Object>();
		for (Object x : (List<?>) g.get("members")) {
			Map<String, Object> u = user(num(x));
			if (u != null && heads.size() < 9) {
				heads.add(u.get("headimage"));
			}
		}
		m.put("groupUserHeadList", heads);
		return m;
	}

	// ---- users, managers, outlets ----

	private Map<String, Object> user(long id) {
		synchronized (store) {
			for (Map<String, Object> u : rows("users")) {
				if (num(u.get("userid")) == id) {
					return u;
				}
			}
		}
		return null;
	}

	private Map<String, Object> byPhone(String phone) {
		synchronized (store) {
			for (Map<String, Object> u : rows("users")) {
				if (phone.equals(str(u.get("telepone")))) {
					return u;
				}
			}
		}
		return null;
	}

	private static boolean isManager(Map<String, Object> u) {
		return u.get("worknumber") != null;
	}

	/** a user as the app's Person, with the remark name viewer gave them */
	private Map<String, Object> person(Map<String, Object> u, long viewer) {
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		for (String k : PERSON_FIELDS) {
			if (u.get(k) != null) {
				p.put(k, k.equals("userid") ? (Object) num(u.get(k)) : u.get(k));
			}
		}
		Map<String, Object> rel = viewer < 0 ? null : rel(viewer, num(u.get("userid")));
		p.put("myRemarkName", rel == null ? "" : str(rel.get("myRemarkName")));
		// the name a friend list shows: the remark name, else the real name
		p.put("markName", rel == null || str(rel.get("myRemarkName")).isEmpty() ? u.get("relname") : str(rel.get("myRemarkName")));
		return p;
	}

	private Map<String, Object> manager(Map<String, Object> u) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("userid", num(u.get("userid")));
		m.put("relname", u.get("relname"));
		m.put("headimage", u.get("headimage"));
		m.put("expertise", u.get("expertise"));
		m.put("worknumber", u.get("worknumber"));
		m.put("gold_flag", u.get("gold_flag"));
		m.put("stateEmployees", num(u.get("stateEmployees")));
		return m;
	}

	private Map<String, Object> outlet(Map<String, Object> o) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String k : new String[] { "outletsId", "jurisdictionId", "outletsName", "outAddress", "longitude",
				"latitude", "outTelephone", "mechNum", "outletsFlag" }) {
			m.put(k, o.get(k));
		}
		m.put("count", ((List<?>) o.get("managers")).size());
		return m;
	}

	/** metres between two points (haversine) */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}

	// ---- plain helpers ----

	private List<Map<String, Object>> rows(String name) {
		return store.list(name);
	}

	private Map<String, Object> code(Object code, String message) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", code);
		m.put("message", message);
		m.put("msg", message);
		return m;
	}

	private Map<String, Object> error(int code, String message) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("code", code);
		m.put("errorMsg", message);
		m.put("msg", message);
		return m;
	}

	private String arr(Object o) {
		return "[" + gson.toJson(o) + "]";
	}

	static long num(Object o) {
		if (o instanceof Number) {
			return ((Number) o).longValue();
		}
		if (o == null) {
			return -1;
		}
		try {
			return (long) Double.parseDouble(o.toString().trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static double dbl(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static String str(Object o) {
		return o == null ? "" : o.toString();
	}

	/**
	 * The app's encrypted envelopes. A request's "content" is the DES text (pass: the
	 * verificationPass setting) of {"content": …}, checked by verifyHex = MD5(timeInMillis + pass +
	 * content). seal answers {code 1, timeInMillis, content, verifyHex} (GetEncryptServiceTask,
	 * IRemarkService); liuXi answers {timeInMillis, resBody, resCode, resMsg, verifyHex =
	 * MD5(timeInMillis + pass + resBody + resCode + resMsg)} (getEncryptServiceData_LiuXi).
	 */
	static final class Crypto {
		static String pass() {
			return Backend.setting("verificationPass");
		}

		static JsonObject content(Request r) throws Exception {
			String content = r.param("content");
			String md5 = com.o2o.customer.utils.MD5Util.getMD5((r.param("timeInMillis") + pass() + content).getBytes());
			if (content == null || !md5.equals(r.param("verifyHex"))) {
				throw new IllegalArgumentException("request verification failed");
			}
			String json = com.o2o.customer.utils.EncodeUtils.decryptDESGBK(content, pass());
			return JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("content");
		}

		static String seal(String json) throws Exception {
			String time = String.valueOf(System.currentTimeMillis());
			String content = com.o2o.customer.utils.EncodeUtils.encryptDES(json, pass());
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("code", 1);
			m.put("timeInMillis", time);
			m.put("content", content);
			m.put("verifyHex", com.o2o.customer.utils.MD5Util.getMD5((time + pass() + content).getBytes()));
			return new Gson().toJson(m);
		}

		static String liuXi(String json, String resCode, String resMsg) throws Exception {
			String time = String.valueOf(System.currentTimeMillis());
			String body = json.isEmpty() ? "" : com.o2o.customer.utils.EncodeUtils.encryptDES(json, pass());
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("timeInMillis", time);
			m.put("resBody", body);
			m.put("resCode", resCode);
			m.put("resMsg", resMsg);
			m.put("verifyHex", com.o2o.customer.utils.MD5Util.getMD5((time + pass() + body + resCode + resMsg).getBytes()));
			return new Gson().toJson(m);
		}
	}
}
