// Stand-in for the app's own backend, which can't be had: a small working replacement. HTTP on port 80
// (every host the app names maps to this machine through stubs/hosts), routed by path whatever the host;
// it stores what the app sends and answers from what it stored, with the JSON fields the app reads.
// It starts the MQTT broker (moquette) for the app's pub/sub. Its channels come from channels.tsv and its settings from server.properties, both beside this file.
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public class StubServer {
	public static final Path DIR = Paths.get(System.getProperty("stub.dir", "stubs/server"));
	public final Properties settings = new Properties();
	private final List<Map<String, Object>> channels = new ArrayList<>();
	private final Map<String, String> devices = new HashMap<>();
	private final Map<String, Map<String, Object>> accounts = new HashMap<>();
	private final Map<String, Function<Map<String, String>, Object>> routes = new HashMap<>();
	private final AtomicInteger ids = new AtomicInteger(1000);
	private final Gson gson = new Gson();
	private HttpServer http;
	private final Server broker = new Server();

	public StubServer() throws IOException {
		try (InputStream in = Files.newInputStream(DIR.resolve("server.properties"))) {
			settings.load(in);
		}
		for (String line : Files.readAllLines(DIR.resolve("channels.tsv"))) {
			if (line.startsWith("#") || line.isEmpty()) {
				continue;
			}
			String[] f = line.split("\t");
			Map<String, Object> channel = new LinkedHashMap<>();
			channel.put("channelID", f[0]);
			channel.put("channelName", f[1]);
			channel.put("englishName", f[2]);
			channel.put("channelTopic", f[3]);
			channel.put("channelPic", f[4]);
			channels.add(channel);
		}
		routes.put("autoRegister", this::autoRegister);
		routes.put("loading", q -> answer(200, Map.of("publicTopic", settings.getProperty("publicTopic"),
				"CNSHost", settings.getProperty("cnsHost"), "CNSPort", Integer.valueOf(settings.getProperty("cnsPort")))));
		routes.put("checkVersion", this::checkVersion);
		routes.put("register", this::register);
		routes.put("autoLogin", this::autoLogin);
		routes.put("getListForFirstPage", this::getListForFirstPage);
	}

	/** Starts the HTTP server and the MQTT broker that /loading hands out. */
	public StubServer start() throws IOException {
		Properties mqtt = new Properties();
		mqtt.setProperty("host", settings.getProperty("cnsHost"));
		mqtt.setProperty("port", settings.getProperty("cnsPort"));
		mqtt.setProperty("allow_anonymous", "true");
		mqtt.setProperty("persistence_enabled", "false");
		broker.startServer(mqtt);
		http = HttpServer.create(new InetSocketAddress(80), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
		broker.stopServer();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
		params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		Function<Map<String, String>, Object> route = path.startsWith("/apiradio/ar/") ? routes.get(path.substring(13)) : null;
		byte[] body = route == null ? new byte[0] : gson.toJson(route.apply(params)).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(route == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> params = new HashMap<>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static Map<String, Object> answer(int msg, Object obj) {
		Map<String, Object> envelope = new LinkedHashMap<>();
		envelope.put("flag", msg == 200);
		envelope.put("msg", msg);
		envelope.put("obj", obj);
		return envelope;
	}

	private Object autoRegister(Map<String, String> q) {
		String deviceID = "d" + ids.incrementAndGet();
		devices.put(deviceID, q.get("deviceCode"));
		return answer(200, Map.of("deviceID", deviceID, "personTopic", "person/" + deviceID));
	}

	/** An update only when the server's latest version is newer than the one asked about. */
	private Object checkVersion(Map<String, String> q) {
		if (compareVersions(settings.getProperty("latestVersion"), q.getOrDefault("version", "")) <= 0) {
			return answer(200, null);
		}
		return answer(200, Map.of("type", settings.getProperty("versionType"), "url", settings.getProperty("versionUrl"),
				"info", settings.getProperty("versionInfo")));
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	/** A new account for a plate number not yet taken; 201 when it is. */
	private synchronized Object register(Map<String, String> q) {
		String plate = q.get("plateNumber");
		if (plate == null || plate.isEmpty() || accounts.containsKey(plate)) {
			return answer(201, null);
		}
		String userID = "u" + ids.incrementAndGet();
		Map<String, Object> account = new HashMap<>();
		account.put("password", q.get("password"));
		account.put("user", new HashMap<>(Map.of("userID", userID, "personTopic", "person/" + userID, "headerPath", "")));
		accounts.put(plate, account);
		return answer(200, account.get("user"));
	}

	/** 200 with the account when plate and password match, 401 otherwise. */
	private Object autoLogin(Map<String, String> q) {
		Map<String, Object> account = accounts.get(q.get("plateNumber"));
		if (account == null || !account.get("password").equals(q.get("password"))) {
			return answer(401, null);
		}
		return answer(200, account.get("user"));
	}

	private Object getListForFirstPage(Map<String, String> q) {
		int size = Integer.parseInt(settings.getProperty("pageSize"));
		int from = (Integer.parseInt(q.getOrDefault("page", "1")) - 1) * size;
		if (from < 0 || from >= channels.size()) {
			return answer(200, null);
		}
		return answer(200, channels.subList(from, Math.min(from + size, channels.size())));
	}
}
