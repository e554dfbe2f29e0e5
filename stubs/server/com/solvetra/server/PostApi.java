// Part of the stand-in for the app's back end, which cannot be had (stubs/server; see README).
package com.solvetra.server;

import com.solvetra.form.PublishTogether;
import com.solvetra.model.CustomComment;
import com.solvetra.model.CustomReply;
import com.solvetra.model.HotelListInfo;
import com.solvetra.model.JoinedListInfo;
import com.solvetra.model.ScheduleInfo;
import com.solvetra.model.Together;
import com.solvetra.model.TogetherReply;
import com.solvetra.result.PublishTogetherResult;
import com.solvetra.server.StandInServer.Endpoint;
import com.solvetra.server.StandInServer.Fail;
import com.solvetra.server.StandInServer.Req;
import com.solvetra.server.Store.Rec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Travel-partner posts (约游): publish, search, like, join, meeting place, delete; comments on posts, special topics and custom tours. */
class PostApi {

	static void register(Map<String, Endpoint> api) {
		api.put("publishTogether", r -> {
			Rec form = r.form(PublishTogether.class);
			Rec me = r.s.userByToken(form.s("token"));
			if (me == null) {
				throw new Fail("请先登录");
			}
			String city = blank(form.s("desCity"), "请输入目的地");
			String start = blank(form.s("startDate"), "请选择出行日期");
			String end = blank(form.s("endDate"), "请选择出行日期");
			if (start.compareTo(Store.day(0)) < 0) {
				throw new Fail("出发日期不能小于当前日期！");
			}
			if (Store.daysBetween(start, end) < 0) {
				throw new Fail("返回日期不能早于出发日期");
			}
			blank(form.s("img"), "请上传图片");
			if (form.s("comId") != null && !form.s("comId").isEmpty()) {
				Store.need(r.s.hotels, form.s("comId"), "酒店");
			}
			Rec p = new Rec().with("id", r.s.newId()).with("uid", me.s("id")).with("desCity", city)
					.with("originCity", form.s("originCity")).with("startDate", start).with("endDate", end)
					.with("publishDate", Store.now()).with("fee", form.s("fee")).with("num", form.s("number"))
					.with("requirement", form.s("requirement")).with("comment", form.s("remark"))
					// no meeting place is comId 0 (the post lists parse it as a number)
					.with("comId", form.s("comId") == null || form.s("comId").isEmpty() ? "0" : form.s("comId"))
					.with("img", form.s("img")).with("isCohabit", form.s("isCohabit")).with("latitude", form.s("latitude"))
					.with("longitude", form.s("longitude")).with("istop", "false").with("recommend", "false")
					.with("groupId", r.s.newId()).with("groupname", city + "约游群");
			r.s.posts.put(p.s("id"), p);
			Rec group = new Rec().with("groupId", p.s("groupId")).with("groupname", p.s("groupname")).with("owner", me.s("id"))
					.with("yid", p.s("id")).with("intro", "");
			group.set("members").add(me.s("id"));
			r.s.groups.put(group.s("groupId"), group);

			PublishTogetherResult result = new PublishTogetherResult();
			result.setTogether(r.s.together(p, me));
			// others going to the same place, one each, and the hotels there
			Map<String, ScheduleInfo> people = new LinkedHashMap<String, ScheduleInfo>();
			for (Rec o : upcoming(r.s)) {
				if (o.s("desCity").equals(city) && !o.s("uid").equals(me.s("id")) && !people.containsKey(o.s("uid"))) {
					ScheduleInfo s = new ScheduleInfo();
					s.setUid(o.s("uid"));
					s.setNickname(r.s.users.get(o.s("uid")).s("nickname"));
					s.setHeadUrl(r.s.avatarUrl(o.s("uid")));
					s.setImg(o.s("img").split(",")[0]);
					s.setRemark(o.s("comment"));
					people.put(o.s("uid"), s);
				}
			}
			result.setRecommends(new ArrayList<ScheduleInfo>(people.values()));
			List<HotelListInfo> hotels = new ArrayList<HotelListInfo>();
			for (Rec h : Store.where(r.s.hotels.values(), h -> city.contains(h.s("CityName")))) {
				hotels.add(r.s.hotel(h));
			}
			result.setRecommendRes(hotels);
			result.setRecommendCity(city);
			result.setRecommendResCount(String.valueOf(hotels.size()));
			return result;
		});
		api.put("getTogetherDetail", r -> {
			PublishTogetherResult result = new PublishTogetherResult();
			result.setTogether(r.s.together(Store.need(r.s.posts, r.p("yid"), "约游"), r.me()));
			return result;
		});
		api.put("getSearchResultTogether", r -> {
			Rec me = r.me();
			String key = r.p("key") == null ? "" : r.p("key").replace("#", "").trim();
			List<Rec> found = Store.where(r.s.posts.values(), p -> key.isEmpty() || has(p.s("desCity"), key)
					|| has(p.s("comment"), key) || has(p.s("requirement"), key) || has(r.s.users.get(p.s("uid")).s("nickname"), key));
			Collections.reverse(found);
			found.sort(Comparator.comparing((Rec p) -> !"true".equals(p.s("istop"))));
			List<Together> out = new ArrayList<Together>();
			for (Rec p : Store.page(found, r)) {
				Together t = r.s.together(p, me);
				t.setDistance(distance(r, p));
				out.add(t);
			}
			return out;
		});
		api.put("getMyTogetherList", r -> {
			Rec me = r.user();
			String uid = r.p("uid") == null || r.p("uid").isEmpty() ? me.s("id") : r.p("uid");
			String type = r.p("type") == null ? "" : r.p("type");
			List<Rec> found = Store.where(r.s.posts.values(), p -> !"join".equals(type) && p.s("uid").equals(uid)
					|| !"owner".equals(type) && p.set("joins").contains(uid));
			Collections.reverse(found);
			List<Together> out = new ArrayList<Together>();
			for (Rec p : Store.page(found, r)) {
				out.add(r.s.together(p, me));
			}
			return out;
		});
		api.put("getHotDestinationList", r -> {
			Map<String, Integer> count = new LinkedHashMap<String, Integer>();
			for (Rec p : upcoming(r.s)) {
				count.merge(p.s("desCity"), 1, Integer::sum);
			}
			List<String> cities = new ArrayList<String>(count.keySet());
			cities.sort(Comparator.comparing(c -> -count.get(c)));
			for (Rec h : r.s.hotels.values()) {
				if (!cities.contains(h.s("CityName"))) {
					cities.add(h.s("CityName"));
				}
			}
			return cities.subList(0, Math.min(10, cities.size()));
		});
		api.put("likeTogether", r -> {
			Rec me = r.user();
			Rec p = Store.need(r.s.posts, r.p("yid"), "约游");
			if (!p.set("likes").remove(me.s("id"))) {
				p.set("likes").add(me.s("id"));
			}
			return null;
		});
		api.put("joinTogether", r -> {
			Rec me = r.user();
			Rec p = Store.need(r.s.posts, r.p("yid"), "约游");
			if (p.s("uid").equals(me.s("id"))) {
				throw new Fail("发起人不需要此操作！");
			}
			if (p.s("endDate").compareTo(Store.day(0)) < 0) {
				throw new Fail("入伙时间已结束");
			}
			String digits = p.s("num") == null ? "" : p.s("num").replaceAll("\\D", "");
			if (!digits.isEmpty() && p.set("joins").size() >= Integer.parseInt(digits)) {
				throw new Fail("人数已满");
			}
			if (!p.set("joins").add(me.s("id"))) {
				throw new Fail("您已入伙");
			}
			r.s.groups.get(p.s("groupId")).set("members").add(me.s("id"));
			return null;
		});
		api.put("cancleTogether", r -> {
			Rec me = r.user();
			Rec p = Store.need(r.s.posts, r.p("yid"), "约游");
			if (!p.set("joins").remove(me.s("id"))) {
				throw new Fail("您还没有入伙");
			}
			r.s.groups.get(p.s("groupId")).set("members").remove(me.s("id"));
			return null;
		});
		api.put("deleteMyYueYou", r -> {
			Rec p = myPost(r);
			r.s.posts.remove(p.s("id"));
			r.s.groups.remove(p.s("groupId"));
			r.s.comments.values().removeIf(c -> ("y" + p.s("id")).equals(c.s("target")));
			return null;
		});
		api.put("setAssemblingPlace", r -> {
			Rec p = myPost(r);
			p.put("comId", Store.need(r.s.hotels, r.p("com_id"), "酒店").s("ComId"));
			return null;
		});

		api.put("getTogetherComment", r -> replies(r, "y" + Store.need(r.s.posts, r.p("yid"), "约游").s("id"), TogetherReply.class));
		api.put("publishTogetherComment", r -> comment(r, "y" + Store.need(r.s.posts, r.p("yid"), "约游").s("id"), TogetherReply.class));
		api.put("deleteTogetherComment", r -> uncomment(r));
		api.put("getSpecialTopicComment", r -> replies(r, "t" + r.need("tid", "专题不存在"), TogetherReply.class));
		api.put("publishTopicComment", r -> comment(r, "t" + r.need("tid", "专题不存在"), TogetherReply.class));
		api.put("deleteSpecitalTopicComment", r -> uncomment(r));
		api.put("getCustomComment", r -> replies(r, "a" + r.need("aid", "定制不存在"), CustomReply.class));
		api.put("publishCustomComment", r -> comment(r, "a" + r.need("aid", "定制不存在"), CustomComment.class));
		api.put("deleteCustomComment", r -> uncomment(r));
		api.put("getCustomTourJoinedList", r -> {
			Rec p = Store.need(r.s.posts, r.p("aid"), "定制");
			List<JoinedListInfo> out = new ArrayList<JoinedListInfo>();
			for (String id : p.set("joins")) {
				out.add(Store.as(r.s.person(r.s.users.get(id)), JoinedListInfo.class));
			}
			return Store.page(out, r);
		});
	}

