// Part of the stand-in for the app's back end, which cannot be had (stubs/server; see README).
package com.solvetra.server;

import com.fasterxml.jackson.core.type.TypeReference;
import com.solvetra.model.AssemblingPlace;
import com.solvetra.model.HotelListInfo;
import com.solvetra.model.MemberInfo;
import com.solvetra.model.Movement;
import com.solvetra.model.PersonInfo;
import com.solvetra.model.PhotoInfo;
import com.solvetra.model.Together;
import com.solvetra.model.TogetherReply;
import com.solvetra.model.User;
import com.solvetra.util.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The stand-in server's data, in memory: the platform's content from seed.json (cities, hotels and
 * rooms, movements with their days and topics, coupon types, sponsors, an approved city partner,
 * notices, prices) and what the users make (accounts, follows, posts, comments, orders, invites,
 * certification requests...). Records are maps keyed by the JSON names of the app's model classes;
 * replies convert them into those classes.
 */
public class Store {

	/** A record: a map with typed reads. */
	public static class Rec extends LinkedHashMap<String, Object> {
		public String s(String key) {
			Object v = get(key);
			return v == null ? null : String.valueOf(v);
		}

		public double d(String key) {
			String v = s(key);
			return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
		}

		@SuppressWarnings("unchecked")
		public Set<String> set(String key) {
			return (Set<String>) computeIfAbsent(key, k -> new LinkedHashSet<String>());
		}

		@SuppressWarnings("unchecked")
		public List<Rec> list(String key) {
			Object v = get(key);
			if (v instanceof List && !((List<?>) v).isEmpty() && !(((List<?>) v).get(0) instanceof Rec)) {
				put(key, v = StandInServer.JSON.convertValue(v, new TypeReference<List<Rec>>() {}));
			}
			return (List<Rec>) computeIfAbsent(key, k -> new ArrayList<Rec>());
		}

		public Rec with(String key, Object value) {
			put(key, value);
			return this;
		}
	}

	final String base;
	final String img;
	private int lastId = 1000;

	public final Map<String, Rec> users = new LinkedHashMap<String, Rec>();
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	public final Map<String, Rec> movements = new LinkedHashMap<String, Rec>();
	public final Map<String, Rec> hotels = new LinkedHashMap<String, Rec>();
	public final List<Rec> cities;
	public final List<Rec> couponTypes;
	public final Rec notices;
	public final Rec prices;
	final String newUserLuckyMoney;

	public final Map<String, Rec> posts = new LinkedHashMap<String, Rec>();
	public final Map<String, Rec> comments = new LinkedHashMap<String, Rec>();
	public final Map<String, Rec> groups = new LinkedHashMap<String, Rec>();
	public final Map<String, Rec> routeOrders = new LinkedHashMap<String, Rec>();
	public final Map<String, Rec> hotelOrders = new LinkedHashMap<String, Rec>();
	public final Map<String, Rec> platformOrders = new LinkedHashMap<String, Rec>();
	public final List<Rec> invites = new ArrayList<Rec>();
	public final List<Rec> systemMessages = new ArrayList<Rec>();
	public final List<Rec> reports = new ArrayList<Rec>();
	public final Map<String, Rec> partners = new LinkedHashMap<String, Rec>();
	final Map<String, byte[]> images = new HashMap<String, byte[]>();

