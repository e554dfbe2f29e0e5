// Part of the stand-in for the app's back end, which cannot be had (stubs/server; see README).
package com.solvetra.server;

import com.solvetra.model.BlackInfo;
import com.solvetra.model.GroupMemberAddInfo;
import com.solvetra.model.InviteMessage;
import com.solvetra.model.Member;
import com.solvetra.model.MemberInfo;
import com.solvetra.model.MyLikeList;
import com.solvetra.model.SystemMessage;
import com.solvetra.server.StandInServer.Endpoint;
import com.solvetra.server.StandInServer.Fail;
import com.solvetra.server.Store.Rec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Members, follows, visitors, travel invitations, system messages and chat groups. */
class PeopleApi {

	private static final List<String> PAGING = Arrays.asList("count", "page", "token");

	static void register(Map<String, Endpoint> api) {
		api.put("getMemberList", r -> {
			Rec me = r.me();
			List<Rec> found = Store.where(r.s.users.values(), u -> u != me);
			// the other fields are the filter: key (name, city or intro), gender, age range, or a profile field
			for (String key : r.params.keySet()) {
				String want = r.p(key).trim();
				if (PAGING.contains(key) || want.isEmpty() || "不限".equals(want)) {
					continue;
				}
				if (key.equals("key")) {
					found = Store.where(found, u -> (u.s("nickname") + u.s("city") + u.s("about")).contains(want));
				} else if (key.equals("minAge") || key.equals("maxAge")) {
					int age = r.num(key, 0);
					found = Store.where(found, u -> u.s("age") != null && u.s("age").matches("\\d+")
							&& (key.equals("minAge") ? Integer.parseInt(u.s("age")) >= age : Integer.parseInt(u.s("age")) <= age));
				} else {
					found = Store.where(found, u -> want.equals(u.s(key)));
				}
			}
			List<Rec> newest = new ArrayList<Rec>(found);
			Collections.reverse(newest);
			return members(r, Store.page(newest, r), me);
		});
		api.put("getFans", r -> {
			Rec me = r.user();
			return members(r, Store.page(r.s.fans(me), r), me);
		});
		api.put("like", r -> {
			Rec me = r.user();
			Rec u = Store.need(r.s.users, r.p("uid"), "用户");
			if (u == me) {
				throw new Fail("不能关注自己");
			}
			if (!me.set("follows").add(u.s("id"))) {
				throw new Fail("已经关注过了");
			}
			r.s.notify(u, me, me.s("nickname") + "关注了你");
			return null;
		});
		api.put("delLike", r -> {
			if (!r.user().set("follows").remove(r.p("uid"))) {
				throw new Fail("还没有关注");
			}
			return null;
		});
		api.put("getLike", r -> {
			Rec me = r.user();
			MyLikeList list = new MyLikeList();
			list.setFansCount(String.valueOf(r.s.fans(me).size()));
			list.setLikeCount(String.valueOf(me.set("follows").size()));
			List<MemberInfo> members = new ArrayList<MemberInfo>();
			for (String id : me.set("follows")) {
				members.add(r.s.memberInfo(r.s.users.get(id), me));
			}
			list.setMemberList(Store.page(members, r));
			return list;
		});
		api.put("getLikeList", r -> {
			Rec me = r.user();
			Rec who = r.p("uid") == null || r.p("uid").isEmpty() ? me : Store.need(r.s.users, r.p("uid"), "用户");
			List<BlackInfo> friends = new ArrayList<BlackInfo>();
			for (String id : who.set("follows")) {
				Rec u = r.s.users.get(id);
				BlackInfo b = new BlackInfo();
				b.setUid(id);
				b.setNickname(u.s("nickname"));
				b.setHeadurl(r.s.avatarUrl(id));
				b.setState(r.s.follows(u, who) ? "互相关注" : "已关注");
				friends.add(b);
			}
			return friends;
		});
		api.put("getVisitors", r -> {
			Rec me = r.user();
			List<MemberInfo> visitors = new ArrayList<MemberInfo>();
			for (Rec v : me.list("visits")) {
				visitors.add(r.s.memberInfo(r.s.users.get(v.s("uid")), me));
			}
			return Store.page(visitors, r);
		});
		api.put("getInviteMsg", r -> {
			Rec me = r.user();
			List<InviteMessage> out = new ArrayList<InviteMessage>();
			for (Rec i : Store.where(r.s.invites, i -> me.s("id").equals(i.s("fromUid")) || me.s("id").equals(i.s("toUid")))) {
				InviteMessage m = Store.as(i, InviteMessage.class);
				m.setShortTitle(r.s.movements.get(i.s("activityId")).s("shortTitle"));
				m.setFromUser(r.s.user(r.s.users.get(i.s("fromUid")), me));
				m.setToUser(r.s.user(r.s.users.get(i.s("toUid")), me));
				out.add(m);
			}
			return Store.page(out, r);
		});
		api.put("getSystemMsg", r -> {
			Rec me = r.user();
			return Store.page(Store.asList(Store.where(r.s.systemMessages, m -> me.s("id").equals(m.s("to"))), SystemMessage.class), r);
		});
		api.put("travelInvite", r -> {
			Rec me = r.user();
			Rec m = Store.need(r.s.movements, r.p("activity_id"), "线路");
			int sent = 0;
			for (String to : r.need("to_uid", "请选择邀请的人").split(",")) {
				Rec u = Store.need(r.s.users, to.trim(), "用户");
				if (u == me) {
					throw new Fail("不能邀请自己");
				}
				if (pending(r.s, me.s("id"), u.s("id"), m.s("id")) == null) {
					r.s.invites.add(0, new Rec().with("activityId", m.s("id")).with("fromUid", me.s("id"))
							.with("toUid", u.s("id")).with("status", "0").with("time", Store.now()));
					sent++;
				}
			}
			if (sent == 0) {
				throw new Fail("已经邀请过了");
			}
			return null;
		});
		api.put("travelInviteAccess", r -> answer(r, "1"));
		api.put("travelInviteRefuse", r -> answer(r, "-1"));
		api.put("editGroupDetail", r -> {
			Rec me = r.user();
			Rec g = Store.need(r.s.groups, r.p("group_id"), "群组");
			if (!me.s("id").equals(g.s("owner"))) {
				throw new Fail("只有群主可以修改群资料");
			}
			String intro = r.p("intro") == null ? "" : r.p("intro");
			if (intro.length() > 140) {
				throw new Fail("字数超限");
			}
			g.with("groupname", r.need("group_name", "群名称不能为空")).with("intro", intro);
			r.s.posts.get(g.s("yid")).put("groupname", g.s("groupname"));
			return null;
		});
		api.put("getGroupMemberAddDetail", r -> {
			Rec me = r.user();
			Rec g = Store.need(r.s.groups, r.p("group_id"), "群组");
			List<Rec> friends = new ArrayList<Rec>(r.s.fans(me));
			for (String id : me.set("follows")) {
				if (!friends.contains(r.s.users.get(id))) {
					friends.add(r.s.users.get(id));
				}
			}
			List<GroupMemberAddInfo> out = new ArrayList<GroupMemberAddInfo>();
			for (Rec u : friends) {
				if (!g.set("members").contains(u.s("id"))) {
					GroupMemberAddInfo i = new GroupMemberAddInfo();
					i.setUid(u.s("id"));
					i.setNickname(u.s("nickname"));
					i.setHeadurl(r.s.avatarUrl(u.s("id")));
					i.setAge(u.s("age"));
					i.setGender(u.s("gender"));
					i.setMaritalstatus(u.s("maritalStatus"));
					i.setWantgo(u.s("wantGo"));
					out.add(i);
				}
			}
			return out;
		});
		api.put("inviteGroupMember", r -> {
			Rec me = r.user();
			Rec g = Store.need(r.s.groups, r.p("group_id"), "群组");
			Rec u = Store.need(r.s.users, r.p("uid"), "用户");
			if (!g.set("members").contains(me.s("id"))) {
				throw new Fail("您不在该群中");
			}
			if (!g.set("members").add(u.s("id"))) {
				throw new Fail("对方已在群中");
			}
			return null;
		});
	}

