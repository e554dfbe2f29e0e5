// Part of the stand-in for the app's back end, which cannot be had (stubs/server; see README).
package com.solvetra.server;

import com.fasterxml.jackson.core.type.TypeReference;
import com.solvetra.form.HotelListFrom;
import com.solvetra.model.ComResProInfo;
import com.solvetra.model.CouponInfo;
import com.solvetra.model.HotelDetailInfo;
import com.solvetra.model.HotelListInfo;
import com.solvetra.model.HotelProListInfo;
import com.solvetra.model.LocalInfo;
import com.solvetra.model.OrderBeforeInfo;
import com.solvetra.model.OrderHotelInfo;
import com.solvetra.model.OrderParams;
import com.solvetra.model.OrderPersonInfo;
import com.solvetra.model.ProPropsInfo;
import com.solvetra.model.RoomPriceInfo;
import com.solvetra.model.Together;
import com.solvetra.result.CouponListResult;
import com.solvetra.server.StandInServer.Endpoint;
import com.solvetra.server.StandInServer.Envelope;
import com.solvetra.server.StandInServer.Fail;
import com.solvetra.server.StandInServer.Req;
import com.solvetra.server.Store.Rec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Hotels: destinations, search, detail, rooms and their prices and stock; hotel orders with coupons; payment. */
class HotelApi {

	private static final List<String> CHANNELS = Arrays.asList("alipay", "wx", "upmp", "upacp", "alipay_wap", "wx_pub");

