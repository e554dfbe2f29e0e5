// Part of the stand-in for the app's back end, which cannot be had (stubs/server; see README).
package com.solvetra.server;

import com.solvetra.model.CommitOrderForm;
import com.solvetra.model.Contact;
import com.solvetra.model.MemberInfo;
import com.solvetra.model.MineTrip;
import com.solvetra.model.Movement;
import com.solvetra.model.MovementDay;
import com.solvetra.model.MovementDetail;
import com.solvetra.model.Order;
import com.solvetra.model.OrderHotelInfo;
import com.solvetra.model.OrderPersonInfo;
import com.solvetra.model.Passenger;
import com.solvetra.model.SearchCondition;
import com.solvetra.model.Topic;
import com.solvetra.result.BaseResult;
import com.solvetra.server.StandInServer.Endpoint;
import com.solvetra.server.StandInServer.Fail;
import com.solvetra.server.StandInServer.Req;
import com.solvetra.server.Store.Rec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Organised routes (movements): lists, search, interest, members, their days and topics; route orders, travellers, contacts. */
class MovementApi {

	private static final List<String> LIST_FIELDS = Arrays.asList("count", "page", "status", "token", "search", "city");

	static void register(Map<String, Endpoint> api) {
		api.put("getMovementList", r -> {
			Rec me = r.me();
			List<Rec> found = new ArrayList<Rec>(r.s.movements.values());
			found.sort(Comparator.comparing((Rec m) -> r.s.movementStatus(m).equals("3")).thenComparing(m -> m.s("startDate")));
			String city = r.p("city");
			if (city != null && !city.isEmpty() && !"全国".equals(city)) {
				found = Store.where(found, m -> contains(m, city, "city", "from", "to"));
			}
			String search = r.p("search");
			if (search != null && !search.trim().isEmpty()) {
				found = Store.where(found, m -> contains(m, search.trim(), "title", "shortTitle", "theme", "tag", "from", "to", "city"));
			}
			if (r.p("status") != null && !r.p("status").isEmpty()) {
				found = Store.where(found, m -> r.s.movementStatus(m).equals(r.p("status")));
			}
			// the other fields are the chosen filter: this week, this month, hot, or a field's value
			for (String key : r.params.keySet()) {
				String value = r.p(key);
				if (LIST_FIELDS.contains(key) || value.isEmpty()) {
					continue;
				}
				if ("week".equals(value) || "month".equals(value)) {
					String last = Store.day("week".equals(value) ? 7 : 30);
					found = Store.where(found, m -> m.s("startDate").compareTo(Store.day(0)) >= 0 && m.s("startDate").compareTo(last) <= 0);
				} else if ("hot".equals(value)) {
					found.sort(Comparator.comparing((Rec m) -> -Integer.parseInt(r.s.movement(m, null).getInterestedCounts())));
				} else {
					found = Store.where(found, m -> contains(m, value, key));
				}
			}
			return movements(r, Store.page(found, r), me);
		});
		api.put("getMovementDetail", r -> {
			Rec m = Store.need(r.s.movements, r.p("activity_id"), "线路");
			MovementDetail d = Store.as(m, MovementDetail.class);
			d.setStatus(r.s.movementStatus(m));
			d.setStartWeekDate(Store.weekDay(m.s("startDate")));
			return d;
		});
		api.put("getSearchList", r -> {
			Set<String> names = new LinkedHashSet<String>();
			for (Rec m : r.s.movements.values()) {
				names.addAll(Arrays.asList(m.s("tag").split("[,，\\s]+")));
				names.add(m.s("city"));
			}
			List<SearchCondition> out = new ArrayList<SearchCondition>();
			for (String name : names) {
				SearchCondition c = new SearchCondition();
				c.setName(name);
				out.add(c);
			}
			return out;
		});
		api.put("collect", r -> {
			Rec me = r.user();
			Rec m = Store.need(r.s.movements, r.p("activity_id"), "线路");
			boolean undo = me.set("collects").remove(m.s("id"));
			if (!undo) {
				me.set("collects").add(m.s("id"));
			}
			// the reply says which way it went (the route's detail shows it)
			BaseResult done = new BaseResult();
			done.setMsg(undo ? "取消感兴趣" : "已添加到我感兴趣线路");
			return done;
		});
		api.put("getMyCollection", r -> {
			Rec me = r.user();
			String status = r.p("status");
			return movements(r, Store.page(Store.where(ids(r.s, me.set("collects")), m -> status == null || status.isEmpty()
					|| ("3".equals(status) ? "3" : "12").contains(r.s.movementStatus(m))), r), me);
		});
		api.put("getUserJoin", r -> {
			Rec u = Store.need(r.s.users, r.p("uid"), "用户");
			Set<String> ids = new LinkedHashSet<String>();
			for (Rec o : r.s.liveOrders(o -> o.s("uid").equals(u.s("id")))) {
				ids.add(o.s("travelId"));
			}
			return movements(r, Store.page(ids(r.s, ids), r), r.me());
		});
		api.put("getUserInterest", r -> {
			Rec u = Store.need(r.s.users, r.p("uid"), "用户");
			return movements(r, Store.page(ids(r.s, u.set("collects")), r), r.me());
		});
		api.put("getUserRelease", r -> {
			Rec u = Store.need(r.s.users, r.p("uid"), "用户");
			return movements(r, Store.page(Store.where(r.s.movements.values(), m -> u.s("id").equals(m.s("sponsorId"))), r), r.me());
		});
		api.put("getInterestMemberList", r -> {
			Rec m = Store.need(r.s.movements, r.p("activity_id"), "线路");
			return members(r, Store.where(r.s.users.values(), u -> u.set("collects").contains(m.s("id"))));
		});
		api.put("getJoinMemberList", r -> {
			Rec m = Store.need(r.s.movements, r.p("activity_id"), "线路");
			return members(r, Store.where(r.s.users.values(), u -> !r.s.liveOrders(o -> o.s("travelId").equals(m.s("id"))
					&& o.s("uid").equals(u.s("id"))).isEmpty()));
		});
		api.put("getHotelInfoList", r -> {
			List<Rec> stays = Store.need(r.s.movements, r.p("activity_id"), "线路").list("stays");
			// every item carries an img, its url absent when it has no photo (MovementDayListAdapter reads img.url)
			stays.forEach(d -> d.list("dayDetialList").forEach(t -> t.putIfAbsent("img", new Rec())));
			return Store.asList(stays, MovementDay.class);
		});
		api.put("getTopicList", r -> {
			Rec route = r.s.movements.get(r.p("activity_id"));
			if (route != null) {
				return Store.page(Store.asList(route.list("topics"), Topic.class), r);
			}
			// a community board (BBSTopicListFragment sends its subjectsType here) lists every route's topics
			List<Rec> all = new ArrayList<Rec>();
			for (Rec m : r.s.movements.values()) {
				all.addAll(m.list("topics"));
			}
			return Store.page(Store.asList(all, Topic.class), r);
		});

		api.put("commitOrder", r -> {
			Rec form = r.form(CommitOrderForm.class);
			Rec me = user(r, form.s("token"));
			Rec m = Store.need(r.s.movements, form.s("travelId"), "线路");
			if (!"1".equals(r.s.movementStatus(m)) || m.s("joinEndDate").compareTo(Store.day(0)) < 0) {
				throw new Fail("报名已截止");
			}
			int count = (int) parse(form.s("count"), "请选择出行人数");
			double lucky = form.s("luckyoney") == null || form.s("luckyoney").isEmpty() ? 0 : parse(form.s("luckyoney"), "请输入合法的抵用金额");
			double amount = m.d("price") * count;
			if (count < 1) {
				throw new Fail("请选择出行人数");
			}
			if (lucky < 0) {
				throw new Fail("请输入合法的抵用金额");
			}
			if (lucky > me.d("luckymoney")) {
				throw new Fail("抵用金额不能大于红包余额");
			}
			if (lucky > amount) {
				throw new Fail("抵用金额不能大于订单金额");
			}
			me.put("luckymoney", Store.money(me.d("luckymoney") - lucky));
			Rec o = new Rec().with("orderId", r.s.newId()).with("uid", me.s("id")).with("travelId", m.s("id"))
					.with("count", String.valueOf(count)).with("price", m.s("price")).with("amount", Store.money(amount))
					.with("luckyoney", Store.money(lucky)).with("remark", form.s("remark")).with("buyWay", form.s("buyWay"))
					.with("payStatus", Store.money(lucky).equals(Store.money(amount)) ? "1" : "0").with("traveller", "").with("orderDate", Store.now());
			r.s.routeOrders.put(o.s("orderId"), o);
			return order(r.s, o);
		});
		api.put("commitTraveller", r -> {
			Rec form = r.form(CommitOrderForm.class);
			Rec me = user(r, form.s("token"));
			Rec o = myOrder(r, me, form.s("orderId"));
			String name = form.s("contactName");
			String tel = form.s("contactTel");
			if (name == null || name.trim().isEmpty()) {
				throw new Fail("请输入联系人姓名");
			}
			if (tel == null || !tel.matches("1\\d{10}")) {
				throw new Fail("联系人手机号码格式不正确");
			}
			List<String> ids = new ArrayList<String>();
			for (String id : form.s("passengers") == null ? new String[0] : form.s("passengers").split(",")) {
				if (passenger(me, id.trim()) == null) {
					throw new Fail("请补充完整旅客信息");
				}
				if (ids.contains(id.trim())) {
					throw new Fail("该旅客已被添加，请选择其他旅客");
				}
				ids.add(id.trim());
			}
			if (ids.isEmpty()) {
				throw new Fail("请补充完整旅客信息");
			}
			o.with("contactName", name.trim()).with("contactTel", tel).with("traveller", String.join(",", ids));
			me.list("contacts").removeIf(c -> tel.equals(c.s("phone")));
			me.list("contacts").add(0, new Rec().with("name", name.trim()).with("phone", tel).with("isSelected", "0"));
			return order(r.s, o);
		});
		api.put("getMyTripList", r -> {
			Rec me = r.user();
			String pay = r.p("pay_status");
			List<Rec> mine = Store.where(r.s.routeOrders.values(), o -> o.s("uid").equals(me.s("id"))
					&& (pay == null || pay.isEmpty() || pay.equals(o.s("payStatus"))));
			java.util.Collections.reverse(mine);
			List<MineTrip> out = new ArrayList<MineTrip>();
			for (Rec o : Store.page(mine, r)) {
				Rec m = r.s.movements.get(o.s("travelId"));
				MineTrip t = Store.as(m, MineTrip.class);
				t.setOrderId(o.s("orderId"));
				t.setOrderDate(o.s("orderDate"));
				t.setOrderNumber(o.s("count"));
				t.setOrderPrice(o.s("price"));
				t.setAmount(Store.money(o.d("amount") - o.d("luckyoney")));
				t.setPayStatus(o.s("payStatus"));
				t.setMovementStatus(r.s.movementStatus(m));
				t.setTraveller(o.s("traveller"));
				t.setImg(Store.as(m.get("photoInfo"), com.solvetra.model.PhotoInfo.class));
				out.add(t);
			}
			return out;
		});
		api.put("cancelOrder", r -> {
			Rec o = Store.need(r.s.routeOrders, r.p("order_id"), "订单");
			if (!"0".equals(o.s("payStatus"))) {
				throw new Fail("只能取消待支付的订单");
			}
			o.put("payStatus", "-1");
			Rec owner = r.s.users.get(o.s("uid"));
			owner.put("luckymoney", Store.money(owner.d("luckymoney") + o.d("luckyoney")));
			return null;
		});
		api.put("payOrder", r -> {
			if (r.p("order_id") == null) {
				return HotelApi.payHotelOrder(r);
			}
			// route orders answer with lower-case err/msg/items
			Rec o = r.s.routeOrders.get(r.p("order_id"));
			StandInServer.Envelope env = new StandInServer.Envelope();
			try {
				if (o == null || !"0".equals(o.s("payStatus"))) {
					throw new Fail(o == null ? "订单不存在" : "订单不是待支付状态");
				}
				Object charge = r.s.charge(o.s("orderId"), o.d("amount") - o.d("luckyoney"), r.p("channel"),
						r.s.movements.get(o.s("travelId")).s("shortTitle"));
				env.put("err", 0);
				env.put("msg", "成功");
				env.put("items", charge);
			} catch (Fail f) {
				env.put("err", 1);
				env.put("msg", f.getMessage());
			}
			return env;
		});
		api.put("getContactList", r -> Store.page(Store.asList(r.user().list("contacts"), Contact.class), r));
		api.put("getPassengerList", r -> Store.asList(r.user().list("passengers"), Passenger.class));
		api.put("editPassenger", r -> {
			Rec me = r.user();
			String name = r.need("name", "请输入姓名");
			String idType = r.need("id_type", "请选择证件类型");
			String no = r.need("id_no", "请输入证件号码");
			if ("身份证".equals(idType) && !no.matches("\\d{17}[\\dXx]")) {
				throw new Fail("身份证号码长度不能小于18位！");
			}
			Rec p = r.p("id") == null || r.p("id").isEmpty() ? null : passenger(me, r.p("id"));
			if (p == null) {
				if (r.p("id") != null && !r.p("id").isEmpty()) {
					throw new Fail("旅客不存在");
				}
				p = new Rec().with("id", r.s.newId()).with("isSelected", "0");
				me.list("passengers").add(p);
			}
			p.with("name", name).with("idType", idType).with("no", no);
			return p.s("id");
		});
		api.put("deletePassenger", r -> {
			Rec me = r.user();
			Rec p = passenger(me, r.p("id"));
			if (p == null) {
				throw new Fail("旅客不存在");
			}
			me.list("passengers").remove(p);
			return null;
		});
	}

