package com.cymevia.dtts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cymevia.dtts.model.GetPubMessage;
import com.cymevia.dtts.model.PubFilePara;
import com.cymevia.dtts.service.Connect;
import com.cymevia.dtts.utils.Constant;
import com.cymevia.dtts.utils.LianjieBianLiang;
import com.google.gson.JsonObject;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PubSubTest {
	private final Phone phone = new Phone();
	private StubServer server;
	private MqttClient other;

	@After
	public void stop() throws Exception {
		other.disconnect();
		server.stop();
	}

	@Test
	public void voicesTravelBothWaysThroughConnect() throws Exception {
		server = new StubServer().start();
		phone.launcher();
		phone.runUntil(MainActivityWithFragment.class, 10000);
		phone.run(1000);
		final List<GetPubMessage> received = new ArrayList<>();
		phone.app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add((GetPubMessage) intent.getSerializableExtra("PubMessage"));
			}
		}, new IntentFilter(Constant.SendCliSoundsBroadcast));
		other = new MqttClient("tcp://127.0.0.1:1883", "other-phone", new MemoryPersistence());
		other.connect();
		BlockingQueue<byte[]> heard = new ArrayBlockingQueue<>(4);
		other.subscribe("channel/1", (topic, message) -> heard.add(message.getPayload()));

		// another phone sends a voice to the public topic
		byte[] voice = {1, 2, 3, 4, 5};
		JsonObject message = new JsonObject();
		message.addProperty("client", "other-phone");
		message.addProperty("chat_mode", 2);
		message.addProperty("trans_mode", 1);
		message.addProperty("id", "u9");
		message.addProperty("user_name", "京A12345");
		message.addProperty("portrait_path", "head/u9.jpg");
		message.addProperty("message", "");
		message.addProperty("audio_play_time", 3);
		message.addProperty("channel_id", "1");
		message.addProperty("toUserID", "");
		message.addProperty("file_name", "other.amr");
		message.addProperty("file", Base64.getEncoder().encodeToString(voice));
		other.publish(LianjieBianLiang.publicTpic, message.toString().getBytes(StandardCharsets.UTF_8), 1, false);
		for (int i = 0; i < 50 && received.isEmpty(); i++) {
			phone.run(100);
		}
		GetPubMessage got = received.get(0);
		assertEquals("1", got.getTrans_mode());
		assertEquals("京A12345", got.getUsername());
		assertEquals("3", got.getYuYinShiChang());
		assertArrayEquals(voice, Files.readAllBytes(new File(got.getFilePath()).toPath()));

		// the app sends a recorded voice to a channel
		File recorded = new File(Constant.SOUND_PATH, "mine.amr");
		byte[] mine = {9, 8, 7, 6};
		Files.write(recorded.toPath(), mine);
		PubFilePara para = new PubFilePara();
		para.server_ip = LianjieBianLiang.subIp;
		para.server_port = LianjieBianLiang.subPort;
		para.topic = "channel/1";
		para.chat_mode = 2;
		para.trans_mode = 1;
		para.file_path = recorded.getAbsolutePath();
		assertEquals(0, Connect.getInstance().pubObjectSendMsg(para));
		byte[] payload = heard.poll(5, TimeUnit.SECONDS);
		assertNotNull(payload);
		JsonObject sent = new com.google.gson.Gson().fromJson(new String(payload, StandardCharsets.UTF_8), JsonObject.class);
		assertArrayEquals(mine, Base64.getDecoder().decode(sent.get("file").getAsString()));
	}
}