	static void register(Map<String, Endpoint> api) {
		api.put("getLocalInfoList", r -> {
			Map<String, LocalInfo> byCity = new LinkedHashMap<String, LocalInfo>();
			for (Rec h : r.s.hotels.values()) {
				String city = h.s("CityName");
				LocalInfo l = byCity.get(city);
				if (l == null) {
					byCity.put(city, l = new LocalInfo());
					l.setId(city);
					l.setName(city);
					l.setComResCount("0");
					l.setYueyouCount(String.valueOf(Store.where(r.s.posts.values(), p -> p.s("desCity").contains(city)).size()));
					for (Rec c : r.s.cities) {
						if (city.equals(c.s("city"))) {
							l.setImage(c.s("pic"));
						}
					}
				}
				l.setComResCount(String.valueOf(Integer.parseInt(l.getComResCount()) + 1));
			}
			return Store.page(new ArrayList<LocalInfo>(byCity.values()), r);
		});
		api.put("getHotelListInfo", r -> {
			Rec f = r.form(HotelListFrom.class);
			List<Rec> found = new ArrayList<Rec>(r.s.hotels.values());
			if (set(f.s("city"))) {
				found = Store.where(found, h -> f.s("city").contains(h.s("CityName")) || h.s("CityName").contains(f.s("city")));
			}
			if (set(f.s("search"))) {
				found = Store.where(found, h -> (h.s("ResName") + h.s("Address") + h.s("SectionName")).contains(f.s("search")));
			}
			if (set(f.s("filterlevel")) && !f.s("filterlevel").contains("不限")) {
				List<String> levels = Arrays.asList(f.s("filterlevel").split(","));
				found = Store.where(found, h -> levels.contains(h.s("ResGrade")));
			}
			if (set(f.s("filterprice"))) {
				String[] range = f.s("filterprice").split(",");
				double low = Double.parseDouble(range[0]), high = range.length > 1 ? Double.parseDouble(range[1]) : Double.MAX_VALUE;
				found = Store.where(found, h -> {
					double min = Double.parseDouble(r.s.hotel(h).getMinPrice());
					return min >= low && min <= high;
				});
			}
			if ("1".equals(f.s("filterstate")) && set(f.s("begindate")) && set(f.s("enddate"))) {
				found = Store.where(found, h -> h.list("rooms").stream().anyMatch(room -> stock(r.s, h, room, f.s("begindate"), f.s("enddate")) > 0));
			}
			String order = f.s("ordertype") == null ? "default" : f.s("ordertype");
			if (order.startsWith("price")) {
				found.sort(Comparator.comparing(h -> Double.parseDouble(r.s.hotel(h).getMinPrice())));
				if (order.equals("price_desc")) {
					Collections.reverse(found);
				}
			} else if (order.equals("sales")) {
				found.sort(Comparator.comparing(h -> -sales(r.s, h)));
			}
			int num = set(f.s("num")) ? Integer.parseInt(f.s("num")) : found.size();
			int from = Math.min(found.size(), (set(f.s("page")) ? Integer.parseInt(f.s("page")) - 1 : 0) * num);
			List<HotelListInfo> out = new ArrayList<HotelListInfo>();
			for (Rec h : found.subList(from, Math.min(found.size(), from + num))) {
				out.add(r.s.hotel(h));
			}
			return out;
		});
		api.put("getHotelDetail", r -> {
			Rec me = r.me();
			Rec h = Store.need(r.s.hotels, r.p("com_id"), "酒店");
			Rec v = new Rec();
			v.putAll(h);
			v.remove("rooms");
			HotelDetailInfo d = Store.as(v, HotelDetailInfo.class);
			HotelListInfo list = r.s.hotel(h);
			d.setMinPrice(list.getMinPrice());
			d.setYueyouCount(list.getYueyouCount());
			d.setSales(String.valueOf(sales(r.s, h)));
			d.setProList(rooms(r, h));
			List<Together> here = new ArrayList<Together>();
			for (Rec p : Store.where(r.s.posts.values(), p -> h.s("ComId").equals(p.s("comId")))) {
				Together t = r.s.together(p, me);
				t.setDistance(PostApi.distance(r, p));
				here.add(t);
			}
			d.setTogethers(here);
			d.setRecommendCity(h.s("CityName"));
			d.setRecommendCount(String.valueOf(Store.where(r.s.posts.values(), p -> p.s("desCity").contains(h.s("CityName"))).size()));
			// the caller's own coming post to this city, and whether this hotel is its meeting place
			Rec mine = null;
			for (Rec p : r.s.posts.values()) {
				if (me != null && p.s("uid").equals(me.s("id")) && p.s("desCity").contains(h.s("CityName"))
						&& p.s("endDate").compareTo(Store.day(0)) >= 0) {
					mine = p;
				}
			}
			d.setIsYueyou(String.valueOf(mine != null));
			d.setIsCom(String.valueOf(mine != null && h.s("ComId").equals(mine.s("comId"))));
			if (mine != null) {
				d.setYid(mine.s("id"));
				d.setTogether(r.s.together(mine, me));
			}
			return d;
		});
		api.put("getHotelRooms", r -> rooms(r, Store.need(r.s.hotels, r.p("com_id"), "酒店")));
		api.put("getOrderBeforeInfo", r -> {
			Rec me = r.user();
			Rec h = Store.need(r.s.hotels, r.p("com_id"), "酒店");
			Rec room = room(h, r.p("pro_id"));
			String in = r.p("begin_date"), out = r.p("end_date");
			int stock = stock(r.s, h, room, in, out);
			if (stock <= 0) {
				throw new Fail("库存不足");
			}
			OrderBeforeInfo info = new OrderBeforeInfo();
			info.setComId(h.s("ComId"));
			info.setResName(h.s("ResName"));
			info.setResProId(room.s("id"));
			info.setResProName(room.s("name"));
			info.setBeginDate(in);
			info.setEndDate(out);
			info.setDuration(String.valueOf(Store.daysBetween(in, out)));
			info.setMaxRoom(String.valueOf(stock));
			info.setDetails(prices(room, in, out));
			Rec coupon = bestCoupon(me);
			info.setCoupon(coupon == null ? "0" : coupon.s("money"));
			info.setCouponId(coupon == null ? "" : coupon.s("id"));
			return info;
		});
		api.put("createOrder", r -> {
			if (r.p("category") != null) {
				return PartnerApi.platformOrder(r);
			}
			Rec params = r.form(OrderParams.class);
			Rec me = r.s.userByToken(params.s("token"));
			if (me == null) {
				throw new Fail("请先登录");
			}
			Rec h = Store.need(r.s.hotels, params.s("com_id"), "酒店");
			Rec room = room(h, params.s("pro_id"));
			String in = params.s("begin_date"), out = params.s("end_date");
			int number;
			try {
				number = Integer.parseInt(params.s("number"));
			} catch (RuntimeException e) {
				throw new Fail("请选择房间数量");
			}
			if (number < 1 || number > stock(r.s, h, room, in, out)) {
				throw new Fail("房间数量不足");
			}
			List<OrderPersonInfo> persons = params.s("contacts") == null ? new ArrayList<OrderPersonInfo>()
					: StandInServer.JSON.readValue(params.s("contacts"), new TypeReference<List<OrderPersonInfo>>() {});
			if (persons.isEmpty()) {
				throw new Fail("入住人不能为空");
			}
			for (OrderPersonInfo p : persons) {
				if (p.getName() == null || p.getName().trim().isEmpty()) {
					throw new Fail("入住人不能为空");
				}
				if (p.getPhone() == null || !p.getPhone().matches("1\\d{10}")) {
					throw new Fail("手机号不正确");
				}
			}
			double total = 0;
			for (RoomPriceInfo night : prices(room, in, out)) {
				total += Double.parseDouble(night.getPrice());
			}
			total *= number;
			if (params.s("coupon_id") != null && !params.s("coupon_id").isEmpty()) {
				Rec coupon = null;
				for (Rec c : me.list("coupons")) {
					if (c.s("id").equals(params.s("coupon_id")) && "0".equals(couponStatus(c))) {
						coupon = c;
					}
				}
				if (coupon == null) {
					throw new Fail("优惠券不可用");
				}
				coupon.put("status", "1");
				total = Math.max(0, total - coupon.d("money"));
			}
			Rec o = new Rec().with("orderNo", r.s.newId()).with("uid", me.s("id")).with("comId", h.s("ComId"))
					.with("roomId", room.s("id")).with("orderName", h.s("ResName")).with("resProName", room.s("name"))
					.with("resAddress", h.s("Address")).with("imageUrl", h.s("DefaultImageUrl")).with("beginDate", in)
					.with("endDate", out).with("number", String.valueOf(number)).with("amount", Store.money(total))
					.with("status", total == 0 ? "1" : "0").with("details", persons).with("created", Store.now());
			r.s.hotelOrders.put(o.s("orderNo"), o);
			return Store.as(o, OrderHotelInfo.class);
		});
		api.put("getOrderDetail", r -> {
			Rec me = r.user();
			Rec route = r.s.routeOrders.get(r.p("order_no"));
			Rec o = route != null ? route : Store.need(r.s.hotelOrders, r.p("order_no"), "订单");
			if (!o.s("uid").equals(me.s("id"))) {
				throw new Fail("订单不存在");
			}
			return route != null ? MovementApi.orderDetail(r.s, route) : Store.as(o, OrderHotelInfo.class);
		});
		api.put("getCouponInfo", r -> {
			Rec me = r.user();
			List<CouponInfo> all = new ArrayList<CouponInfo>();
			int usable = 0;
			for (Rec c : me.list("coupons")) {
				CouponInfo info = Store.as(c, CouponInfo.class);
				info.setStatus(couponStatus(c));
				usable += "0".equals(info.getStatus()) ? 1 : 0;
				all.add(info);
			}
			CouponListResult result = new CouponListResult();
			result.setCouponInfoList(Store.page(all, r));
			result.setCouponCount(String.valueOf(usable));
			return result;
		});
	}