	private static boolean contains(Rec m, String text, String... keys) {
		for (String k : keys) {
			if (m.s(k) != null && m.s(k).contains(text)) {
				return true;
			}
		}
		return false;
	}

	private static List<Rec> ids(Store s, Set<String> ids) {
		List<Rec> out = new ArrayList<Rec>();
		for (String id : ids) {
			out.add(s.movements.get(id));
		}
		return out;
	}

	private static List<Movement> movements(Req r, List<Rec> recs, Rec viewer) {
		List<Movement> out = new ArrayList<Movement>();
		for (Rec m : recs) {
			out.add(r.s.movement(m, viewer));
		}
		return out;
	}

	private static List<MemberInfo> members(Req r, List<Rec> users) {
		List<MemberInfo> out = new ArrayList<MemberInfo>();
		for (Rec u : Store.page(users, r)) {
			out.add(r.s.memberInfo(u, r.me()));
		}
		return out;
	}

	private static Rec user(Req r, String token) {
		Rec u = r.s.userByToken(token);
		if (u == null) {
			throw new Fail("请先登录");
		}
		return u;
	}

	private static double parse(String number, String msg) {
		try {
			return Double.parseDouble(number);
		} catch (RuntimeException e) {
			throw new Fail(msg);
		}
	}

	private static Rec myOrder(Req r, Rec me, String id) {
		Rec o = Store.need(r.s.routeOrders, id, "订单");
		if (!o.s("uid").equals(me.s("id"))) {
			throw new Fail("订单不存在");
		}
		return o;
	}

