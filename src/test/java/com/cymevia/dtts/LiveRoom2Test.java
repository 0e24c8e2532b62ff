/*
 * Runs a listener through the second live room and then hosts the same room. It uses the phone,
 * other, listener, server and helpers inherited from LiveRooms. As a listener, the phone's online
 * message is heard. The other phone then publishes audio, online, lonlat and praise to room/7, and
 * the comment list, map markers and counts must reflect them. Local likes and voice go out to the
 * listener. Every 30 s the map page reports the traffic and the room sends this phone's place.
 * Relaunched as host with type 3, the phone starts a live that the stub records and stops it,
 * which resets the timer.
 */
package com.cymevia.dtts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cymevia.dtts.activity.LiaoTianShiActivity2;
import com.cymevia.dtts.domain.PubLonLatPara;
import com.cymevia.dtts.domain.PubOnLinePara;
import com.cymevia.util.MyContants;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

/** The older version's second live room, LiaoTianShiActivity2, with its comment and map pages. */
public class LiveRoom2Test extends LiveRooms {

	private String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void aListenerHearsAndSpeaksAndTheHostGoesLive() throws Exception {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(113.673);
		here.setLatitude(34.758);
		// The fix is stamped with the current elapsed time; CITYCODE "1" is stored in the "config"
		// preferences before the room opens.
		here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) phone.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		phone.app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString(MyContants.CITYCODE, "1").commit();
		// Opens room 7 with plate 京C70003 and type 1, the listener case; the host case uses type 3
		// below.
		Activity room = phone.launch(room(phone, LiaoTianShiActivity2.class, 7, "京C70003").putExtra("type", 1));
		View screen = room.findViewById(android.R.id.content);
		phone.run(1000);
		assertEquals("2", text(screen, R.id.count));
		assertEquals("京A50001", listener.heard("online").get("car_plate").getAsString());

		other.reachRoom(phone, "room/7");
		// Audio, online, a move and a praise come from others. Three comment rows, three markers,
		// a count of "3" and one like must follow after 3 s.
		other.publish("room/7", "audio", voice(otherId, 113.69, 34.77), Microphone.VOICE);
		PubOnLinePara online = like("京D80004");
		online.longitude = 113.70f;
		online.latitude = 34.78f;
		other.publish("room/7", "online", online, null);
		PubLonLatPara moved = new PubLonLatPara();
		moved.car_plate = "京D80004";
		moved.longitude = 113.71f;
		moved.latitude = 34.79f;
		other.publish("room/7", "lonlat", moved, null);
		other.publish("room/7", "praise", like("京B60002"), null);
		phone.run(3000);
		ListView comments = (ListView) room.findViewById(R.id.listview_pinglun);
		assertEquals(3, comments.getAdapter().getCount());
		assertEquals("3", row(comments, 0, R.id.time));
		// The plate 京D80004 is shown with its first and last characters kept and the middle five
		// masked.
		assertEquals("京*****4", row(comments, 1, R.id.message));
		View map = (View) room.findViewById(R.id.bmapView).getParent();
		assertEquals("#金水路#", text(map, R.id.address));
		assertEquals(3, markers(map.findViewById(R.id.bmapView)).size());
		// The third marker carries the moved latitude 34.79, not the online one of 34.78.
		assertEquals(34.79, markers(map.findViewById(R.id.bmapView)).get(2).getPosition().latitude, 1e-4);
		assertEquals("3", text(screen, R.id.count));
		assertEquals("1", text(screen, R.id.dianzan_count));

		room.findViewById(R.id.ib_zan).performClick();
		// The local like raises the count to "2" at once, with no phone.run.
		assertEquals("2", text(screen, R.id.dianzan_count));
		assertEquals("京A50001", listener.heard("praise").get("car_plate").getAsString());
		speak(phone, room.findViewById(R.id.RecordButton), 2000);
		JsonObject voice = listener.heard("audio");
		assertArrayEquals(Microphone.VOICE, OtherPhone.file(voice));

		// the map page reports the traffic where the car is, and the room its place every 30 seconds
		phone.run(30000);
		assertEquals("金水路缓行", text(map, R.id.address));
		// The reported longitude is this phone's simulated 113.673.
		assertEquals(113.673, listener.heard("lonlat").get("longitude").getAsDouble(), 1e-3);

		room.findViewById(R.id.goback).performClick();
		phone.run(500);
		Activity hosted = phone.launch(room(phone, LiaoTianShiActivity2.class, 7, "京A50001").putExtra("type", 3));
		View hostScreen = hosted.findViewById(android.R.id.content);
		assertTrue(hosted.findViewById(R.id.tou_zc).isShown());
		hosted.findViewById(R.id.bt_zc_button).performClick();
		phone.run(3000);
		// Starting the live must record exactly room "7" on the stub.
		assertEquals(List.of("7"), server.lives);
		assertTrue(!text(hostScreen, R.id.tou_time).equals("0:0:0"));
		hosted.findViewById(R.id.bt_zc_button_stop).performClick();
		phone.run(1000);
		// Stopping the live resets the timer to "0:0:0" and shows the start button again.
		assertEquals("0:0:0", text(hostScreen, R.id.tou_time));
		assertTrue(hosted.findViewById(R.id.bt_zc_button).isShown());
	}
}
