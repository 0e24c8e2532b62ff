/*
 * Drives one live room end to end on a single Robolectric phone. The room opens for channel 7 with
 * another plate as anchor. A second phone's voice and like become list rows and move a map marker,
 * the user follows the speaker, likes and records, and a listener phone checks what the app
 * publishes. The room is then reopened with the user's own plate as anchor, where starting and
 * pausing the broadcast drives the elapsed-time text. The steps share the phone, the room topic
 * and the stub server, so their order matters.
 */
package com.cymevia.dtts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.cymevia.dtts.activity.LiaoTianShiActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.TimeZone;

/** The older version's live room: LiaoTianShiActivity, opened as the older pages open it. */
/** The older version's first live room, LiaoTianShiActivity. */
public class LiveRoomTest extends LiveRooms {

	@Test
	public void aListenerHearsAndSpeaksAndTheHostGoesLive() throws Exception {
		Activity room = phone.launch(room(phone, LiaoTianShiActivity.class, 7, "京C70003"));
		// One second lets the room load; within five seconds the listener must then hear an online
		// message carrying the user's own plate.
		phone.run(1000);
		assertEquals("京A50001", listener.heard("online").get("car_plate").getAsString());
		List<Marker> markers = markers(room.findViewById(R.id.bmapView));
		assertEquals(2, markers.size());
		// The second marker sits at latitude 34.76, where the other user was registered in logIn.
		assertEquals(34.76, markers.get(1).getPosition().latitude, 1e-4);

		// Pings until the room's connection reacts, so the voice and like below are not published
		// before the room listens.
		other.reachRoom(phone, "room/7");
		other.publish("room/7", "audio", voice(otherId, 113.69, 34.77), Microphone.VOICE);
		other.publish("room/7", "praise", like("京B60002"), null);
		phone.run(3000);
		ListView rows = (ListView) room.findViewById(R.id.people_list);
		// Two rows: the voice row shows its audio_play_time of 3000 as 3, and the like row names
		// the liker's plate.
		assertEquals(2, rows.getAdapter().getCount());
		assertEquals("3", row(rows, 0, R.id.tv_shijian));
		assertEquals("京B60002点赞了", row(rows, 1, R.id.tv_shangxiaxian));
		assertEquals(34.77, markers.get(1).getPosition().latitude, 1e-4);

		// the speaker's card: following them shows on the next card
		View avatar = rows.getAdapter().getView(0, null, rows).findViewById(R.id.cl_touxiang);
		avatar.performClick();
		phone.run(500);
		shadowOf(phone.app).getLatestPopupWindow().getContentView().findViewById(R.id.bt_guanzhu).performClick();
		phone.run(500);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		avatar.performClick();
		phone.run(500);
		View card = shadowOf(phone.app).getLatestPopupWindow().getContentView();
		assertEquals("1", ((TextView) card.findViewById(R.id.count_fensi)).getText().toString());
		assertEquals(View.VISIBLE, card.findViewById(R.id.bt_quxiaoguanzhu).getVisibility());

		room.findViewById(R.id.ib_zan).performClick();
		assertEquals("京A50001", listener.heard("praise").get("car_plate").getAsString());
		speak(phone, room.findViewById(R.id.RecordButton), 2000);
		JsonObject voice = listener.heard("audio");
		assertEquals("京A50001", voice.get("car_plate").getAsString());
		// The Microphone shadow writes VOICE when recording stops, so the published file must
		// decode to exactly those 200 bytes.
		assertArrayEquals(Microphone.VOICE, OtherPhone.file(voice));

		room.findViewById(R.id.fanhui).performClick();
		phone.run(500);
		// the live time counts from 00:00:00 in any time zone
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
		Activity hosted;
		try {
			// The user's own plate as anchorman opens the host's view of channel 7; the room is
			// created under GMT+8, and finally restores the zone even if launch throws.
			hosted = phone.launch(room(phone, LiaoTianShiActivity.class, 7, "京A50001"));
		} finally {
			TimeZone.setDefault(zone);
		}
		assertEquals(View.GONE, hosted.findViewById(R.id.rl_buttom).getVisibility());
		hosted.findViewById(R.id.bofang).performClick();
		phone.run(3000);
		assertEquals(List.of("7"), server.lives);
		TextView time = (TextView) hosted.findViewById(R.id.time);
		// After three seconds of the app's clock the timer has left zero but stays under ten
		// seconds, for example 00:00:03.
		assertNotEquals("00:00:00", time.getText().toString());
		assertTrue(time.getText().toString(), time.getText().toString().startsWith("00:00:0"));
		hosted.findViewById(R.id.zanting).performClick();
		String stopped = time.getText().toString();
		phone.run(2000);
		assertEquals(stopped, time.getText().toString());
		assertTrue(hosted.findViewById(R.id.bofang).isShown());
	}
}