	Store(String base) throws IOException {
		this.base = base;
		this.img = base + "img/";
		Rec seed;
		InputStream in = Store.class.getResourceAsStream("seed.json");
		if (in == null) {
			in = new FileInputStream(new File("stubs/server/com/solvetra/server/seed.json"));
		}
		try {
			// image addresses in the seed are relative to this server's img/
			seed = StandInServer.JSON.readValue(new String(StandInServer.readAll(in), "UTF-8").replace("{img}", img), Rec.class);
		} finally {
			in.close();
		}
		for (Rec u : seed.list("sponsors")) {
			u.put("token", MD5.md5("token" + u.s("id")));
			u.put("sponsor", "1");
			users.put(u.s("id"), u);
		}
		for (Rec m : seed.list("movements")) {
			// seed dates are days from today, so the routes stay current
			m.put("startDate", day(((Number) m.remove("startIn")).intValue()));
			m.put("endDate", plusDays(m.s("startDate"), Integer.parseInt(m.s("dayCount")) - 1));
			m.put("joinEndDate", plusDays(m.s("startDate"), -3));
			movements.put(m.s("id"), m);
		}
		for (Rec h : seed.list("hotels")) {
			hotels.put(h.s("ComId"), h);
		}
		for (Rec p : seed.list("partners")) {
			partners.put(p.s("uid"), p);
		}
		cities = seed.list("cities");
		couponTypes = seed.list("couponTypes");
		notices = StandInServer.JSON.convertValue(seed.get("notices"), Rec.class);
		prices = StandInServer.JSON.convertValue(seed.get("prices"), Rec.class);
		newUserLuckyMoney = seed.s("newUserLuckyMoney");
	}

	// ---------- ids, dates ----------

	String newId() {
		return String.valueOf(++lastId);
	}