	private static String blank(String value, String msg) {
		if (value == null || value.trim().isEmpty()) {
			throw new Fail(msg);
		}
		return value.trim();
	}

	private static boolean has(String text, String key) {
		return text != null && text.contains(key);
	}

	private static List<Rec> upcoming(Store s) {
		return Store.where(s.posts.values(), p -> p.s("endDate").compareTo(Store.day(0)) >= 0);
	}

	/** km between the caller and the post, when both have a position. */
	static String distance(Req r, Rec p) {
		try {
			double lat1 = Math.toRadians(Double.parseDouble(r.p("latitude"))), lon1 = Math.toRadians(Double.parseDouble(r.p("longitude")));
			double lat2 = Math.toRadians(Double.parseDouble(p.s("latitude"))), lon2 = Math.toRadians(Double.parseDouble(p.s("longitude")));
			double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lon2 - lon1) / 2), 2);
			return String.valueOf(Math.round(12742 * Math.asin(Math.sqrt(a)) * 10) / 10.0);
		} catch (RuntimeException e) {
			return "";
		}
	}

	private static Rec myPost(Req r) {
		Rec me = r.user();
		Rec p = Store.need(r.s.posts, r.p("yid"), "约游");
		if (!p.s("uid").equals(me.s("id"))) {
			throw new Fail("只能操作自己发布的约游");
		}
		return p;
	}

	private static <T> List<T> replies(Req r, String target, Class<T> type) {
		List<Rec> found = Store.where(r.s.comments.values(), c -> target.equals(c.s("target")));
		List<T> out = new ArrayList<T>();
		for (Rec c : Store.page(found, r)) {
			out.add(Store.as(r.s.reply(c), type));
		}
		return out;
	}

	/** A new comment on the target; rid names the comment it answers. */
	private static <T> T comment(Req r, String target, Class<T> type) {
		Rec me = r.user();
		String content = r.p("content") == null ? "" : r.p("content").trim();
		if (content.isEmpty()) {
			throw new Fail("评论内容不能为空");
		}
		String answers = r.p("rid") == null ? "" : r.p("rid");
		if (!answers.isEmpty()) {
			Store.need(r.s.comments, answers, "评论");
		}
		Rec c = new Rec().with("rid", r.s.newId()).with("yrid", answers).with("target", target).with("uid", me.s("id"))
				.with("content", content).with("created", Store.now());
		r.s.comments.put(c.s("rid"), c);
		return Store.as(r.s.reply(c), type);
	}

	/** Deletes a comment: its author, or the owner of the post it is on. */
	private static Object uncomment(Req r) {
		Rec me = r.user();
		Rec c = Store.need(r.s.comments, r.p("rid"), "评论");
		Rec post = c.s("target").startsWith("y") ? r.s.posts.get(c.s("target").substring(1)) : null;
		if (!c.s("uid").equals(me.s("id")) && (post == null || !post.s("uid").equals(me.s("id")))) {
			throw new Fail("只能删除自己的评论");
		}
		r.s.comments.remove(c.s("rid"));
		return null;
	}
}
