// Part of the stand-in for the app's back end, which cannot be had (stubs/server; see README).
package com.solvetra.server;

import com.solvetra.model.CityPartner;
import com.solvetra.model.DriverAuthInfo;
import com.solvetra.model.GuiderAuthInfo;
import com.solvetra.model.HotelAuthInfo;
import com.solvetra.model.NewOrderParam;
import com.solvetra.model.OtherAuthInfo;
import com.solvetra.model.Partner;
import com.solvetra.model.PartnerInfo;
import com.solvetra.model.PartnerTop;
import com.solvetra.model.PlatformAllAuth;
import com.solvetra.model.TravelCity;
import com.solvetra.model.TravelCityCategory;
import com.solvetra.model.UserTop;
import com.solvetra.server.StandInServer.Endpoint;
import com.solvetra.server.StandInServer.Fail;
import com.solvetra.server.StandInServer.Req;
import com.solvetra.server.Store.Rec;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** City partners (drivers, hotels, guides, others): cities, certification with photos, reviews; platform fees and top placements. */
class PartnerApi {

	static final int DRIVER = 1, HOTEL = 2, GUIDE = 3, OTHER = 4;

	static void register(Map<String, Endpoint> api) {
		api.put("getTravelCityList", r -> {
			TravelCityCategory c = new TravelCityCategory();
			c.setInland(new ArrayList<TravelCity>(Store.asList(Store.where(r.s.cities, x -> "inland".equals(x.s("type"))), TravelCity.class)));
			c.setForeign(new ArrayList<TravelCity>(Store.asList(Store.where(r.s.cities, x -> "foreign".equals(x.s("type"))), TravelCity.class)));
			return c;
		});
		api.put("loadCityPartners", r -> {
			String city = r.need("city", "请选择城市");
			CityPartner cp = new CityPartner();
			TravelCity tc = new TravelCity();
			tc.setCity(city);
			for (Rec c : r.s.cities) {
				if (city.equals(c.s("city"))) {
					tc = Store.as(c, TravelCity.class);
				}
			}
			cp.setCity(tc);
			List<Rec> found = Store.where(r.s.partners.values(), p -> city.equals(p.s("City")) && "1".equals(p.s("Status")));
			found.sort(Comparator.comparing((Rec p) -> !Boolean.TRUE.equals(p.get("IsTop"))));
			cp.setPartnerInfoList(Store.asList(found, PartnerInfo.class));
			return cp;
		});
		api.put("getParter", r -> {
			Rec p = r.s.partners.get(r.user().s("id"));
			if (p == null) {
				PartnerInfo none = new PartnerInfo();
				none.setCategory(0);
				return none;
			}
			return Store.as(p, PartnerInfo.class);
		});
		api.put("getPartnerDetail", r -> {
			for (Rec p : r.s.partners.values()) {
				if (p.s("Pid").equals(r.p("pid"))) {
					return Store.as(p, PartnerInfo.class);
				}
			}
			throw new Fail("商家不存在");
		});
		api.put("getPayKind", r -> {
			PlatformAllAuth kinds = new PlatformAllAuth();
			UserTop userTop = new UserTop();
			userTop.setAmount(r.s.prices.s("UserTop"));
			Partner partner = new Partner();
			partner.setAmount(r.s.prices.s("Partner"));
			PartnerTop partnerTop = new PartnerTop();
			partnerTop.setAmount(r.s.prices.s("PartnerTop"));
			kinds.setUserTop(userTop);
			kinds.setPartener(partner);
			kinds.setPartenerTop(partnerTop);
			return kinds;
		});
		api.put("driverAuth", r -> {
			Rec f = r.form(DriverAuthInfo.class);
			Rec p = apply(r, f.s("token"), DRIVER, f.s("city"), f.s("mobile"), f.s("weixin"), f.s("explain"), f.s("pic"));
			p.put("Driver", new Rec().with("seat", need(f.s("seat"), "请输入车辆座位数")));
			return null;
		});
		api.put("hotelAuth", r -> {
			Rec f = r.form(HotelAuthInfo.class);
			Rec p = apply(r, f.s("token"), HOTEL, f.s("city"), f.s("mobile"), f.s("weixin"), f.s("explain"), f.s("pic"));
			p.put("Hotel", new Rec().with("name", need(f.s("name"), "请输入酒店名称")).with("category", f.s("category"))
					.with("addr", f.s("address")).with("price", f.s("price")));
			return null;
		});
		api.put("guiderAuth", r -> {
			Rec f = r.form(GuiderAuthInfo.class);
			Rec p = apply(r, f.s("token"), GUIDE, f.s("city"), f.s("mobile"), f.s("weixin"), f.s("explain"), f.s("pic"));
			p.put("Travel", new Rec().with("level", f.s("level")).with("addr", f.s("address")));
			return null;
		});
		api.put("otherAuth", r -> {
			Rec f = r.form(OtherAuthInfo.class);
			Rec p = apply(r, f.s("token"), OTHER, f.s("city"), f.s("mobile"), f.s("weixin"), f.s("explain"), f.s("pic"));
			p.put("Other", new Rec().with("category", need(f.s("category"), "请输入服务类型")));
			return null;
		});
		api.put("publishPartnerComment", r -> {
			Rec me = r.user();
			Rec p = null;
			for (Rec x : r.s.partners.values()) {
				if (x.s("Pid").equals(r.p("pid"))) {
					p = x;
				}
			}
			if (p == null) {
				throw new Fail("商家不存在");
			}
			if (p.s("uid").equals(me.s("id"))) {
				throw new Fail("不能评价自己");
			}
			int level = r.num("level", 0);
			if (level < 1 || level > 5) {
				throw new Fail("请选择评分");
			}
			String content = r.p("content") == null ? "" : r.p("content").trim();
			if (content.length() < 5) {
				throw new Fail("评论内容不能少于5个字");
			}
			p.list("comments").add(new Rec().with("uid", me.s("id")).with("level", level).with("content", content).with("created", Store.now()));
			p.put("GradeCount", p.list("comments").size());
			p.put("Grade", (int) Math.round(p.list("comments").stream().mapToDouble(c -> c.d("level")).average().orElse(0)));
			return null;
		});
	}

