// Backend stand-in: a small HTTP server for the app's "module/action.json" paths, answering from its Store.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Takes the app's POST body {"cparam": client info, "bparam": request params} and answers in the
 * packet framing that AppSettings.parseJsonPacket reads: 8 header bytes (total length, 0), packet
 * type 0, flag 0 (raw), payload size, then the UTF-8 JSON reply.
 */
public class BackendServer {

	/** One path's handler: request params, the caller's session (may be null) -> reply fields. */
	public interface Route {
		JSONObject handle(Request req) throws Exception;
	}

	public static class Request {
		public JSONObject params;
		public JSONObject client;
		/** The logged-in user that cparam.utoken names, or null. */
		public JSONObject user;
	}

	/** The mall's entry page (mall.html), served at this address and sent as SHOP_URL. */
	static final String MALL_PAGE = "shop/apphome.html";
	/** Plain pictures (placeholder.png, and a coloured one for each rank board, rank_N.png), served at this address as the seed names them. */
	static final String PICTURE = ".png";

	public final Store store;
	/** The base URL it listens on, once started. */
	String address;
	final Map<String, Route> routes = new HashMap<String, Route>();
	/** How often each path was asked for. */
	public final Map<String, Integer> hits = new java.util.concurrent.ConcurrentHashMap<String, Integer>();
	private HttpServer server;

	public BackendServer(Store store) {
		this.store = store;
		Routes.register(this);
	}

	public void route(String path, Route route) {
		routes.put(path, route);
	}

	/** Listens on 127.0.0.1:port (0 = a free port) and returns the base URL the app is pointed at. */
	public String start(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
		address = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		return address;
	}

	public void stop() {
		// lets replies already being written finish, so no client waits on a half-closed exchange
		server.stop(1);
	}

	private void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
			byte[] raw = ex.getRequestBody().readAllBytes();
			if (Qiniu.serve(ex, path, raw, store)) {
				return;
			}
			if (path.equals(MALL_PAGE) || path.endsWith(PICTURE) && BackendServer.class.getResource("/" + path) != null) {
				byte[] page = BackendServer.class.getResourceAsStream(path.endsWith(PICTURE) ? "/" + path : "/mall.html").readAllBytes();
				ex.getResponseHeaders().set("Content-Type", path.endsWith(PICTURE) ? "image/png" : "text/html; charset=utf-8");
				ex.sendResponseHeaders(200, page.length);
				ex.getResponseBody().write(page);
				ex.getResponseBody().close();
				return;
			}
			if (path.equals(store.settings.getJSONObject("appLogin").getJSONObject("keyValueMap").optString("MY_FRIEND_FANS_URL"))) {
				byte[] page = fansPage(ex.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
				ex.sendResponseHeaders(200, page.length);
				ex.getResponseBody().write(page);
				ex.getResponseBody().close();
				return;
			}
			String body = new String(raw, StandardCharsets.UTF_8);
			Route route = routes.get(path);
			hits.merge(path, 1, Integer::sum);
			if (route == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			JSONObject wrapper = body.isEmpty() ? new JSONObject() : new JSONObject(body);
			Request req = new Request();
			boolean wrapped = wrapper.has("cparam") || wrapper.has("bparam");
			req.client = wrapper.optJSONObject("cparam") == null ? new JSONObject() : wrapper.optJSONObject("cparam");
			// A task sent without TaskDispatcher.prepare arrives as the plain params.
			req.params = !wrapped ? wrapper : wrapper.optJSONObject("bparam") == null ? new JSONObject() : wrapper.optJSONObject("bparam");
			String token = req.client.optString("utoken", req.params.optString("uToken", req.params.optString("UToken")));
			req.user = token.isEmpty() ? null : store.find("users", "utoken", token);
			JSONObject reply = route.handle(req);
			if (!reply.has("bstatus")) {
				reply.put("bstatus", status(0, "ok"));
			}
			if (Boolean.getBoolean("backend.log")) {
				System.out.println("backend " + path + " " + req.params + " -> " + reply);
			}
			byte[] packet = frame(reply.toString().getBytes(StandardCharsets.UTF_8));
			ex.sendResponseHeaders(200, packet.length);
			OutputStream out = ex.getResponseBody();
			out.write(packet);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	/** The fans page (the seed's MY_FRIEND_FANS_URL): the nicknames of those who follow the user the query's userId names. */
	private String fansPage(String query) {
		java.util.regex.Matcher named = java.util.regex.Pattern.compile("(^|&)userId=(\\d{1,9})(&|$)").matcher(query == null ? "" : query);
		int userId = named.find() ? Integer.parseInt(named.group(2)) : 0;
		StringBuilder list = new StringBuilder();
		for (JSONObject f : store.where("follows", "followUserId", userId)) {
			JSONObject fan = store.find("users", "userId", f.optInt("userId"));
			if (fan != null) {
				list.append("<li>").append(fan.optString("nickname").replace("&", "&amp;").replace("<", "&lt;")).append("</li>\n");
			}
		}
		return "<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\">\n<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n"
				+ "<title>我的粉丝</title>\n</head>\n<body>\n<h3>我的粉丝</h3>\n<ul>\n" + (list.length() == 0 ? "<li>还没有粉丝</li>\n" : list) + "</ul>\n</body>\n</html>\n";
	}

	public static JSONObject status(int code, String desc) throws Exception {
		return new JSONObject().put("code", code).put("desc", desc);
	}

	/** A reply that carries only an error status. */
	public static JSONObject error(int code, String desc) throws Exception {
		return new JSONObject().put("bstatus", status(code, desc));
	}

	static byte[] frame(byte[] json) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int[] words = {20 + json.length, 0, 0, 0, json.length};
		for (int w : words) {
			out.write(w >>> 24);
			out.write(w >>> 16);
			out.write(w >>> 8);
			out.write(w);
		}
		out.write(json, 0, json.length);
		return out.toByteArray();
	}

	/** Starts the stand-in on the port given (default 8080) until the process is stopped. */
	public static void main(String[] args) throws Exception {
		BackendServer server = new BackendServer(Store.seeded());
		System.out.println("backend stand-in at " + server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
	}
}
