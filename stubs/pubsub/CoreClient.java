// Stand-in for the native pub/sub library behind the older CoreService (not in the repo): the Java client
// that the JNI library in stubs/native hands CoreService's native calls on to, built on an MQTT client
// (Paho) like PubSubClient. The CDS connection (subObjectDistributeServer) subscribes the room topics and
// turns what arrives into CoreService's callbacks, on the main thread: a voice (SendCliSounds, its file
// saved under SubPara.file_path), online and offline (SendOnlineMessage), a like (SendDianZan) and a place
// (SendLonLatMessage). The CNS and UMS connections are only held open. A message goes to the server that
// its parameters name, as JSON of their fields with its kind and, for a voice, the file's bytes. The
// library does not get back its own messages.
package pubsub;

import android.os.Handler;
import android.os.Looper;

import com.cymevia.dtts.domain.SubPara;
import com.cymevia.service.CoreService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class CoreClient implements MqttCallback {
	private static final String ID = "core-" + System.nanoTime();
	private static final AtomicInteger connections = new AtomicInteger();
	private static final Gson GSON = new Gson();
	private static final Set<String> topics = ConcurrentHashMap.newKeySet();
	private static final Map<String, MqttClient> publishers = new HashMap<>();
	private static CoreClient cds;
	private final CoreService owner;
	private final SubPara para;
	private final MqttClient mqtt;
	private final CountDownLatch lost = new CountDownLatch(1);
	private final Handler main = new Handler(Looper.getMainLooper());

	private CoreClient(Object owner, SubPara para) throws MqttException {
		this.owner = (CoreService) owner;
		this.para = para;
		mqtt = new MqttClient("tcp://" + para.server_ip + ":" + para.server_port, ID + "-" + connections.incrementAndGet(), new MemoryPersistence());
		MqttConnectOptions options = new MqttConnectOptions();
		options.setKeepAliveInterval(para.keepalive);
		options.setCleanSession(para.clean_session);
		mqtt.setCallback(this);
		mqtt.connect(options);
	}

	/** The CDS connection: subscribes its topic and the room topics, and delivers until it ends. */
	public static int distribute(Object owner, Object subPara) {
		try {
			CoreClient client = new CoreClient(owner, (SubPara) subPara);
			synchronized (CoreClient.class) {
				topics.add(client.para.single_topic);
				for (String topic : topics) {
					client.mqtt.subscribe(topic, 1);
				}
				cds = client;
			}
			client.lost.await();
			return 0;
		} catch (MqttException e) {
			return -e.getReasonCode() - 1;
		} catch (InterruptedException | RuntimeException e) {
			return -1;
		}
	}

	/** A CNS or UMS connection: held until it ends. */
	public static int hold(Object subPara) {
		try {
			new CoreClient(null, (SubPara) subPara).lost.await();
			return 0;
		} catch (MqttException e) {
			return -e.getReasonCode() - 1;
		} catch (InterruptedException | RuntimeException e) {
			return -1;
		}
	}

	/** Ends the CDS connection. */
	public static synchronized int quit() {
		if (cds == null) {
			return -1;
		}
		try {
			cds.mqtt.disconnect();
		} catch (MqttException e) {
			return -1;
		} finally {
			cds.connectionLost(null);
		}
		return 0;
	}

	/** Mode 1 adds a room topic (online), mode 0 leaves them all (offline). */
	public static synchronized int changeTopic(int mode, String topic) {
		try {
			if (mode == 1) {
				if (cds != null) {
					cds.mqtt.subscribe(topic, 1);
				}
				topics.add(topic);
			} else {
				for (String t : topics) {
					if (cds != null) {
						cds.mqtt.unsubscribe(t);
					}
				}
				topics.clear();
			}
		} catch (MqttException e) {
			return -1;
		}
		return 0;
	}

	/** Publishes a message of the kind (audio, online, praise, lonlat) to the server and topic it names. */
	public static int publish(String kind, Object para) {
		JsonObject json = GSON.toJsonTree(para).getAsJsonObject();
		json.addProperty("client", ID);
		json.addProperty("kind", kind);
		String server = "tcp://" + json.get("server_ip").getAsString() + ":" + json.get("port").getAsInt();
		try {
			if (kind.equals("audio")) {
				File file = new File(json.get("file_path").getAsString());
				json.addProperty("file_name", file.getName());
				json.addProperty("file", Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath())));
			}
			synchronized (publishers) {
				MqttClient publisher = publishers.get(server);
				if (publisher == null || !publisher.isConnected()) {
					publisher = new MqttClient(server, ID + "-" + connections.incrementAndGet(), new MemoryPersistence());
					publisher.connect();
					publishers.put(server, publisher);
				}
				publisher.publish(json.get("topic").getAsString(), json.toString().getBytes(StandardCharsets.UTF_8), 1, false);
			}
			return 0;
		} catch (IOException | MqttException | RuntimeException e) {
			return -1;
		}
	}

	@Override
	public void messageArrived(String topic, MqttMessage message) throws IOException {
		JsonObject m = GSON.fromJson(new String(message.getPayload(), StandardCharsets.UTF_8), JsonObject.class);
		if (m.get("client").getAsString().equals(ID)) {
			return;
		}
		switch (m.get("kind").getAsString()) {
			case "audio":
				File file = new File(para.file_path, m.get("file_name").getAsString());
				file.getParentFile().mkdirs();
				Files.write(file.toPath(), Base64.getDecoder().decode(m.get("file").getAsString()));
				main.post(() -> owner.SendCliSounds(file.getName(), s(m, "car_plate"), s(m, "longitude"), s(m, "latitude"), s(m, "phone_type"),
						s(m, "brand"), s(m, "portrait_path"), s(m, "send_type"), s(m, "address"), s(m, "audio_play_time"), s(m, "role_type"), s(m, "car_id")));
				break;
			case "online":
				main.post(() -> owner.SendOnlineMessage(s(m, "longitude"), s(m, "latitude"), s(m, "car_id"), s(m, "car_plate"), s(m, "address"),
						s(m, "role_type"), s(m, "channel_id"), s(m, "online_status"), s(m, "portrait_path")));
				break;
			case "praise":
				main.post(() -> owner.SendDianZan(s(m, "car_plate")));
				break;
			case "lonlat":
				main.post(() -> owner.SendLonLatMessage(s(m, "longitude"), s(m, "latitude"), s(m, "car_id"), s(m, "car_plate"), s(m, "role_type")));
				break;
			default:
		}
	}

	private static String s(JsonObject message, String field) {
		return message.get(field) == null ? null : message.get(field).getAsString();
	}

	@Override
	public void connectionLost(Throwable cause) {
		synchronized (CoreClient.class) {
			if (cds == this) {
				cds = null;
			}
		}
		lost.countDown();
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
	}
}