	private static String need(String value, String msg) {
		if (value == null || value.trim().isEmpty()) {
			throw new Fail(msg);
		}
		return value.trim();
	}

	/** Stores (or, after a refusal, replaces) the caller's certification request, pending review. */
	private static Rec apply(Req r, String token, int category, String city, String mobile, String weixin, String explain, String pic) {
		Rec me = r.s.userByToken(token);
		if (me == null) {
			throw new Fail("请先登录");
		}
		Rec old = r.s.partners.get(me.s("id"));
		if (old != null && "1".equals(old.s("Status"))) {
			throw new Fail("审核已通过");
		}
		need(city, "请选择城市");
		need(mobile, "请输入联系电话");
		if (explain == null || explain.trim().length() < 20) {
			throw new Fail("详细介绍至少20个字");
		}
		need(pic, "请上传身份证照片");
		Rec p = new Rec().with("Pid", old == null ? r.s.newId() : old.s("Pid")).with("uid", me.s("id")).with("Category", category)
				.with("Status", 0).with("City", city).with("Nickname", me.s("nickname")).with("HeadUrl", r.s.avatarUrl(me.s("id")))
				.with("Grade", 0).with("GradeCount", 0).with("IsTop", false).with("IsPay", old != null && Boolean.TRUE.equals(old.get("IsPay")))
				.with("Mobile", mobile).with("Weixin", weixin).with("Explain", explain.trim()).with("Pic", pic).with("created", Store.now());
		r.s.partners.put(me.s("id"), p);
		return p;
	}

	/** A platform fee order (category User, UserTop, Partner or PartnerTop) and its Ping++ charge. */
	static Object platformOrder(Req r) throws Exception {
		Rec f = r.form(NewOrderParam.class);
		return HotelApi.chargeReply(() -> {
			Rec me = r.s.userByToken(f.s("token"));
			if (me == null) {
				throw new Fail("请先登录");
			}
			String category = f.s("category");
			if (r.s.prices.s(category) == null) {
				throw new Fail("订单类型不正确");
			}
			double amount = Double.parseDouble(r.s.prices.s(category));
			Rec partner = r.s.partners.get(me.s("id"));
			if (category.equals("Partner") && partner == null) {
				throw new Fail("请先提交认证资料");
			}
			if (category.equals("PartnerTop") && (partner == null || !"1".equals(partner.s("Status")))) {
				throw new Fail(partner != null && "-1".equals(partner.s("Status")) ? "商家认证未通过" : "商家认证审核中");
			}
			if (category.equals("UserTop")) {
				Rec post = r.s.posts.get(f.s("yid"));
				if (post == null || !post.s("uid").equals(me.s("id"))) {
					throw new Fail("发布约游后才可购买");
				}
			}
			if (category.endsWith("Top")) {
				if (f.s("begin") == null || f.s("begin").compareTo(Store.day(0)) < 0) {
					throw new Fail("请选择开始时间");
				}
				if (f.d("days") < 1) {
					throw new Fail("请选择置顶天数");
				}
				amount *= f.d("days");
			}
			Rec o = new Rec().with("orderNo", r.s.newId()).with("uid", me.s("id")).with("category", category)
					.with("yid", f.s("yid")).with("city", f.s("city")).with("begin", f.s("begin")).with("days", f.s("days"))
					.with("amount", Store.money(amount)).with("status", "0").with("created", Store.now());
			Object charge = r.s.charge(o.s("orderNo"), amount, f.s("channel"), category);
			r.s.platformOrders.put(o.s("orderNo"), o);
			return charge;
		});
	}
}