	private static List<Member> members(StandInServer.Req r, List<Rec> users, Rec me) {
		List<Member> members = new ArrayList<Member>();
		for (Rec u : users) {
			Member m = new Member();
			m.setUserId(u.s("id"));
			m.setNickName(u.s("nickname"));
			m.setAge(u.s("age"));
			m.setGender(u.s("gender"));
			m.setCity(u.s("city") == null ? "" : u.s("city"));
			m.setAbout_me(u.s("about"));
			m.setCollect(String.valueOf(u.set("collects").size()));
			m.setJoinAct(String.valueOf(r.s.liveOrders(o -> o.s("uid").equals(u.s("id"))).size()));
			m.setLiked(r.s.follows(me, u) ? "1" : "0");
			m.setIsLikeEachOther(r.s.follows(me, u) && r.s.follows(u, me) ? "1" : "0");
			m.setPhoto(r.s.photo(r.s.avatarUrl(u.s("id"))));
			m.setWaterPhoto(r.s.photo(r.s.avatarUrl(u.s("id"))));
			members.add(m);
		}
		return members;
	}

	private static Rec pending(Store s, String from, String to, String activityId) {
		for (Rec i : s.invites) {
			if (i.s("fromUid").equals(from) && i.s("toUid").equals(to) && i.s("activityId").equals(activityId) && "0".equals(i.s("status"))) {
				return i;
			}
		}
		return null;
	}

	/** Accepts (1) or refuses (-1) an invitation sent to the caller; accepting marks the route as interesting. */
	private static Object answer(StandInServer.Req r, String status) {
		Rec me = r.user();
		Rec invite = pending(r.s, r.p("from_uid"), me.s("id"), r.p("activity_id"));
		if (invite == null) {
			throw new Fail("邀请不存在或已处理");
		}
		invite.put("status", status);
		if ("1".equals(status)) {
			me.set("collects").add(invite.s("activityId"));
		}
		return null;
	}
}
