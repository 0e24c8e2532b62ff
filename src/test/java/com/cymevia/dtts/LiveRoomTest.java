package com.cymevia.dtts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.cymevia.dtts.activity.LiaoTianShiActivity;
import com.cymevia.dtts.domain.PubFilePara;
import com.cymevia.dtts.domain.PubOnLinePara;
import com.cymevia.util.JsonUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** The older version's live room: LiaoTianShiActivity, opened as the older pages open it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Microphone.class, LineIn.class})
public class LiveRoomTest {
	private final Phone phone = new Phone();
	private StubServer server;
	private OtherPhone other;
	private OtherPhone listener;
	private String otherId;

	@Before
	public void logIn() throws Exception {
		server = new StubServer().start();
		String carId = Backend.register("京A50001", "123456", "");
		phone.loggedInOlder("京A50001", "123456", carId, server.settings.getProperty("cnsHost"), Integer.parseInt(server.settings.getProperty("cnsPort")));
		otherId = Backend.register("京B60002", "123456", "&lng=113.68&lat=34.76");
		Backend.ums("userController/userList.html", "{\"carId\":\"" + otherId + "\",\"channelId\":7,\"type\":2}");
		other = new OtherPhone();
		listener = new OtherPhone();
		listener.listen("room/7");
	}

	@After
	public void stop() throws Exception {
		try {
			other.hangUp();
			listener.hangUp();
		} finally {
			server.stop();
		}
	}

	/** The room as the older pages hand it on, from the server's answer. */
	static Intent room(Phone phone, Class<? extends Activity> screen, int channelId, String anchorman) {
		String answer = "{\"obj\":{\"groupList\":[{\"channelId\":" + channelId + ",\"channelName\":\"早高峰\",\"topic\":\"room/" + channelId
				+ "\",\"count\":1,\"logoPath\":\"pictures/programme.png\",\"aurl\":\"http://api.station.example/audio/programme.wav\","
				+ "\"anchorman\":{\"name\":\"" + anchorman + "\",\"portraitPath\":\"pictures/avatar.png\"}}]}}";
		return new Intent(phone.app, screen).putExtra("pindaoinfo", JsonUtils.paseGroupResult(answer).obj.groupList.get(0));
	}

	/** A voice of the other user, from the given place. */
	static PubFilePara voice(String carId, double lng, double lat) {
		PubFilePara para = new PubFilePara();
		para.car_id = carId;
		para.car_plate = "京B60002";
		para.longitude = (float) lng;
		para.latitude = (float) lat;
		para.portrait_path = "pictures/avatar.png";
		para.address = "金水路";
		para.audio_play_time = 3000;
		para.role_type = 0;
		return para;
	}

	static PubOnLinePara like(String plate) {
		PubOnLinePara para = new PubOnLinePara();
		para.car_plate = plate;
		return para;
	}

	static List<Marker> markers(View map) {
		List<Marker> markers = new ArrayList<>();
		for (int i = 0; i < ((ViewGroup) map).getChildCount(); i++) {
			markers.add((Marker) ((ViewGroup) map).getChildAt(i));
		}
		return markers;
	}

	/** The user holds the record button for the time of the app's clock. */
	static void speak(Phone phone, View button, long millis) {
		long down = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		phone.run(millis);
		button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
	}

	private static String row(ListView list, int position, int text) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(text)).getText().toString();
	}

	@Test
	public void aListenerHearsAndSpeaksAndTheHostGoesLive() throws Exception {
		Activity room = phone.launch(room(phone, LiaoTianShiActivity.class, 7, "京C70003"));
		phone.run(1000);
		assertEquals("京A50001", listener.heard("online").get("car_plate").getAsString());
		List<Marker> markers = markers(room.findViewById(R.id.bmapView));
		assertEquals(2, markers.size());
		assertEquals(34.76, markers.get(1).getPosition().latitude, 1e-4);

		other.reachRoom(phone, "room/7");
		other.publish("room/7", "audio", voice(otherId, 113.69, 34.77), Microphone.VOICE);
		other.publish("room/7", "praise", like("京B60002"), null);
		phone.run(1000);
		ListView rows = (ListView) room.findViewById(R.id.people_list);
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("3", row(rows, 0, R.id.tv_shijian));
		assertEquals("京B60002点赞了", row(rows, 1, R.id.tv_shangxiaxian));
		assertEquals(34.77, markers.get(1).getPosition().latitude, 1e-4);

		room.findViewById(R.id.ib_zan).performClick();
		assertEquals("京A50001", listener.heard("praise").get("car_plate").getAsString());
		speak(phone, room.findViewById(R.id.RecordButton), 2000);
		JsonObject voice = listener.heard("audio");
		assertEquals("京A50001", voice.get("car_plate").getAsString());
		assertArrayEquals(Microphone.VOICE, OtherPhone.file(voice));

		room.findViewById(R.id.fanhui).performClick();
		phone.run(500);
		Activity hosted = phone.launch(room(phone, LiaoTianShiActivity.class, 7, "京A50001"));
		assertEquals(View.GONE, hosted.findViewById(R.id.rl_buttom).getVisibility());
		hosted.findViewById(R.id.bofang).performClick();
		phone.run(3000);
		assertEquals(List.of("7"), server.lives);
		TextView time = (TextView) hosted.findViewById(R.id.time);
		assertNotEquals("00:00:00", time.getText().toString());
		hosted.findViewById(R.id.zanting).performClick();
		String stopped = time.getText().toString();
		phone.run(2000);
		assertEquals(stopped, time.getText().toString());
		assertTrue(hosted.findViewById(R.id.bofang).isShown());
	}
}
