// Part of the stand-in for the app's back end, which cannot be had (stubs/server; see README).
package com.solvetra.server;

import com.easemob.chat.EMGroupManager;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.solvetra.annotation.FormProperty;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.result.BaseResult;
import com.solvetra.util.MD5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's back end, which cannot be had: JDK HttpServer on 127.0.0.1, one endpoint per
 * HttpRequestUtil method (POST form fields to /name, reply {"Err":0,"Msg":"...","Items":...}), data in
 * memory (Store), seeded from seed.json. Images live under /img/. Alone: {@code main([port])}, default
 * port 8765; from tests: {@link #start(int)} (0 = a free port) and {@link #stop()}.
 */
public class StandInServer {

	/** One endpoint: returns the Items of a successful reply, or an Envelope sent as it is. */
	interface Endpoint {
		Object handle(Req req) throws Exception;
	}

	/** A refused request: Err 1 with this message. */
	static class Fail extends RuntimeException {
		Fail(String msg) {
			super(msg);
		}
	}

	/** A whole reply, sent as it is (for callers that parse the JSON themselves). */
	static class Envelope extends LinkedHashMap<String, Object> {
	}

	/** A request: its form fields and the data it works on. */
	static class Req {
		final Store s;
		final Map<String, List<String>> params;

		Req(Store s, Map<String, List<String>> params) {
			this.s = s;
			this.params = params;
		}

		String p(String name) {
			List<String> v = params.get(name);
			return v == null ? null : v.get(0);
		}

		/** A field that must not be blank, else the request fails with msg. */
		String need(String name, String msg) {
			String v = p(name);
			if (v == null || v.trim().isEmpty()) {
				throw new Fail(msg);
			}
			return v.trim();
		}

		int num(String name, int def) {
			try {
				return Integer.parseInt(p(name).trim());
			} catch (RuntimeException e) {
				return def;
			}
		}

		/** The user whose token came, or null. */
		Store.Rec me() {
			return s.userByToken(p("token"));
		}

		/** The user whose token came; a call without one is refused. */
		Store.Rec user() {
			Store.Rec u = me();
			if (u == null) {
				throw new Fail("请先登录");
			}
			return u;
		}

		/** The fields of the app's form class, by its field names (read under their @FormProperty names, as HttpRequestUtil sends them). */
		Store.Rec form(Class<?> type) {
			Store.Rec form = new Store.Rec();
			for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					FormProperty property = f.getAnnotation(FormProperty.class);
					String value = p(property != null ? property.value() : f.getName());
					if (value != null && !Modifier.isStatic(f.getModifiers())) {
						form.put(f.getName(), value);
					}
				}
			}
			return form;
		}
	}

	/** Maps replies (and converts records into the app's model classes); same annotations as the client. */
	static final ObjectMapper JSON = HttpRequestUtil.newMapper().setSerializationInclusion(JsonInclude.Include.NON_NULL);

	private static HttpServer http;
	private static Store store;
	private static final Map<String, Endpoint> API = new HashMap<String, Endpoint>();

	static {
		AccountApi.register(API);
		PeopleApi.register(API);
		MovementApi.register(API);
		PostApi.register(API);
		HotelApi.register(API);
		PartnerApi.register(API);
	}

	public static void main(String[] args) throws IOException {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("Stand-in API server on http://127.0.0.1:" + port + "/");
	}

	/** Starts on the port (0 = any free one) with fresh seeded data; returns the port. */
	public static synchronized int start(int port) throws IOException {
		stop();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		store = new Store("http://127.0.0.1:" + http.getAddress().getPort() + "/");
		http.createContext("/", StandInServer::serve);
		// each exchange on its own thread, so one slow client does not hold up the others
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		return http.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
	}

	/** The data of the running server (tests read what it now holds). */
	public static Store store() {
		return store;
	}

	private static void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			Map<String, List<String>> params = new HashMap<String, List<String>>();
			parse(ex.getRequestURI().getRawQuery(), params);
			parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
			Store s = store;
			synchronized (s) {
				if (path.startsWith("img/")) {
					byte[] img = s.image(path.substring(4), params);
					send(ex, img == null ? 404 : 200, "image/jpeg", img == null ? new byte[0] : img);
					return;
				}
				if (path.equals("activity/activity_travel_html")) {
					send(ex, 200, "text/html; charset=UTF-8", s.movementHtml(first(params, "id")).getBytes(StandardCharsets.UTF_8));
					return;
				}
				Endpoint e = API.get(path);
				if (e == null) {
					send(ex, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
					return;
				}
				Object reply;
				try {
					Object items = e.handle(new Req(s, params));
					if (items instanceof BaseResult && ((BaseResult) items).getMsg() == null) {
						((BaseResult) items).setMsg("成功");
					}
					reply = items instanceof Envelope || items instanceof BaseResult ? items : envelope(0, "成功", items);
				} catch (Fail f) {
					reply = envelope(1, f.getMessage(), null);
				}
				imGroups(s);
				send(ex, 200, "application/json; charset=UTF-8", JSON.writeValueAsBytes(reply));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Like the real back end through Easemob's server API, tells the IM service who is in each trip group. */
	private static void imGroups(Store s) {
		for (Store.Rec g : s.groups.values()) {
			List<String> imIds = new ArrayList<String>();
			for (String uid : g.set("members")) {
				imIds.add(MD5.md5(uid));
			}
			EMGroupManager.getInstance().setGroupMembers(g.s("groupId"), imIds);
		}
	}

	static Envelope envelope(int err, String msg, Object items) {
		Envelope env = new Envelope();
		env.put("Err", err);
		env.put("Msg", msg);
		if (items != null) {
			env.put("Items", items);
		}
		return env;
	}

	private static String first(Map<String, List<String>> params, String name) {
		List<String> v = params.get(name);
		return v == null ? null : v.get(0);
	}

	private static void parse(String body, Map<String, List<String>> params) throws IOException {
		if (body == null || body.isEmpty()) {
			return;
		}
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			params.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