	/** Hotel order payment: a Ping++ charge for the unpaid amount (the charge is never paid here). */
	static Object payHotelOrder(Req r) {
		return chargeReply(() -> {
			Rec me = r.user();
			Rec o = Store.need(r.s.hotelOrders, r.p("order_no"), "订单");
			if (!o.s("uid").equals(me.s("id")) || !"0".equals(o.s("status"))) {
				throw new Fail("订单不是待支付状态");
			}
			return r.s.charge(o.s("orderNo"), o.d("amount"), r.p("channel"), o.s("orderName"));
		});
	}

	/** The reply of the calls whose callers parse it themselves: Items the charge, or Msg a JSON {"message":...}. */
	static Envelope chargeReply(Callable<Object> charge) {
		try {
			return StandInServer.envelope(0, "成功", charge.call());
		} catch (Fail f) {
			return StandInServer.envelope(1, "{\"message\":\"" + f.getMessage() + "\"}", null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void checkChannel(String channel) {
		if (!CHANNELS.contains(channel)) {
			throw new Fail("请选择支付方式");
		}
	}

	private static boolean set(String s) {
		return s != null && !s.trim().isEmpty();
	}

	private static int sales(Store s, Rec h) {
		return Store.where(s.hotelOrders.values(), o -> o.s("comId").equals(h.s("ComId")) && !"-1".equals(o.s("status"))).size();
	}

	private static Rec room(Rec h, String id) {
		for (Rec room : h.list("rooms")) {
			if (room.s("id").equals(id)) {
				return room;
			}
		}
		throw new Fail("房型不存在");
	}

	/** Nightly prices from check-in to the night before check-out; Friday and Saturday nights at the weekend price. */
	private static List<RoomPriceInfo> prices(Rec room, String in, String out) {
		if (in == null || out == null) {
			throw new Fail("请选择入住和离店日期");
		}
		int nights = Store.daysBetween(in, out);
		if (nights < 1 || in.compareTo(Store.day(0)) < 0) {
			throw new Fail("入住日期不正确");
		}
		List<RoomPriceInfo> list = new ArrayList<RoomPriceInfo>();
		for (int i = 0; i < nights; i++) {
			String day = Store.plusDays(in, i);
			Calendar c = Calendar.getInstance();
			c.setTime(Store.parseDay(day));
			boolean weekend = c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY;
			RoomPriceInfo p = new RoomPriceInfo();
			p.setDate(day);
			p.setPrice(weekend && room.s("weekendPrice") != null ? room.s("weekendPrice") : room.s("price"));
			list.add(p);
		}
		return list;
	}

	/** Rooms left of a type for every night of the stay. */
	private static int stock(Store s, Rec h, Rec room, String in, String out) {
		int left = Integer.MAX_VALUE;
		for (RoomPriceInfo night : prices(room, in, out)) {
			int booked = 0;
			for (Rec o : s.hotelOrders.values()) {
				if (o.s("comId").equals(h.s("ComId")) && o.s("roomId").equals(room.s("id")) && !"-1".equals(o.s("status"))
						&& o.s("beginDate").compareTo(night.getDate()) <= 0 && o.s("endDate").compareTo(night.getDate()) > 0) {
					booked += Integer.parseInt(o.s("number"));
				}
			}
			left = Math.min(left, Integer.parseInt(room.s("stock")) - booked);
		}
		return left;
	}

	private static List<HotelProListInfo> rooms(Req r, Rec h) {
		String in = r.p("begin_date") == null || r.p("begin_date").isEmpty() ? Store.day(0) : r.p("begin_date");
		String out = r.p("end_date") == null || r.p("end_date").isEmpty() ? Store.plusDays(in, 1) : r.p("end_date");
		List<HotelProListInfo> list = new ArrayList<HotelProListInfo>();
		for (Rec room : h.list("rooms")) {
			HotelProListInfo p = new HotelProListInfo();
			p.setProName(room.s("name"));
			p.setImageUrl(room.s("image"));
			p.setQuotedPrice(room.s("price"));
			p.setResProProps(Store.as(room.get("props"), ProPropsInfo.class));
			ComResProInfo plan = new ComResProInfo();
			plan.setProId(room.s("id"));
			plan.setResProId(room.s("id"));
			plan.setResProName(room.s("name") + (stock(r.s, h, room, in, out) > 0 ? "" : "（满房）"));
			plan.setRetailPrice(room.s("price"));
			p.setComResPro(new ArrayList<ComResProInfo>(Collections.singletonList(plan)));
			list.add(p);
		}
		return list;
	}

	/** 0 usable, 1 used, 2 expired. */
	private static String couponStatus(Rec c) {
		return "1".equals(c.s("status")) ? "1" : c.s("endTime").compareTo(Store.day(0)) < 0 ? "2" : "0";
	}

	private static Rec bestCoupon(Rec me) {
		Rec best = null;
		for (Rec c : me.list("coupons")) {
			if ("0".equals(couponStatus(c)) && (best == null || c.d("money") > best.d("money"))) {
				best = c;
			}
		}
		return best;
	}
}
