// Backend stand-in for the Qiniu storage service the app uploads to: upload tokens, the zone query
// (/v2/query) that points the SDK's up host here, and the form upload (POST / multipart).
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

class Qiniu {

	static final String BUCKET = "gcw";

	/**
	 * An upload token as Qiniu shapes it: access key, signature, url-safe base64 of the put policy. A
	 * fresh access key each time, so the SDK asks this server (not its cache) for the up host.
	 */
	static String token() throws Exception {
		String policy = new JSONObject().put("scope", BUCKET).put("deadline", System.currentTimeMillis() / 1000 + 3600).toString();
		return "ak" + UUID.randomUUID() + ":" + UUID.randomUUID() + ":" + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
	}

	/** Answers the zone query and uploads; false when the request is neither. */
	static boolean serve(HttpExchange ex, String path, byte[] body, Store store) throws Exception {
		JSONObject reply;
		if (path.equals("v2/query")) {
			String host = "127.0.0.1:" + ex.getLocalAddress().getPort();
			JSONObject hosts = new JSONObject().put("main", new JSONArray().put(host)).put("backup", new JSONArray());
			reply = new JSONObject().put("ttl", 86400).put("up", new JSONObject().put("acc", hosts).put("src", hosts).put("old_acc", hosts).put("old_src", hosts));
		} else if (path.isEmpty() && String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("multipart/form-data")) {
			reply = upload(ex.getRequestHeaders().getFirst("Content-Type"), body, store);
		} else if (ex.getRequestMethod().equals("GET") && store.find("qiniuFiles", "key", path) != null) {
			// a stored file is downloaded by its key
			byte[] file = java.util.Base64.getDecoder().decode(store.find("qiniuFiles", "key", path).optString("data"));
			ex.sendResponseHeaders(200, file.length);
			ex.getResponseBody().write(file);
			ex.getResponseBody().close();
			return true;
		} else {
			return false;
		}
		byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
		ex.sendResponseHeaders(reply.has("error") ? 401 : 200, out.length);
		ex.getResponseBody().write(out);
		ex.getResponseBody().close();
		return true;
	}

	/** Keeps the file of a form upload under its key (the content hash when no key is given), one file a key. */
	private static JSONObject upload(String contentType, byte[] body, Store store) throws Exception {
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
		String text = new String(body, StandardCharsets.ISO_8859_1);
		JSONObject fields = new JSONObject();
		byte[] file = null;
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (split < 0 || name < 0 || name > split) {
				continue;
			}
			String field = part.substring(name + 6, part.indexOf('"', name + 6));
			String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			if (field.equals("file")) {
				file = value.getBytes(StandardCharsets.ISO_8859_1);
			} else {
				fields.put(field, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		if (file == null || fields.optString("token").split(":").length != 3) {
			return new JSONObject().put("error", "bad upload");
		}
		StringBuilder hash = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(file)) {
			hash.append(String.format("%02x", b));
		}
		String key = fields.optString("key", hash.toString());
		store.removeAll("qiniuFiles", "key", key);
		store.add("qiniuFiles", new JSONObject().put("key", key).put("hash", hash).put("size", file.length).put("bucket", BUCKET)
				.put("data", java.util.Base64.getEncoder().encodeToString(file)));
		return new JSONObject().put("key", key).put("hash", hash.toString());
	}
}
