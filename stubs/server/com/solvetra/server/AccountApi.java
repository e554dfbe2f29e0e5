// Part of the stand-in for the app's back end, which cannot be had (stubs/server; see README).
package com.solvetra.server;

import com.solvetra.model.LuckyMoney;
import com.solvetra.model.ModifyPersonInfo;
import com.solvetra.model.Notice;
import com.solvetra.model.PhotoInfo;
import com.solvetra.model.RegisterInfo;
import com.solvetra.model.Statistic;
import com.solvetra.model.User;
import com.solvetra.server.StandInServer.Endpoint;
import com.solvetra.server.StandInServer.Fail;
import com.solvetra.server.StandInServer.Req;
import com.solvetra.server.Store.Rec;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/** Accounts: SMS codes, register, login, passwords, phone, profile, red packet, photos, sponsors, reports. */
class AccountApi {

	private static final Random RANDOM = new Random();

	static void register(Map<String, Endpoint> api) {
		api.put("getSMSCode", r -> {
			String phone = phone(r);
			if (r.s.userByPhone(phone) != null) {
				throw new Fail("该手机号已注册");
			}
			return sendCode(r.s, phone);
		});
		api.put("register", r -> {
			String phone = phone(r);
			checkCode(r.s, phone, r.p("code"));
			String password = password(r.p("password"));
			if (r.s.userByPhone(phone) != null) {
				throw new Fail("该手机号已注册");
			}
			Rec u = new Rec().with("id", r.s.newId()).with("phone", phone).with("password", password)
					.with("token", UUID.randomUUID().toString().replace("-", "")).with("created", Store.now())
					.with("nickname", "约游" + phone.substring(7)).with("gender", "").with("age", "")
					.with("luckymoney", r.s.newUserLuckyMoney);
			for (Rec type : r.s.couponTypes) {
				u.list("coupons").add(new Rec().with("id", r.s.newId()).with("name", type.s("name")).with("money", type.s("money"))
						.with("endTime", Store.day(Integer.parseInt(type.s("validDays")))).with("status", "0"));
			}
			r.s.users.put(u.s("id"), u);
			r.s.smsCodes.remove(phone);
			return r.s.user(u, u);
		});
		api.put("login", r -> {
			Rec info = r.form(RegisterInfo.class);
			Rec u = r.s.userByPhone(info.s("phone"));
			if (u == null) {
				throw new Fail("该手机号未注册");
			}
			if (!u.s("password").equals(info.s("password"))) {
				throw new Fail("密码错误");
			}
			return r.s.user(u, u);
		});
		api.put("getFindSms", r -> {
			String phone = phone(r);
			r.need("encrypt_value", "签名错误");
			if (r.s.userByPhone(phone) == null) {
				throw new Fail("该手机号未注册");
			}
			return sendCode(r.s, phone);
		});
		api.put("verifySms", r -> {
			checkCode(r.s, r.p("phone"), r.p("code"));
			return null;
		});
		api.put("findPassword", r -> {
			Rec info = r.form(RegisterInfo.class);
			checkCode(r.s, info.s("phone"), info.s("code"));
			Rec u = r.s.userByPhone(info.s("phone"));
			if (u == null) {
				throw new Fail("该手机号未注册");
			}
			u.put("password", password(info.s("password")));
			r.s.smsCodes.remove(info.s("phone"));
			return null;
		});
		api.put("modifyPwd", r -> {
			Rec u = r.user();
			if (!u.s("password").equals(r.p("old_password"))) {
				throw new Fail("原密码错误");
			}
			u.put("password", password(r.p("password")));
			return null;
		});
		api.put("getSMSCodeForBindPhone", r -> {
			String phone = phone(r);
			if (r.s.userByPhone(phone) != null) {
				throw new Fail("该手机号已被绑定");
			}
			return sendCode(r.s, phone);
		});
		api.put("rebind", r -> {
			Rec u = r.user();
			String phone = phone(r);
			if (!u.s("password").equals(r.p("password"))) {
				throw new Fail("密码错误");
			}
			checkCode(r.s, phone, r.p("code"));
			if (r.s.userByPhone(phone) != null) {
				throw new Fail("该手机号已被绑定");
			}
			u.put("phone", phone);
			r.s.smsCodes.remove(phone);
			return null;
		});
		api.put("getUserInfo", r -> {
			Rec u = Store.need(r.s.users, r.p("uid"), "用户");
			Rec me = r.me();
			if (me != null && me != u) {
				// a visit: the visitor moves to the front of the visited user's list
				Rec visit = null;
				for (Rec v : u.list("visits")) {
					if (v.s("uid").equals(me.s("id"))) {
						visit = v;
					}
				}
				u.list("visits").remove(visit);
				u.list("visits").add(0, new Rec().with("uid", me.s("id")).with("time", Store.now())
						.with("count", visit == null ? 1 : ((Number) visit.get("count")).intValue() + 1));
			}
			return r.s.user(u, me);
		});
		api.put("getUserInfoByIMId", r -> {
			Rec u = r.s.userByImId(r.p("im_id"));
			if (u == null) {
				throw new Fail("用户不存在");
			}
			return r.s.user(u, null);
		});
		api.put("updateUserInfo", r -> {
			Rec in = r.form(User.class);
			Rec u = r.s.userByToken(in.s("token"));
			if (u == null) {
				throw new Fail("请先登录");
			}
			String nickname = in.s("nickname") != null ? in.s("nickname") : in.s("name");
			if (nickname != null && nickname.trim().isEmpty()) {
				throw new Fail("昵称不能为空");
			}
			for (String k : new String[] {"email", "age", "gender", "headPhoto", "job", "about", "constellation", "high",
					"maritalStatus", "education", "work", "graduated", "city", "wantGo", "beenGo", "film", "music", "book",
					"food", "hobbies", "tags"}) {
				if (in.get(k) != null) {
					u.put(k, k.equals("tags") ? StandInServer.JSON.readValue(in.s(k), List.class) : in.get(k));
				}
			}
			if (nickname != null) {
				u.put("nickname", nickname.trim());
			}
			if (in.s("pics") != null) {
				List<String> urls = new ArrayList<String>();
				for (PhotoInfo p : StandInServer.JSON.readValue(in.s("pics"), PhotoInfo[].class)) {
					urls.add(p.getUrl());
				}
				u.put("pics", String.join(",", urls));
			}
			return r.s.user(u, u);
		});
		api.put("modifyPersonInfo", r -> {
			Rec info = r.form(ModifyPersonInfo.class);
			Rec u = r.s.userByToken(info.s("token"));
			if (u == null) {
				throw new Fail("请先登录");
			}
			if (info.s("nickname") == null || info.s("nickname").trim().isEmpty()) {
				throw new Fail("昵称不能为空");
			}
			u.with("nickname", info.s("nickname").trim()).with("age", info.s("age")).with("gender", info.s("gender"))
					.with("maritalStatus", info.s("marital_status")).with("wantGo", info.s("want_go"));
			return null;
		});
		api.put("getStatistics", r -> {
			Rec u = r.user();
			Statistic st = new Statistic();
			st.setLikeCount(String.valueOf(u.set("follows").size()));
			st.setFansCount(String.valueOf(r.s.fans(u).size()));
			st.setLuckyMoney(u.s("luckymoney"));
			return st;
		});
		api.put("getLuckyMoney", r -> {
			LuckyMoney money = new LuckyMoney();
			money.setMoney(r.user().s("luckymoney"));
			return money;
		});
		api.put("uploadPhoto", r -> {
			List<String> urls = new ArrayList<String>();
			for (int i = 0; r.p("photo" + i) != null; i++) {
				urls.add(r.s.savePhoto(r.p("photo" + i)));
			}
			// none at all is a list of none: a resubmitted certification sends only the photos that are new
			return urls;
		});
		api.put("getHowToSponsor", r -> {
			Object text = r.s.notices.get(r.need("name", "内容不存在"));
			if (text == null) {
				throw new Fail("内容不存在");
			}
			return Store.as(text, Notice.class);
		});
		api.put("registerSponsor", r -> {
			Rec u = r.user();
			String email = r.need("email", "请输入邮箱");
			if (!email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
				throw new Fail("邮箱格式不正确！");
			}
			if ("1".equals(u.s("sponsor"))) {
				throw new Fail("您已经是团长");
			}
			u.put("sponsorApply", new Rec().with("email", email).with("name", r.need("name", "请输入姓名")).with("time", Store.now()));
			return null;
		});
		api.put("report", r -> {
			Rec u = r.user();
			Rec target = Store.need(r.s.users, r.p("uid"), "用户");
			r.s.reports.add(new Rec().with("from", u.s("id")).with("uid", target.s("id"))
					.with("reason", r.need("reason", "请选择举报原因")).with("time", Store.now()));
			return null;
		});
	}

	private static String phone(Req r) {
		String phone = r.need("phone", "请输入手机号！");
		if (!phone.matches("1\\d{10}")) {
			throw new Fail("请输入正确的手机号！");
		}
		return phone;
	}

	private static String password(String password) {
		if (password == null || password.length() < 6) {
			throw new Fail("密码长度不能低于六位！");
		}
		return password;
	}

	/** Issues a 6-digit code to the phone; the stand-in "sends" it to the console. */
	private static Object sendCode(Store s, String phone) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		s.smsCodes.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
		return null;
	}

	private static void checkCode(Store s, String phone, String code) {
		if (code == null || !code.equals(s.smsCodes.get(phone))) {
			throw new Fail("验证码错误");
		}
	}
}
