/*
 * Checks voice messages in both directions between the app and a second client, through the stub
 * server. A receiver on the app's sounds broadcast keeps each incoming message whose transfer mode
 * is "1". A second phone then publishes five bytes to the public topic, and the test waits until
 * the app has saved them to a file. Next, the app sends a recorded file to a channel through
 * Connect, and the second phone, listening on that channel, must hear the same bytes.
 */
package com.cymevia.dtts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cymevia.dtts.model.GetPubMessage;
import com.cymevia.dtts.model.PubFilePara;
import com.cymevia.dtts.service.Connect;
import com.cymevia.dtts.utils.Constant;
import com.cymevia.dtts.utils.LianjieBianLiang;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PubSubTest {
	private final Phone phone = new Phone();
	private StubServer server;
	private OtherPhone other;

	@After
	public void stop() throws Exception {
		// Hanging up comes first, but the finally block still stops the server if hangUp throws.
		try {
			other.hangUp();
		} finally {
			server.stop();
		}
	}

	@Test
	public void voicesTravelBothWaysThroughConnect() throws Exception {
		server = new StubServer().start();
		phone.startMain();
		final List<GetPubMessage> received = new ArrayList<>();
		phone.app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				GetPubMessage message = (GetPubMessage) intent.getSerializableExtra("PubMessage");
				// Messages with any other transfer mode on this broadcast are ignored, so only the
				// voice lands in the list.
				if (message.getTrans_mode().equals("1")) {
					received.add(message);
				}
			}
		}, new IntentFilter(Constant.SendCliSoundsBroadcast));
		other = new OtherPhone();
		other.reach(phone);
		other.listen("channel/1");

		// another phone sends a voice to the public topic
		byte[] voice = {1, 2, 3, 4, 5};
		other.send(LianjieBianLiang.publicTpic, 2, 1, "京A12345", "", voice);
		// This polls at most 50 times with 100 ms each, five seconds in all, and stops as soon as
		// one message arrives. If none arrives, get(0) below throws instead of failing an
		// assertion.
		for (int i = 0; i < 50 && received.isEmpty(); i++) {
			phone.run(100);
		}
		GetPubMessage got = received.get(0);
		assertEquals("1", got.getTrans_mode());
		assertEquals("京A12345", got.getUsername());
		assertEquals("3", got.getYuYinShiChang());
		// The app stores the received voice as a file and reports its path, and that file must
		// hold exactly the five bytes sent.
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
		// The send must return 0. The second phone subscribed to channel/1 before anything was
		// sent, and must then hear the file's four bytes.
		assertEquals(0, Connect.getInstance().pubObjectSendMsg(para));
		assertArrayEquals(mine, OtherPhone.file(other.heard()));
	}
}