	private static Rec passenger(Rec me, String id) {
		for (Rec p : me.list("passengers")) {
			if (p.s("id").equals(id)) {
				return p;
			}
		}
		return null;
	}

	/** A route order in the shape of the order detail screen: the route, headcount, dates, amount paid and travellers. */
	static OrderHotelInfo orderDetail(Store s, Rec o) {
		Rec m = s.movements.get(o.s("travelId"));
		OrderHotelInfo info = new OrderHotelInfo();
		info.setOrderNo(o.s("orderId"));
		info.setOrderName(m.s("shortTitle"));
		info.setResProName(m.s("theme"));
		info.setResAddress(m.s("from") + "-" + m.s("to"));
		info.setNumber(o.s("count"));
		info.setBeginDate(m.s("startDate"));
		info.setEndDate(m.s("endDate"));
		info.setAmount(Store.money(o.d("amount") - o.d("luckyoney")));
		info.setStatus(o.s("payStatus"));
		List<OrderPersonInfo> details = new ArrayList<OrderPersonInfo>();
		for (Passenger p : order(s, o).getPassengerList()) {
			if (p == null) {
				continue; // deleted since
			}
			OrderPersonInfo person = new OrderPersonInfo();
			person.setName(p.getName());
			details.add(person);
		}
		info.setDetails(details);
		return info;
	}

	static Order order(Store s, Rec o) {
		Rec m = s.movements.get(o.s("travelId"));
		Order out = Store.as(o, Order.class);
		out.setTravelName(m.s("shortTitle"));
		out.setTheme(m.s("theme"));
		out.setFrom(m.s("from"));
		out.setTo(m.s("to"));
		out.setOriginCity(m.s("from") + "出发");
		out.setTag(m.s("tag"));
		out.setAreaTag(m.s("city"));
		out.setStartDate(m.s("startDate"));
		out.setEndDate(m.s("endDate"));
		out.setStartWeekDate(Store.weekDay(m.s("startDate")));
		out.setJoinEndDate(m.s("joinEndDate"));
		out.setDuration(m.s("duration"));
		out.setFeeInfo(m.s("fee"));
		List<Passenger> passengers = new ArrayList<Passenger>();
		Rec owner = s.users.get(o.s("uid"));
		for (String id : o.s("traveller").isEmpty() ? new String[0] : o.s("traveller").split(",")) {
			passengers.add(Store.as(passenger(owner, id), Passenger.class));
		}
		out.setPassengerList(passengers);
		return out;
	}
}
