// Stand-in for the native pub/sub library behind Connect (not in the repo): the Java client that the JNI
// library in stubs/native hands each native call on to, built on an MQTT client (Paho). A message travels
// as JSON with the PubFilePara fields that the receiver reads and, for a voice, the file's bytes; on
// receipt a voice is saved under SubPara.file_path and Connect.SendCliAllMsg gets the fields as its
// branches read them, on the main thread. A client does not get back its own messages.
package pubsub;

import android.os.Handler;
import android.os.Looper;

import com.cymevia.dtts.model.PubFilePara;
import com.cymevia.dtts.model.SubPara;
import com.cymevia.dtts.service.Connect;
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
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

public class PubSubClient implements MqttCallback {
	private static final Map<Object, PubSubClient> CLIENTS = new WeakHashMap<>();
	private final Connect owner;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Set<String> topics = ConcurrentHashMap.newKeySet();
	private volatile CountDownLatch lost = new CountDownLatch(1);
	private MqttClient mqtt;
	private SubPara para;
	private int qos = 1;

	private PubSubClient(Connect owner) {
		this.owner = owner;
	}

	private static synchronized PubSubClient of(Object owner) {
		return CLIENTS.computeIfAbsent(owner, o -> new PubSubClient((Connect) o));
	}

	/**
	 * Connects, subscribes the topics and delivers until the connection ends. A broker may drop a new
	 * connection at its first subscription: the library then connects again, five times at most.
	 */
	public static int connect(Object owner, Object subPara, int topicSum, String[] topics) {
		PubSubClient client = of(owner);
		SubPara para = (SubPara) subPara;
		for (int tries = 1; ; tries++) {
			MqttClient mqtt = null;
			if (tries > 1) {
				synchronized (client) {
					client.mqtt = null;
					client.lost = new CountDownLatch(1);
				}
			}
			try {
				mqtt = new MqttClient("tcp://" + para.server_ip + ":" + para.server_port, para.id, new MemoryPersistence());
				MqttConnectOptions options = new MqttConnectOptions();
				options.setKeepAliveInterval(para.keepalive);
				options.setCleanSession(para.clean_session);
				mqtt.setCallback(client);
				mqtt.connect(options);
				synchronized (client) {
					client.mqtt = mqtt;
					client.para = para;
					client.qos = para.qos;
					for (int i = 0; i < Math.min(topicSum, topics.length); i++) {
						client.topics.add(topics[i]);
					}
					for (String topic : client.topics) {
						mqtt.subscribe(topic, client.qos);
					}
				}
				client.lost.await();
				return 0;
			} catch (MqttException e) {
				if (tries == 5 || e.getReasonCode() != MqttException.REASON_CODE_CONNECTION_LOST) {
					return -e.getReasonCode() - 1;
				}
				// no more calls from the dropped connection
				mqtt.setCallback(null);
			} catch (InterruptedException e) {
				return 0;
			}
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				return 0;
			}
		}
	}

	public static int subscribe(Object owner, String topic) {
		PubSubClient client = of(owner);
		synchronized (client) {
			client.topics.add(topic);
			try {
				if (client.mqtt != null) {
					client.mqtt.subscribe(topic, client.qos);
				}
				return 0;
			} catch (MqttException e) {
				return -1;
			}
		}
	}

	public static int unsubscribe(Object owner, String topic) {
		PubSubClient client = of(owner);
		synchronized (client) {
			client.topics.remove(topic);
			try {
				if (client.mqtt != null) {
					client.mqtt.unsubscribe(topic);
				}
				return 0;
			} catch (MqttException e) {
				return -1;
			}
		}
	}

	/** Publishes the message to its topic, on the connection that Connect opened. */
	public static int publish(Object owner, Object pubFilePara) {
		PubSubClient client = of(owner);
		PubFilePara p = (PubFilePara) pubFilePara;
		JsonObject json = new JsonObject();
		json.addProperty("client", client.para == null ? "" : client.para.id);
		json.addProperty("chat_mode", p.chat_mode);
		json.addProperty("trans_mode", p.trans_mode);
		json.addProperty("id", p.id);
		json.addProperty("user_name", p.user_name);
		json.addProperty("portrait_path", p.portrait_path);
		json.addProperty("message", p.message);
		json.addProperty("audio_play_time", p.audio_play_time);
		json.addProperty("channel_id", p.channel_id);
		json.addProperty("toUserID", p.toUserID);
		try {
			if (p.trans_mode == 1) {
				File file = new File(p.file_path);
				json.addProperty("file_name", file.getName());
				json.addProperty("file", Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath())));
			}
			MqttMessage message = new MqttMessage(json.toString().getBytes(StandardCharsets.UTF_8));
			message.setQos(p.qos);
			message.setRetained(p.retain);
			synchronized (client) {
				if (client.mqtt == null || !client.mqtt.isConnected()) {
					return -1;
				}
				client.mqtt.publish(p.topic, message);
			}
			return 0;
		} catch (IOException | MqttException e) {
			return -1;
		}
	}

	@Override
	public void messageArrived(String topic, MqttMessage message) throws IOException {
		JsonObject m = new Gson().fromJson(new String(message.getPayload(), StandardCharsets.UTF_8), JsonObject.class);
		if (m.get("client").getAsString().equals(para.id)) {
			return;
		}
		int chatMode = m.get("chat_mode").getAsInt();
		int transMode = m.get("trans_mode").getAsInt();
		String user = m.get("user_name").getAsString();
		String portrait = m.get("portrait_path").getAsString();
		String t3, t4, t5;
		if (transMode == 1) {
			File file = new File(para.file_path, m.get("file_name").getAsString());
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), Base64.getDecoder().decode(m.get("file").getAsString()));
			t3 = file.getAbsolutePath();
			t4 = user;
			t5 = portrait;
		} else if (transMode == 2 || chatMode == 1) {
			t3 = m.get("message").getAsString();
			t4 = user;
			t5 = portrait;
		} else {
			t3 = user;
			t4 = portrait;
			t5 = "";
		}
		final String[] t = {String.valueOf(chatMode), String.valueOf(transMode), t3, t4, t5, m.get("audio_play_time").getAsString(),
				m.get("channel_id").getAsString(), m.get("toUserID").getAsString(), m.get("id").getAsString()};
		main.post(() -> owner.SendCliAllMsg(t[0], t[1], t[2], t[3], t[4], t[5], t[6], t[7], t[8]));
	}

	@Override
	public void connectionLost(Throwable cause) {
		synchronized (this) {
			mqtt = null;
		}
		lost.countDown();
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
	}
}