	static String day(int fromToday) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, fromToday);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static Date parseDay(String day) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(day);
		} catch (Exception e) {
			throw new StandInServer.Fail("日期格式不正确：" + day);
		}
	}

	static String plusDays(String day, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(parseDay(day));
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	static int daysBetween(String from, String to) {
		return (int) Math.round((parseDay(to).getTime() - parseDay(from).getTime()) / 86400000.0);
	}

	static String weekDay(String day) {
		Calendar c = Calendar.getInstance();
		c.setTime(parseDay(day));
		return day + " 星期" + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1);
	}

	static String money(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(Math.round(v * 100) / 100.0);
	}

	// ---------- lookups ----------

	Rec userByToken(String token) {
		for (Rec u : users.values()) {
			if (token != null && token.equals(u.s("token"))) {
				return u;
			}
		}
		return null;
	}

	Rec userByPhone(String phone) {
		for (Rec u : users.values()) {
			if (phone != null && phone.equals(u.s("phone"))) {
				return u;
			}
		}
		return null;
	}

	Rec userByImId(String imId) {
		for (Rec u : users.values()) {
			if (MD5.md5(u.s("id")).equals(imId) || u.s("phone") != null && MD5.md5(u.s("phone")).equals(imId)) {
				return u;
			}
		}
		return null;
	}

	static Rec need(Map<String, Rec> map, String id, String what) {
		Rec r = id == null ? null : map.get(id);
		if (r == null) {
			throw new StandInServer.Fail(what + "不存在");
		}
		return r;
	}

	/** Records of a collection that pass the test, in order. */
	static List<Rec> where(Collection<Rec> recs, Predicate<Rec> test) {
		return recs.stream().filter(test).collect(Collectors.toList());
	}

	/** Rows page by page: page (from 1) of count rows; no count means all. */
	static <T> List<T> page(List<T> rows, StandInServer.Req req) {
		int count = req.num("count", rows.size());
		int from = Math.min(rows.size(), Math.max(0, req.num("page", 1) - 1) * count);
		return new ArrayList<T>(rows.subList(from, Math.min(rows.size(), from + count)));
	}

	/** A record or list of records as the app's model class. */
	static <T> T as(Object rec, Class<T> type) {
		return StandInServer.JSON.convertValue(rec, type);
	}

	static <T> List<T> asList(Collection<Rec> recs, Class<T> type) {
		List<T> out = new ArrayList<T>();
		for (Rec r : recs) {
			out.add(as(r, type));
		}
		return out;
	}

	// ---------- images ----------

	/** Stores an uploaded photo and returns its URL. */
	String savePhoto(String base64) {
		String id = newId();
		images.put(id, Base64.getDecoder().decode(base64));
		return photoUrl(id);
	}

	String photoUrl(String id) {
		return img + "image.php?do=photo&id=" + id;
	}

	String avatarUrl(String uid) {
		return img + "image.php?do=avatar&user_id=" + uid;
	}

	/** The bytes of img/<name>: an uploaded photo, or a user's head photo. */
	byte[] image(String name, Map<String, List<String>> params) {
		if (name.startsWith("image.php")) {
			if ("avatar".equals(first(params, "do"))) {
				Rec u = users.get(first(params, "user_id"));
				String head = u == null ? null : u.s("headPhoto");
				int at = head == null ? -1 : head.indexOf("id=");
				return at < 0 ? null : images.get(head.substring(at + 3).split("&")[0]);
			}
			return images.get(first(params, "id"));
		}
		return null;
	}

	private static String first(Map<String, List<String>> params, String name) {
		List<String> v = params.get(name);
		return v == null ? null : v.get(0);
	}

	PhotoInfo photo(String url) {
		PhotoInfo p = new PhotoInfo();
		p.setUrl(url);
		p.setWidth("640");
		p.setHeight("480");
		return p;
	}

	/** The summary page of a movement (MovementSummaryActivity's WebView). */
	String movementHtml(String id) {
		Rec m = movements.get(id);
		if (m == null) {
			return "<html><body>线路不存在</body></html>";
		}
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>")
				.append(m.s("title")).append("</h3><p>").append(m.s("summary")).append("</p>");
		for (Rec d : m.list("days")) {
			html.append("<h4>").append(d.s("day")).append(" ").append(d.s("title")).append("</h4>");
			for (Rec t : d.list("dayDetialList")) {
				html.append("<p>").append(t.s("text")).append("</p>");
			}
		}
		return html.append("</body></html>").toString();
	}

	// ---------- views in the app's model classes ----------

	boolean follows(Rec who, Rec whom) {
		return who != null && whom != null && who.set("follows").contains(whom.s("id"));
	}

	List<Rec> fans(Rec u) {
		return where(users.values(), f -> follows(f, u));
	}

	/** Orders of a movement that still count (unpaid or paid, not cancelled). */
	List<Rec> liveOrders(Predicate<Rec> test) {
		return where(routeOrders.values(), o -> !"-1".equals(o.s("payStatus")) && test.test(o));
	}

	/** Movement status: 1 open, 2 underway, 3 ended. */
	String movementStatus(Rec m) {
		String today = day(0);
		return m.s("endDate").compareTo(today) < 0 ? "3" : m.s("startDate").compareTo(today) <= 0 ? "2" : "1";
	}

	Movement movement(Rec m, Rec viewer) {
		Rec v = new Rec();
		v.putAll(m);
		v.remove("days");
		v.put("activityId", m.s("id"));
		v.put("status", movementStatus(m));
		v.put("interestedCounts", String.valueOf(where(users.values(), u -> u.set("collects").contains(m.s("id"))).size()));
		v.put("count", String.valueOf(liveOrders(o -> o.s("travelId").equals(m.s("id"))).size()));
		v.put("isCollected", viewer != null && viewer.set("collects").contains(m.s("id")) ? "1" : "0");
		Movement out = as(v, Movement.class);
		Rec sponsor = users.get(m.s("sponsorId"));
		if (sponsor != null) {
			com.solvetra.model.Sponsor sp = new com.solvetra.model.Sponsor();
			sp.setUserId(sponsor.s("id"));
			sp.setAvatar(photo(avatarUrl(sponsor.s("id"))));
			out.setSponsor(sp);
		}
		return out;
	}

	User user(Rec u, Rec viewer) {
		Rec v = new Rec();
		for (String k : new String[] {"id", "nickname", "age", "gender", "headPhoto", "job", "about",
				"constellation", "high", "maritalStatus", "education", "work", "graduated", "city", "wantGo", "beenGo",
				"film", "music", "book", "food", "hobbies", "tags"}) {
			if (u.get(k) != null) {
				v.put(k, u.get(k));
			}
		}
		v.put("uid", u.s("id"));
		v.put("name", u.s("nickname"));
		v.put("status", u.s("status") == null ? "0" : u.s("status"));
		if (viewer == u) {
			// only the user sees the account's own data
			v.put("token", u.s("token"));
			v.put("phone", u.s("phone"));
			v.put("email", u.s("email"));
			v.put("luckymoney", u.s("luckymoney"));
		}
		v.put("fanscount", String.valueOf(fans(u).size()));
		v.put("followcount", String.valueOf(u.set("follows").size()));
		v.put("liked", follows(viewer, u) ? "1" : "0");
		v.put("likedMe", follows(u, viewer) ? "1" : "0");
		v.put("likeToLike", follows(viewer, u) && follows(u, viewer) ? "1" : "0");
		User out = as(v, User.class);
		out.setAvatar(photo(avatarUrl(u.s("id"))));
		List<PhotoInfo> pics = new ArrayList<PhotoInfo>();
		for (String url : u.s("pics") == null || u.s("pics").isEmpty() ? new String[0] : u.s("pics").split(",")) {
			pics.add(photo(url));
		}
		out.setPics(pics);
		if (out.getTags() == null) {
			out.setTags(new ArrayList<String>());
		}
		List<Rec> joined = liveOrders(o -> o.s("uid").equals(u.s("id")));
		out.setJoinCount(String.valueOf(joined.size()));
		if (!joined.isEmpty()) {
			out.setJoin(movement(movements.get(joined.get(joined.size() - 1).s("travelId")), viewer));
		}
		List<String> collects = new ArrayList<String>(u.set("collects"));
		out.setCollectCount(String.valueOf(collects.size()));
		if (!collects.isEmpty()) {
			out.setCollect(movement(movements.get(collects.get(collects.size() - 1)), viewer));
		}
		for (Rec m : movements.values()) {
			if (u.s("id").equals(m.s("sponsorId"))) {
				com.solvetra.model.Sponsor sp = new com.solvetra.model.Sponsor();
				sp.setUserId(u.s("id"));
				sp.setAvatar(out.getAvatar());
				sp.setMovement(movement(m, viewer));
				out.setSponsor(sp);
			}
		}
		return out;
	}

	MemberInfo memberInfo(Rec u, Rec viewer) {
		MemberInfo m = new MemberInfo();
		m.setUserId(u.s("id"));
		m.setNickName(u.s("nickname"));
		m.setAge(u.s("age"));
		m.setGender(u.s("gender"));
		m.setCount(String.valueOf(u.set("collects").size()));
		m.setIsSelected("0");
		m.setIsLikeEach(follows(viewer, u) && follows(u, viewer));
		m.setAvatar(photo(avatarUrl(u.s("id"))));
		return m;
	}

	PersonInfo person(Rec u) {
		PersonInfo p = new PersonInfo();
		p.setUid(u.s("id"));
		p.setNickname(u.s("nickname"));
		p.setHeadurl(avatarUrl(u.s("id")));
		return p;
	}

	HotelListInfo hotel(Rec h) {
		Rec v = new Rec();
		v.putAll(h);
		v.remove("ResGPS");
		v.put("MinPrice", money(h.list("rooms").stream().mapToDouble(r -> r.d("price")).min().orElse(0)));
		v.put("YueyouCount", String.valueOf(where(posts.values(), p -> h.s("ComId").equals(p.s("comId"))).size()));
		HotelListInfo out = as(v, HotelListInfo.class);
		Rec gps = h.list("ResGPS").isEmpty() ? null : h.list("ResGPS").get(0);
		out.setResGPS(gps == null ? null : gps.s("lat") + "," + gps.s("lon"));
		return out;
	}

	Together together(Rec p, Rec viewer) {
		Rec v = new Rec();
		for (String k : new String[] {"id", "uid", "desCity", "startDate", "endDate", "publishDate", "fee", "requirement",
				"comment", "comId", "num", "istop", "recommend", "groupId", "groupname"}) {
			v.put(k, p.get(k));
		}
		Rec owner = users.get(p.s("uid"));
		v.put("nickname", owner.s("nickname"));
		v.put("headPhoto", avatarUrl(owner.s("id")));
		v.put("age", owner.s("age"));
		v.put("gender", owner.s("gender"));
		v.put("likeCount", String.valueOf(p.set("likes").size()));
		v.put("replyCount", String.valueOf(where(comments.values(), c -> ("y" + p.s("id")).equals(c.s("target"))).size()));
		v.put("status", p.s("endDate").compareTo(day(0)) < 0 ? "1" : "0");
		v.put("isjoin", String.valueOf(viewer != null && p.set("joins").contains(viewer.s("id"))));
		v.put("isLike", viewer != null && p.set("likes").contains(viewer.s("id")));
		v.put("isAddGroup", viewer != null && groups.containsKey(p.s("groupId"))
				&& groups.get(p.s("groupId")).set("members").contains(viewer.s("id")));
		Together t = as(v, Together.class);
		List<PhotoInfo> pics = new ArrayList<PhotoInfo>();
		for (String url : p.s("img") == null || p.s("img").isEmpty() ? new String[0] : p.s("img").split(",")) {
			pics.add(photo(url));
		}
		t.setPicList(pics);
		t.setJoinList(p.set("joins").stream().map(id -> person(users.get(id))).collect(Collectors.toList()));
		t.setLikeList(p.set("likes").stream().map(id -> person(users.get(id))).collect(Collectors.toList()));
		List<Rec> replies = where(comments.values(), c -> ("y" + p.s("id")).equals(c.s("target")));
		List<TogetherReply> replyList = new ArrayList<TogetherReply>();
		for (Rec c : replies) {
			replyList.add(as(reply(c), TogetherReply.class));
		}
		t.setReplyList(replyList);
		Rec h = hotels.get(p.s("comId"));
		if (h != null) {
			AssemblingPlace a = new AssemblingPlace();
			a.setPicUrl(h.s("DefaultImageUrl"));
			a.setAddress(h.s("Address"));
			a.setCountry("1".equals(h.s("IsInter")) ? "" : "中国");
			a.setProvince(h.s("ProvName"));
			a.setCity(h.s("CityName"));
			a.setSection(h.s("SectionName"));
			a.setLocate(h.s("ResName"));
			a.setYueyouCount(hotel(h).getYueyouCount());
			t.setAssemblingPlace(a);
		}
		return t;
	}

	/**
	 * A Ping++ charge for an order. The stand-in has no payment channel behind it: the charge stays
	 * unpaid, so the order stays unpaid (the app's Ping++ stand-in answers that it was not paid).
	 */
	Rec charge(String orderNo, double amount, String channel, String subject) {
		HotelApi.checkChannel(channel);
		if (amount <= 0) {
			throw new StandInServer.Fail("订单无需支付");
		}
		return new Rec().with("id", "ch_" + newId()).with("object", "charge").with("livemode", false).with("paid", false)
				.with("channel", channel).with("order_no", orderNo).with("amount", Math.round(amount * 100))
				.with("currency", "cny").with("subject", subject).with("body", subject)
				.with("created", System.currentTimeMillis() / 1000);
	}

	/** A comment with its author's name and head photo. */
	Rec reply(Rec c) {
		Rec v = new Rec();
		v.putAll(c);
		v.put("nickname", users.get(c.s("uid")).s("nickname"));
		v.put("headUrl", avatarUrl(c.s("uid")));
		if (c.s("target").startsWith("y")) {
			// a post's comments go by yrid in the app (CommentListActivity replies to and deletes that id)
			v.put("yrid", c.s("rid"));
		}
		return v;
	}

	/** A system message to a user about another (follows, visits, certification...). */
	void notify(Rec to, Rec about, String text) {
		systemMessages.add(0, new Rec().with("to", to.s("id")).with("userId", about.s("id"))
				.with("userName", about.s("nickname")).with("userAge", about.s("age"))
				.with("userGender", about.s("gender")).with("messageContent", text));
	}
}
