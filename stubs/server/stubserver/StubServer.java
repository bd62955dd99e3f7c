package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's two servers, which can't be had: the content API
 * (http://api.example/api.php) and the app service (http://app.example/phone_api/return_url2.php),
 * told apart by path, with their pictures under /img/. It serves stubs/data.json and keeps
 * feedback in target/feedback.txt. The hosts file stubs/hosts points both names at 127.0.0.1:80.
 */
public class StubServer {
	/** The salt and date that the app's EssayHotApi.md5() signs content requests with. */
	private static final String SALT = "SIGN_SALT_PLACEHOLDER";
	public static final Path FEEDBACK = Paths.get("target/feedback.txt");
	private static HttpServer server;
	private static JsonObject data;
	/** The newest edition that the update check answers; read from the data file. */
	public static String edition;

	/** The running server, kept JVM-wide: each Robolectric sandbox loads its own copy of this class. */
	private static final String RUNNING = "stubserver.running";

	/**
	 * Starts the server unless this copy's already runs or another process listens on port 80; one
	 * that another sandbox's copy started is stopped first, so that its state is this one's.
	 */
	public static synchronized void start() throws IOException {
		Object running = System.getProperties().get(RUNNING);
		if (server != null && running == server) {
			return;
		}
		if (running != null) {
			((HttpServer) running).stop(0);
		}
		data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
		edition = data.getAsJsonObject("update").get("edition").getAsString();
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (BindException e) {
			return;
		}
		server.createContext("/api.php", StubServer::content);
		server.createContext("/phone_api/return_url2.php", StubServer::appService);
		server.createContext("/img/", ex -> answer(ex, "image/png", Files.readAllBytes(Paths.get("stubs/img", Paths.get(ex.getRequestURI().getPath()).getFileName().toString()))));
		server.start();
		System.getProperties().put(RUNNING, server);
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
			System.getProperties().remove(RUNNING);
		}
	}

	/** The query's parameters in their order, values as they stand in the URL. */
	private static Map<String, String> rawQuery(HttpExchange ex) {
		Map<String, String> map = new LinkedHashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return map;
	}

	private static String decode(String s) {
		return s == null ? null : URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void content(HttpExchange ex) throws IOException {
		Map<String, String> q = rawQuery(ex);
		JsonObject out = new JsonObject();
		String sign = md5(SALT + new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		List<JsonObject> found = new ArrayList<>();
		if (!sign.equals(q.get("sign"))) {
			out.addProperty("flag", "-1");
		} else if ("3".equals(q.get("sljk"))) {
			JsonObject article = null;
			for (JsonElement e : data.getAsJsonArray("articles")) {
				if (e.getAsJsonObject().get("id").getAsString().equals(q.get("id"))) {
					article = e.getAsJsonObject();
				}
			}
			out.addProperty("flag", article == null ? "0" : "1");
			if (article != null) {
				for (String key : new String[] { "title", "time", "from", "body", "shengming" }) {
					out.add(key, article.get(key));
				}
				JsonArray linked = new JsonArray();
				for (JsonElement e : data.getAsJsonArray("articles")) {
					JsonObject other = e.getAsJsonObject();
					if (other != article && other.get("typeid").equals(article.get("typeid"))) {
						JsonObject link = new JsonObject();
						link.add("linked_id", other.get("id"));
						link.add("linked_title", other.get("title"));
						linked.add(link);
					}
				}
				out.add("news_linked", linked);
			}
		} else {
			String keyword = decode(q.get("keyword"));
			for (JsonElement e : data.getAsJsonArray("articles")) {
				JsonObject a = e.getAsJsonObject();
				boolean match = "2".equals(q.get("sljk")) ? keyword != null && a.get("title").getAsString().contains(keyword)
						: a.get("typeid").getAsString().equals(q.get("typeid"));
				if (match) {
					found.add(a);
				}
			}
			int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
			JsonArray list = new JsonArray();
			for (JsonObject a : found.subList(Math.min(found.size(), (page - 1) * 10), Math.min(found.size(), page * 10))) {
				JsonObject item = new JsonObject();
				for (String key : new String[] { "id", "title", "desp", "typeid" }) {
					item.add(key, a.get(key));
				}
				list.add(item);
			}
			out.addProperty("flag", "1");
			out.add("list", list);
		}
		answer(ex, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void appService(HttpExchange ex) throws IOException {
		Map<String, String> q = rawQuery(ex);
		StringBuilder values = new StringBuilder();
		for (Map.Entry<String, String> e : q.entrySet()) {
			if (!e.getKey().equals("sign")) {
				values.append(e.getValue());
			}
		}
		String out = "false";
		String type = q.get("request_type");
		if (md5(values.toString()).equals(q.get("sign")) && type != null) {
			if (type.equals("pelvavex_more_app")) {
				JsonArray apps = new JsonArray();
				for (JsonElement e : data.getAsJsonArray("apps")) {
					JsonObject app = new JsonObject();
					for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
						app.addProperty(field.getKey(), URLEncoder.encode(field.getValue().getAsString(), StandardCharsets.UTF_8));
					}
					apps.add(app);
				}
				out = apps.toString();
			} else if (type.equals("pelvavex_app_feedback")) {
				String line = decode(q.get("contact")) + "\t" + decode(q.get("textinfo")) + "\n";
				Files.createDirectories(FEEDBACK.getParent());
				Files.write(FEEDBACK, line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
				out = "true";
			} else if (type.equals("pelvavex_app_update")) {
				JsonObject update = new JsonObject();
				update.addProperty("edition", edition);
				update.add("download", data.getAsJsonObject("update").get("download"));
				out = update.toString();
			}
		}
		answer(ex, "text/plain; charset=utf-8", out.getBytes(StandardCharsets.UTF_8));
	}

	private static void answer(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
