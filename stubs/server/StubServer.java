// Stand-in for the app's own backend, which can't be had: a small working replacement. HTTP on port 80
// (every host the app names maps to this machine through stubs/hosts), routed by path whatever the host;
// it stores what the app sends and answers from what it stored, with the JSON fields the app reads.
// It starts the MQTT broker (moquette) for the app's pub/sub. Its channels come from channels.tsv and its settings from server.properties, both beside this file.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.IOException;
import java.io.Reader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public class StubServer {
	public static final Path DIR = Paths.get(System.getProperty("stub.dir", "stubs/server"));
	public final Properties settings = new Properties();
	private final List<Map<String, Object>> channels = new ArrayList<>();
	private final Map<String, String> devices = new HashMap<>();
	private final Map<String, Map<String, Object>> accounts = new HashMap<>();
	/** The feedback the app has sent. */
	public final List<String> suggestions = new ArrayList<>();
	/** Who has tried to log in with an email, which no account here has. */
	public final List<String> logins = new ArrayList<>();
	private final Map<String, Function<Map<String, String>, Object>> routes = new HashMap<>();
	private final Map<String, ChannelState> channelStates = new HashMap<>();
	private final List<String[]> programme = new ArrayList<>();
	private final Map<String, Integer> programmeTurns = new HashMap<>();
	private final List<String[]> roads = new ArrayList<>();
	/** The lottery's prizes; a draw picks one of them. */
	public final List<String[]> prizes = new ArrayList<>();
	private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
	private final Map<String, List<Map<String, Object>>> userAddresses = new HashMap<>();
	private final Random random = new Random();
	private final Map<String, String> licenses = new HashMap<>();
	/** The older app's live rooms: each room's listeners (car ids); the rooms whose live was started. */
	private final Map<String, Set<String>> rooms = new HashMap<>();
	public final List<String> lives = new ArrayList<>();
	/** The older app's relations between cars ("a>b": 1 following, 0 none, -1 blocked) and reported cars. */
	private final Map<String, Integer> relations = new HashMap<>();
	public final List<String> reported = new ArrayList<>();
	/** The roads each user (userSign) has asked the traffic of. */
	private final Map<String, Set<String>> travelled = new HashMap<>();
	/** Where what the app sends (voices, pictures) is kept and served from. */
	private final Path store = Files.createTempDirectory("stub-server");
	private MqttClient recorder;
	/** Ids of devices, users, orders and the like, unique while the JVM runs, as the broker's client ids must be. */
	private static final AtomicInteger ids = new AtomicInteger(1000);
	private final Gson gson = new Gson();
	private HttpServer http;
	private final Server broker = new Server();

	public StubServer() throws IOException {
		try (Reader in = Files.newBufferedReader(DIR.resolve("server.properties"))) {
			settings.load(in);
		}
		programme.addAll(table("programme.tsv"));
		roads.addAll(table("roads.tsv"));
		prizes.addAll(table("prizes.tsv"));
		for (String[] f : table("channels.tsv")) {
			Map<String, Object> channel = new LinkedHashMap<>();
			channel.put("channelID", f[0]);
			channel.put("channelName", f[1]);
			channel.put("englishName", f[2]);
			channel.put("channelTopic", f[3]);
			channel.put("channelPic", f[4]);
			channels.add(channel);
			channelStates.put(f[3], new ChannelState());
		}
		routes.put("autoRegister", this::autoRegister);
		routes.put("loading", q -> answer(200, Map.of("publicTopic", settings.getProperty("publicTopic"),
				"CNSHost", settings.getProperty("cnsHost"), "CNSPort", Integer.valueOf(settings.getProperty("cnsPort")))));
		routes.put("checkVersion", this::checkVersion);
		routes.put("register", this::register);
		routes.put("autoLogin", this::autoLogin);
		routes.put("getListForFirstPage", this::getListForFirstPage);
		routes.put("openChannel", q -> openChannel(q.get("channelID"), Integer.MAX_VALUE));
		routes.put("getMessages", q -> openChannel(q.get("channelID"), Integer.parseInt(q.get("messageID"))));
		routes.put("getNext", this::getNext);
		routes.put("getSimulationTraffic", q -> trafficAt(Double.parseDouble(q.get("lng")), Double.parseDouble(q.get("lat")), null));
		routes.put("getTraffic", this::getTraffic);
		routes.put("setHeaderPath", this::setHeaderPath);
		routes.put("getUsersByCity", this::getUsersByCity);
		routes.put("getUsersByStreet", this::getUsersByStreet);
		routes.put("addFriend", this::addFriend);
		routes.put("getFriends", this::getFriends);
		routes.put("getTxt", q -> answer(200, Map.of("txt1", settings.getProperty("lotteryTxt1"), "txt2", settings.getProperty("lotteryTxt2"))));
		routes.put("getOrderNum", this::getOrderNum);
		routes.put("draw", this::draw);
		routes.put("getOrders", this::getOrders);
		routes.put("getOrder", this::getOrder);
		routes.put("setAddrForOrder", this::setAddrForOrder);
		routes.put("addAddr", this::addAddr);
		routes.put("getAddrs", q -> answer(200, "1".equals(q.get("page")) && !addresses(q.get("userID")).isEmpty() ? addresses(q.get("userID")) : null));
		routes.put("getDefaultAddr", q -> answer(200, addresses(q.get("userID")).isEmpty() ? null : addresses(q.get("userID")).get(0)));
		routes.put("getAddr", q -> address(q.get("addrID")) == null ? answer(404, null) : answer(200, address(q.get("addrID"))));
		routes.put("updateAddr", this::updateAddr);
		routes.put("deleteAddr", this::deleteAddr);
		routes.put("wxprepay", this::wxprepay);
		routes.put("getShare", this::getShare);
		routes.put("/ums/userController/changeUserInfo.html", this::changeUserInfo);
		routes.put("/ums/userController/carSuggest.html", q -> {
			suggestions.add(query(q).get("suggest").getAsString());
			return answer(200, null);
		});
		routes.put("/api/v1/user_login", q -> {
			logins.add(q.get("email"));
			return answer(401, null);
		});
		routes.put("setPassword", this::setPassword);
		routes.put("suggest", q -> {
			suggestions.add(q.get("suggest"));
			return answer(200, null);
		});
		routes.put("getStudyTraffic", this::getStudyTraffic);
		routes.put("/ums/userController/userList.html", this::changeChannel);
		routes.put("/ums/userController/changeChannel.html", this::changeChannel);
		routes.put("/ums/groupController/startLive.html", q -> {
			String channelId = query(q).get("channelId").getAsString();
			lives.add(channelId);
			return answer(200, Map.of("burl", "rtmp://live.station.example/room/" + channelId));
		});
		routes.put("/ums/userController/getUserInfo.html", this::getUserInfo);
		routes.put("/ums/userController/changeRelation.html", q -> {
			JsonObject query = query(q);
			relations.put(query.get("carIdA").getAsString() + ">" + query.get("carIdB").getAsString(), query.get("nowRelation").getAsInt());
			return answer(200, null);
		});
		routes.put("/userController/expose.html", q -> {
			reported.add(query(q).get("qCarId").getAsString());
			return answer(200, null);
		});
		routes.put("/tc/traffic/onRoadSecretary.service", q -> {
			// the form's value is the track as the app URL-encoded it
			double[] point = newestPoint(URLDecoder.decode(q.get("location"), StandardCharsets.UTF_8));
			String[] road = coveredRoad(point[0], point[1]);
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>" + (road == null ? "" : "<desption>" + road[0] + STATUS[Integer.parseInt(road[3])] + "</desption>") + "</result>";
		});
		routes.put("/tc/register/userregister.service", q -> Map.of("license", licenses.computeIfAbsent(q.get("imsi"), imsi -> "L" + ids.incrementAndGet())));
	}

	private static List<String[]> table(String name) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(DIR.resolve(name))) {
			if (!line.startsWith("#") && !line.isEmpty()) {
				rows.add(line.split("\t"));
			}
		}
		return rows;
	}

	/** Starts the HTTP server and the MQTT broker that /loading hands out. */
	public StubServer start() throws IOException {
		Properties mqtt = new Properties();
		mqtt.setProperty("host", settings.getProperty("cnsHost"));
		mqtt.setProperty("port", settings.getProperty("cnsPort"));
		mqtt.setProperty("allow_anonymous", "true");
		mqtt.setProperty("persistence_enabled", "false");
		broker.startServer(mqtt);
		try {
			recorder = new MqttClient("tcp://" + settings.getProperty("cnsHost") + ":" + settings.getProperty("cnsPort"), "stub-server-" + ids.incrementAndGet(), new MemoryPersistence());
			// the broker may drop a connection while it is still starting
			for (int tries = 1; ; tries++) {
				try {
					if (!recorder.isConnected()) {
						recorder.connect();
					}
					recorder.subscribe("channel/#", this::record);
					break;
				} catch (MqttException e) {
					if (tries == 10) {
						throw e;
					}
					Thread.sleep(300);
				}
			}
		} catch (MqttException | InterruptedException e) {
			broker.stopServer();
			throw new IOException(e);
		}
		http = HttpServer.create(new InetSocketAddress(80), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
		try {
			recorder.disconnect();
		} catch (MqttException e) {
			e.printStackTrace();
		}
		broker.stopServer();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
		byte[] request = exchange.getRequestBody().readAllBytes();
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data")) {
			params.putAll(parseMultipart(request, type.substring(type.indexOf("boundary=") + 9)));
		} else {
			params.putAll(parse(new String(request, StandardCharsets.UTF_8)));
		}
		Function<Map<String, String>, Object> route = routes.get(path.startsWith("/apiradio/ar/") ? path.substring(13) : path);
		byte[] body;
		int status = 200;
		try {
			Object answer = route == null ? null : route.apply(params);
			if (answer instanceof String) {
				body = ((String) answer).getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			} else if (route != null) {
				body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			} else {
				body = file(path.substring(1));
				status = body == null ? 404 : 200;
			}
		} catch (RuntimeException e) {
			// a request the server can't read, such as a track that isn't one
			e.printStackTrace();
			body = null;
			status = 400;
		}
		// one request a connection: a client keeps no connection to a server that a run has stopped
		exchange.getResponseHeaders().set("Connection", "close");
		exchange.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (body != null) {
				out.write(body);
			}
		}
	}

	/** A file the app sent, or one of the server's audio files and pictures; null when there is none. */
	private byte[] file(String path) throws IOException {
		for (Path file : new Path[]{store.resolve(path).normalize(), DIR.resolve(path).normalize()}) {
			boolean served = file.startsWith(store) || file.startsWith(DIR.resolve("audio")) || file.startsWith(DIR.resolve("pictures"));
			if (served && Files.isRegularFile(file)) {
				return Files.readAllBytes(file);
			}
		}
		return null;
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

	/** The fields of a multipart form; a file is stored and its field holds its path in the store. */
	private Map<String, String> parseMultipart(byte[] body, String boundary) throws IOException {
		Map<String, String> params = new HashMap<>();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (head < 0 || name < 0 || name > head) {
				continue;
			}
			String key = part.substring(name + 6, part.indexOf('"', name + 6));
			byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			if (part.substring(0, head).contains("filename=")) {
				Path file = Files.createTempFile(Files.createDirectories(store.resolve("uploads")), "upload", "");
				Files.write(file, value);
				params.put(key, store.relativize(file).toString());
			} else {
				params.put(key, new String(value, StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	/** The older app's JSON query, which it posts as the form field "query". */
	private JsonObject query(Map<String, String> q) {
		return gson.fromJson(q.get("query"), JsonObject.class);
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
		account.put("friends", new TreeSet<String>());
		locate(account, q);
		account.put("user", new HashMap<>(Map.of("userID", userID, "personTopic", "person/" + userID, "headerPath", "pictures/avatar.png", "plateNumber", plate)));
		accounts.put(plate, account);
		return answer(200, account.get("user"));
	}

	/** 200 with the account when plate and password match, 401 otherwise. */
	private Object autoLogin(Map<String, String> q) {
		Map<String, Object> account = accounts.get(q.get("plateNumber"));
		if (account == null || !account.get("password").equals(q.get("password"))) {
			return answer(401, null);
		}
		locate(account, q);
		return answer(200, account.get("user"));
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> accountOf(String userID) {
		for (Map<String, Object> account : accounts.values()) {
			if (((Map<String, Object>) account.get("user")).get("userID").equals(userID)) {
				return account;
			}
		}
		return null;
	}

	/** Stores the uploaded picture as the user's avatar, served on the image host. */
	@SuppressWarnings("unchecked")
	private synchronized Object setHeaderPath(Map<String, String> q) {
		Map<String, Object> account = accountOf(q.get("userID"));
		if (account == null || q.get("file") == null) {
			return answer(404, null);
		}
		String headerPath = "head/" + q.get("userID") + "-" + ids.incrementAndGet() + ".jpg";
		try {
			Files.createDirectories(store.resolve("head"));
			Files.move(store.resolve(q.get("file")), store.resolve(headerPath));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		Map<String, Object> user = (Map<String, Object>) account.get("user");
		user.put("headerPath", headerPath);
		return answer(200, user);
	}

	/** A new password (md5) when the old one matches; 401 otherwise. */
	private synchronized Object setPassword(Map<String, String> q) {
		Map<String, Object> account = accountOf(q.get("userID"));
		if (account == null || !account.get("password").equals(q.get("oldpassword"))) {
			return answer(401, null);
		}
		account.put("password", q.get("password"));
		return answer(200, null);
	}

	private Object getListForFirstPage(Map<String, String> q) {
		int size = Integer.parseInt(settings.getProperty("pageSize"));
		int from = (Integer.parseInt(q.getOrDefault("page", "1")) - 1) * size;
		if (from < 0 || from >= channels.size()) {
			return answer(200, null);
		}
		return answer(200, channels.subList(from, Math.min(from + size, channels.size())));
	}

	/** What the server keeps of a channel: its messages, likes and listeners. */
	private static class ChannelState {
		final List<Map<String, Object>> messages = new ArrayList<>();
		int praiseCount;
		int onlineCount;
	}

	/** Records what is published on a channel's topic, as the app's messages carry it. */
	private void record(String topic, MqttMessage message) throws IOException {
		ChannelState channel = channelStates.get(topic);
		if (channel == null) {
			return;
		}
		JsonObject m = gson.fromJson(new String(message.getPayload(), StandardCharsets.UTF_8), JsonObject.class);
		int transMode = m.get("trans_mode").getAsInt();
		synchronized (channel) {
			if (transMode == 3) {
				channel.praiseCount++;
			} else if (transMode == 4) {
				channel.onlineCount++;
			} else if (transMode == 5) {
				channel.onlineCount--;
			} else if (transMode == 1 || transMode == 2) {
				Map<String, Object> item = new LinkedHashMap<>();
				item.put("messageID", ids.incrementAndGet());
				item.put("trans_mode", String.valueOf(transMode));
				item.put("username", m.get("user_name").getAsString());
				item.put("PortraitPath", m.get("portrait_path").getAsString());
				item.put("audio_create_time", System.currentTimeMillis());
				if (transMode == 1) {
					String voice = "qichediantai/" + topic + "/" + item.get("messageID") + ".amr";
					Files.createDirectories(store.resolve(voice).getParent());
					Files.write(store.resolve(voice), Base64.getDecoder().decode(m.get("file").getAsString()));
					item.put("filePath", voice);
					item.put("audio_play_time", m.get("audio_play_time").getAsLong());
				} else {
					item.put("TextMsg", m.get("message").getAsString());
				}
				channel.messages.add(item);
			}
		}
	}

	/** A channel's counts and its newest messages older than the given id, oldest first. */
	private Object openChannel(String channelID, int before) {
		ChannelState channel = null;
		for (Map<String, Object> c : channels) {
			if (c.get("channelID").equals(channelID)) {
				channel = channelStates.get((String) c.get("channelTopic"));
			}
		}
		if (channel == null) {
			return answer(404, null);
		}
		synchronized (channel) {
			List<Map<String, Object>> page = new ArrayList<>();
			for (Map<String, Object> item : channel.messages) {
				if ((Integer) item.get("messageID") < before) {
					page.add(item);
				}
			}
			page = page.subList(Math.max(0, page.size() - 10), page.size());
			if (page.isEmpty() && before != Integer.MAX_VALUE) {
				return answer(200, null);
			}
			Map<String, Object> obj = new LinkedHashMap<>();
			obj.put("messageID", page.isEmpty() ? null : page.get(0).get("messageID"));
			obj.put("praiseCount", channel.praiseCount);
			obj.put("onlineCount", channel.onlineCount);
			obj.put("messageList", new ArrayList<>(page));
			return answer(200, obj);
		}
	}

	/** The next item of the channel's programme for this user, in turn. */
	private synchronized Object getNext(Map<String, String> q) {
		List<String[]> items = new ArrayList<>();
		for (String[] item : programme) {
			if (item[0].equals(q.get("channelID"))) {
				items.add(item);
			}
		}
		if (items.isEmpty()) {
			return answer(200, null);
		}
		String key = q.get("channelID") + "/" + q.get("userID");
		int turn = programmeTurns.merge(key, 1, Integer::sum) - 1;
		String[] item = items.get(turn % items.size());
		return answer(200, Map.of("materialID", turn, "title", item[1], "materialUrl", item[2], "materialPicPath", item[3]));
	}

	/**
	 * The traffic of the known road nearest to the point, noted as travelled by the user when one is given;
	 * no obj where the roads cover no point.
	 */
	private synchronized Object trafficAt(double lng, double lat, String userSign) {
		String[] road = coveredRoad(lng, lat);
		if (road == null) {
			return answer(200, null);
		}
		if (userSign != null) {
			travelled.computeIfAbsent(userSign, u -> new TreeSet<>()).add(road[0]);
		}
		int status = Integer.parseInt(road[3]);
		Map<String, Object> weather = Map.of("weather", road[4], "type", 1, "wpicUrl", "http://img.media.example/pictures/programme.png", "weatherPicUrls", List.of());
		return answer(200, Map.of("traffic", road[0] + STATUS[status], "trafficStatus", status, "trafficPic", "pictures/programme.png", "weatherData", weather));
	}

	private static final String[] STATUS = {"", "畅通", "缓行", "拥堵"};

	/** The roads' traffic covers this distance around each, in degrees (some 50 km). */
	private static final double COVERED = 0.5;

	/** The nearest road, or null when it is farther than the roads cover: there is no traffic data there. */
	private String[] coveredRoad(double lng, double lat) {
		String[] road = nearestRoad(lng, lat);
		return Math.hypot(Double.parseDouble(road[1]) - lng, Double.parseDouble(road[2]) - lat) <= COVERED ? road : null;
	}

	private String[] nearestRoad(double lng, double lat) {
		String[] nearest = null;
		double best = Double.MAX_VALUE;
		for (String[] road : roads) {
			double d = Math.hypot(Double.parseDouble(road[1]) - lng, Double.parseDouble(road[2]) - lat);
			if (d < best) {
				best = d;
				nearest = road;
			}
		}
		return nearest;
	}

	/**
	 * The traffic at the newest point of the track that the app encoded: little-endian, a 25-byte head
	 * (length, 8-byte licence, navigation state, point count, first point's longitude, latitude and time
	 * in millionths of a degree and seconds, speed, direction), then 8 bytes a further point (longitude,
	 * latitude and time differences, speed, direction); Base64 with line breaks, URL-encoded. The HTTP
	 * client decodes the URL and quotes it again, leaving a '+' of the Base64 bare: the query's decoding
	 * reads it as a space.
	 */
	private Object getTraffic(Map<String, String> q) {
		double[] point = newestPoint(q.get("location").replace(' ', '+'));
		Map<String, Object> account = accountOf(q.get("userSign"));
		if (account != null) {
			locate(account, q);
		}
		return trafficAt(point[0], point[1], q.get("userSign"));
	}

	private static double[] newestPoint(String location) {
		ByteBuffer track = ByteBuffer.wrap(Base64.getMimeDecoder().decode(location)).order(ByteOrder.LITTLE_ENDIAN);
		track.position(11);
		int points = track.get();
		int lon = track.getInt();
		int lat = track.getInt();
		track.position(track.position() + 7);
		for (int i = 1; i < points; i++) {
			lon += track.getShort();
			lat += track.getShort();
			track.position(track.position() + 4);
		}
		return new double[]{lon / 1e6, lat / 1e6};
	}

	/** The "study" report: the traffic now on the roads the user has travelled. */
	private synchronized Object getStudyTraffic(Map<String, String> q) {
		List<Map<String, String>> traffic = new ArrayList<>();
		for (String name : travelled.getOrDefault(q.get("userSign"), Set.of())) {
			for (String[] road : roads) {
				if (road[0].equals(name)) {
					traffic.add(Map.of("trafficInfo", name + STATUS[Integer.parseInt(road[3])]));
				}
			}
		}
		return answer(200, Map.of("trafficTitle", traffic.isEmpty() ? "还没有您常走的路段" : "您常走的路段：", "traffic", traffic,
				"trafficEnd", "祝您一路顺风"));
	}

	/** Notes where the user is, from the lng and lat the app sends. */
	private static void locate(Map<String, Object> account, Map<String, String> q) {
		if (q.get("lng") != null && q.get("lat") != null) {
			account.put("lng", Double.parseDouble(q.get("lng")));
			account.put("lat", Double.parseDouble(q.get("lat")));
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> user(Map<String, Object> account) {
		return (Map<String, Object>) account.get("user");
	}

	/** The users (other than the asker) whose last known place is nearest to the given road. */
	private List<Map<String, Object>> usersOn(String road, String asker) {
		List<Map<String, Object>> users = new ArrayList<>();
		for (Map<String, Object> account : accounts.values()) {
			if (account.containsKey("lng") && !user(account).get("userID").equals(asker)
					&& nearestRoad((Double) account.get("lng"), (Double) account.get("lat"))[0].equals(road)) {
				users.add(account);
			}
		}
		return users;
	}

	/** The streets of the asker's city that have users, with their counts. */
	private synchronized Object getUsersByCity(Map<String, String> q) {
		String city = nearestRoad(Double.parseDouble(q.get("lng")), Double.parseDouble(q.get("lat")))[5];
		List<Map<String, Object>> positions = new ArrayList<>();
		for (String[] road : roads) {
			int count = usersOn(road[0], q.get("userID")).size();
			if (road[5].equals(city) && count > 0) {
				positions.add(Map.of("street", road[0], "count", count));
			}
		}
		if (positions.isEmpty() || !"1".equals(q.get("page"))) {
			return answer(200, null);
		}
		return answer(200, Map.of("cityName", city, "cityCode", city, "positions", positions));
	}

	/** The users of a street, with their distance in metres from the asker. */
	private synchronized Object getUsersByStreet(Map<String, String> q) {
		double lng = Double.parseDouble(q.get("lng"));
		double lat = Double.parseDouble(q.get("lat"));
		List<Map<String, Object>> users = new ArrayList<>();
		for (Map<String, Object> account : usersOn(q.get("street"), q.get("userID"))) {
			double dLat = Math.toRadians((Double) account.get("lat") - lat);
			double dLng = Math.toRadians((Double) account.get("lng") - lng) * Math.cos(Math.toRadians(lat));
			Map<String, Object> found = new HashMap<>(user(account));
			found.put("distance", String.valueOf((int) (6371000 * Math.hypot(dLat, dLng))));
			found.put("sex", "男");
			users.add(found);
		}
		return answer(200, users.isEmpty() || !"1".equals(q.get("page")) ? null : users);
	}

	@SuppressWarnings("unchecked")
	private synchronized Object addFriend(Map<String, String> q) {
		Map<String, Object> a = accountOf(q.get("user1"));
		Map<String, Object> b = accountOf(q.get("user2"));
		if (a == null || b == null) {
			return answer(404, null);
		}
		((Set<String>) a.get("friends")).add(q.get("user2"));
		((Set<String>) b.get("friends")).add(q.get("user1"));
		return answer(200, null);
	}

	@SuppressWarnings("unchecked")
	private synchronized Object getFriends(Map<String, String> q) {
		Map<String, Object> account = accountOf(q.get("userID"));
		List<Map<String, Object>> friends = new ArrayList<>();
		for (String friend : account == null ? Set.<String>of() : (Set<String>) account.get("friends")) {
			friends.add(user(accountOf(friend)));
		}
		return answer(200, friends);
	}

	/** Draws a prize and records it as the user's order, unclaimed. */
	private synchronized Object draw(Map<String, String> q) {
		String[] prize = prizes.get(random.nextInt(prizes.size()));
		String orderID = "o" + ids.incrementAndGet();
		Map<String, Object> order = new HashMap<>();
		order.put("userID", q.get("userID"));
		order.put("prize", prize);
		order.put("status", 0);
		order.put("lastTime", LocalDate.now().plusDays(30) + "前领取");
		orders.put(orderID, order);
		return share(orderID, prize);
	}

	private static Object share(String orderID, String[] prize) {
		return answer(200, Map.of("id", orderID, "type", Integer.parseInt(prize[0]), "txt1", prize[1], "txt2", prize[2], "txt3", prize[3],
				"img", prize[4], "url", prize[5]));
	}

	private synchronized Object getOrderNum(Map<String, String> q) {
		int unclaimed = 0;
		for (Map<String, Object> order : orders.values()) {
			if (order.get("userID").equals(q.get("userID")) && order.get("status").equals(0)) {
				unclaimed++;
			}
		}
		return answer(200, Map.of("orderNum", unclaimed));
	}

	private synchronized Object getOrders(Map<String, String> q) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map.Entry<String, Map<String, Object>> order : orders.entrySet()) {
			String[] prize = (String[]) order.getValue().get("prize");
			if (order.getValue().get("userID").equals(q.get("userID"))) {
				list.add(Map.of("orderID", order.getKey(), "goodsName", prize[6], "lastTime", order.getValue().get("lastTime"),
						"orderStatus", order.getValue().get("status"), "goodsImg", List.of(Map.of("url", prize[4]))));
			}
		}
		return answer(200, list.isEmpty() || !"1".equals(q.get("page")) ? null : list);
	}

	private synchronized Object getOrder(Map<String, String> q) {
		Map<String, Object> order = orders.get(q.get("orderID"));
		if (order == null) {
			return answer(404, null);
		}
		String[] prize = (String[]) order.get("prize");
		return answer(200, Map.of("code", "T" + q.get("orderID"), "goodsName", prize[6], "nowPrice", prize[7], "tsPrice", prize[8],
				"oriPrice", prize[9], "goodsImg", List.of(Map.of("url", prize[4]))));
	}

	private synchronized Object setAddrForOrder(Map<String, String> q) {
		Map<String, Object> order = orders.get(q.get("orderID"));
		if (order == null || address(q.get("addrID")) == null) {
			return answer(404, null);
		}
		order.put("addrID", q.get("addrID"));
		return answer(200, null);
	}

	/** The user's addresses, the default (the first added) first. */
	private synchronized List<Map<String, Object>> addresses(String userID) {
		return userAddresses.computeIfAbsent(userID, u -> new ArrayList<>());
	}

	private synchronized Map<String, Object> address(String addrID) {
		for (List<Map<String, Object>> list : userAddresses.values()) {
			for (Map<String, Object> address : list) {
				if (address.get("addrID").equals(addrID)) {
					return address;
				}
			}
		}
		return null;
	}

	private synchronized Object addAddr(Map<String, String> q) {
		Map<String, Object> address = new HashMap<>();
		address.put("addrID", "a" + ids.incrementAndGet());
		address.put("name", q.get("name"));
		address.put("phoneNumber", q.get("phoneNumber"));
		address.put("address", q.get("province") + q.get("city") + q.get("addr"));
		address.put("postNum", q.get("postNum"));
		addresses(q.get("userID")).add(address);
		return answer(200, null);
	}

	private synchronized Object updateAddr(Map<String, String> q) {
		Map<String, Object> address = address(q.get("addrID"));
		if (address == null) {
			return answer(404, null);
		}
		address.put("name", q.get("name"));
		address.put("phoneNumber", q.get("phoneNumber"));
		address.put("address", q.get("addr"));
		return answer(200, null);
	}

	private synchronized Object deleteAddr(Map<String, String> q) {
		boolean removed = addresses(q.get("userID")).removeIf(address -> address.get("addrID").equals(q.get("addrID")));
		return answer(removed ? 200 : 404, null);
	}

	/** A WeChat prepayment for an order: the fields the app hands to WeChat, without the usual envelope. */
	private synchronized Object wxprepay(Map<String, String> q) {
		if (!orders.containsKey(q.get("orderID"))) {
			return Map.of("retcode", -1, "retmsg", "没有这个订单");
		}
		String nonce = Long.toHexString(random.nextLong());
		String prepayId = "wx" + ids.incrementAndGet();
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		String sign = Integer.toHexString((prepayId + nonce + timestamp).hashCode());
		return Map.of("appid", "YOUR_WECHAT_APP_ID", "partnerid", "stub", "prepayid", prepayId, "noncestr", nonce, "timestamp", timestamp,
				"package", "Sign=WXPay", "sign", sign);
	}

	/** What to share of an order's prize. */
	private synchronized Object getShare(Map<String, String> q) {
		Map<String, Object> order = orders.get(q.get("id"));
		if (order == null) {
			return answer(200, null);
		}
		return share(q.get("id"), (String[]) order.get("prize"));
	}

	/**
	 * The older app's profile change, a JSON query for the car (the user's id): its avatar when a file
	 * comes with it, else the value of one key, the password only when the old one matches.
	 */
	private synchronized Object changeUserInfo(Map<String, String> q) {
		JsonObject query = query(q);
		String carId = query.get("carId").getAsString();
		Map<String, Object> account = accountOf(carId);
		if (account == null) {
			return answer(404, null);
		}
		if (q.get("file") != null) {
			return setHeaderPath(Map.of("userID", carId, "file", q.get("file")));
		}
		String key = query.get("key").getAsString();
		String value = query.get("newValue").getAsString();
		if (key.equals("password")) {
			if (!account.get("password").equals(query.get("oldValue").getAsString())) {
				return answer(401, null);
			}
			account.put("password", value);
		} else {
			user(account).put(key, value);
		}
		return answer(200, null);
	}

	/**
	 * The older app's room entry (type 2), answered with the other listeners and their places, and its
	 * exit (type 1).
	 */
	private synchronized Object changeChannel(Map<String, String> q) {
		JsonObject query = query(q);
		String carId = query.get("carId").getAsString();
		Set<String> room = rooms.computeIfAbsent(query.get("channelId").getAsString(), c -> new TreeSet<>());
		if (query.get("type").getAsInt() == 1) {
			room.remove(carId);
			return answer(200, null);
		}
		room.add(carId);
		List<Map<String, Object>> users = new ArrayList<>();
		for (String other : room) {
			Map<String, Object> account = accountOf(other);
			if (!other.equals(carId) && account != null && account.containsKey("lng")) {
				users.add(Map.of("carId", other, "plateNumber", user(account).get("plateNumber"), "lng", account.get("lng"), "lat", account.get("lat")));
			}
		}
		return answer(200, Map.of("userList", users, "count", room.size()));
	}

	/** A car as another sees it: its followers, and how the asker relates to it. */
	private synchronized Object getUserInfo(Map<String, String> q) {
		JsonObject query = query(q);
		String asked = query.get("qCarId").getAsString();
		long followers = relations.entrySet().stream().filter(e -> e.getKey().endsWith(">" + asked) && e.getValue() == 1).count();
		return answer(200, Map.of("concernMeCount", followers, "channelCount", 0,
				"relation", relations.getOrDefault(query.get("carId").getAsString() + ">" + asked, 0)));
	}
}
