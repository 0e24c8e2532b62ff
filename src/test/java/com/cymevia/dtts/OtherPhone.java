package com.cymevia.dtts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cymevia.dtts.domain.PubOnLinePara;
import com.cymevia.dtts.utils.Constant;
import com.cymevia.dtts.utils.LianjieBianLiang;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Another phone on the pub/sub server: it sends and hears messages as the app's pub/sub library carries them. */
public class OtherPhone {
	private final MqttClient mqtt;
	private final BlockingQueue<JsonObject> heard = new LinkedBlockingQueue<>();

	public OtherPhone() throws MqttException {
		mqtt = new MqttClient("tcp://127.0.0.1:1883", "other-phone-" + System.nanoTime(), new MemoryPersistence());
		mqtt.connect();
	}

	public void listen(String topic) throws MqttException {
		mqtt.subscribe(topic, (t, message) -> heard.add(new Gson().fromJson(new String(message.getPayload(), StandardCharsets.UTF_8), JsonObject.class)));
	}

	/** The next message heard, within five seconds, or null. */
	public JsonObject heard() throws InterruptedException {
		return heard.poll(5, TimeUnit.SECONDS);
	}

	public static byte[] file(JsonObject message) {
		return Base64.getDecoder().decode(message.get("file").getAsString());
	}

	/** Sends a message of the chat and trans mode (1 voice, 2 text, 3 like, ...) as a user of the given name. */
	public void send(String topic, int chatMode, int transMode, String user, String text, byte[] voice) throws MqttException {
		send(topic, chatMode, transMode, user, text, voice, "u9");
	}

	/** The same, from the user of the given id. */
	public void send(String topic, int chatMode, int transMode, String user, String text, byte[] voice, String id) throws MqttException {
		JsonObject message = new JsonObject();
		message.addProperty("client", "other-phone");
		message.addProperty("chat_mode", chatMode);
		message.addProperty("trans_mode", transMode);
		message.addProperty("id", id);
		message.addProperty("user_name", user);
		message.addProperty("portrait_path", "head/u9.jpg");
		message.addProperty("message", text);
		message.addProperty("audio_play_time", 3);
		message.addProperty("channel_id", "1");
		message.addProperty("toUserID", "");
		if (voice != null) {
			message.addProperty("file_name", "other.amr");
			message.addProperty("file", Base64.getEncoder().encodeToString(voice));
		}
		mqtt.publish(topic, message.toString().getBytes(StandardCharsets.UTF_8), 1, false);
	}

	/**
	 * Publishes a message as the older version's pub/sub library carries it: its kind (audio, online,
	 * praise, lonlat), the fields of its parameters and, for a voice, the file.
	 */
	public void publish(String topic, String kind, Object para, byte[] voice) throws MqttException {
		JsonObject message = new Gson().toJsonTree(para).getAsJsonObject();
		message.addProperty("client", "other-phone");
		message.addProperty("kind", kind);
		if (voice != null) {
			message.addProperty("file_name", "other.amr");
			message.addProperty("file", Base64.getEncoder().encodeToString(voice));
		}
		mqtt.publish(topic, message.toString().getBytes(StandardCharsets.UTF_8), 1, false);
	}

	/** The next message of the kind that the app sent, within five seconds a message, or null. */
	public JsonObject heard(String kind) throws InterruptedException {
		JsonObject message;
		while ((message = heard()) != null && !(message.has("kind") && message.get("kind").getAsString().equals(kind)
				&& !message.get("client").getAsString().equals("other-phone"))) {
		}
		return message;
	}

	/** Waits until the app's pub/sub connection hears this phone on the public topic. */
	public void reach(Phone phone) throws Exception {
		reach(phone, Constant.SendCliSoundsBroadcast, () -> send(LianjieBianLiang.publicTpic, 2, 4, "ping", "", null));
	}

	/** Waits until the older version's room connection hears this phone on the room's topic (a place it drops). */
	public void reachRoom(Phone phone, String topic) throws Exception {
		PubOnLinePara ping = new PubOnLinePara();
		ping.longitude = 0;
		ping.latitude = 0;
		reach(phone, "cn.cymevia.UporDown", () -> publish(topic, "online", ping, null));
	}

	private interface Ping {
		void send() throws MqttException;
	}

	private void reach(Phone phone, String action, Ping ping) throws Exception {
		final boolean[] heard = {false};
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				heard[0] = true;
			}
		};
		phone.app.registerReceiver(receiver, new IntentFilter(action));
		for (long end = System.nanoTime() + 20_000_000_000L; !heard[0] && System.nanoTime() < end; ) {
			ping.send();
			phone.run(200);
		}
		phone.app.unregisterReceiver(receiver);
		if (!heard[0]) {
			throw new AssertionError("the app's pub/sub connection does not hear");
		}
	}

	public void hangUp() throws MqttException {
		mqtt.disconnect();
		mqtt.close();
	}
}
