/*
 * Base for the live-room tests, run under Robolectric with the Microphone and LineIn shadows. Each
 * test gets a fresh Phone and stub server, the user logged in through the older preferences, and a
 * second user placed in channel 7. Two OtherPhones are connected: one publishes into the room and
 * one has subscribed to room/7 before the test starts. The static helpers build the room intent
 * and message parameters, read markers and list rows, and press the record button for a span of
 * the app's clock.
 */
package com.cymevia.dtts;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.cymevia.dtts.domain.PubFilePara;
import com.cymevia.dtts.domain.PubOnLinePara;
import com.cymevia.util.JsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/**
 * The older version's live rooms, opened as the older pages open them: the user logged in with the
 * older version, another user in room 7, a second phone that speaks there and one that listens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Microphone.class, LineIn.class})
public abstract class LiveRooms {
	protected final Phone phone = new Phone();
	protected StubServer server;
	protected OtherPhone other;
	protected OtherPhone listener;
	protected String otherId;

	@Before
	public void logIn() throws Exception {
		// Started first, because its settings give the pub/sub host and port written into the
		// older login preferences.
		server = new StubServer().start();
		String carId = Backend.register("京A50001", "123456", "");
		phone.loggedInOlder("京A50001", "123456", carId, server.settings.getProperty("cnsHost"), Integer.parseInt(server.settings.getProperty("cnsPort")));
		// The other user is registered at longitude 113.68, latitude 34.76; the user's own
		// registration passes no place.
		otherId = Backend.register("京B60002", "123456", "&lng=113.68&lat=34.76");
		Backend.ums("userController/userList.html", "{\"carId\":\"" + otherId + "\",\"channelId\":7,\"type\":2}");
		other = new OtherPhone();
		listener = new OtherPhone();
		// Subscribing here queues every room/7 message from now on, so later heard(kind) calls can
		// look for what the app published.
		listener.listen("room/7");
	}

	@After
	public void stop() throws Exception {
		// finally stops the server even when hanging up a phone throws.
		try {
			other.hangUp();
			listener.hangUp();
		} finally {
			server.stop();
		}
	}

	/** The room as the older pages hand it on, from the server's answer. */
	static Intent room(Phone phone, Class<? extends Activity> screen, int channelId, String anchorman) {
		// The channel id fills both channelId and the topic, so 7 gives room/7, the topic both
		// OtherPhones use.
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
		// Coordinates are narrowed to float, so 34.77 arrives only approximately; the tests
		// compare them with a 1e-4 tolerance.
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
		// Every child of the map view is cast to Marker; any other kind of child throws
		// ClassCastException.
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
		// The up event keeps the down time, and run has advanced the clock by millis, so
		// speak(..., 2000) holds the button for two seconds of the app's clock.
		button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
	}

	static String row(ListView list, int position, int text) {
		// The row is built fresh, with no view to reuse, so its text reflects the adapter's
		// current data.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(text)).getText().toString();
	}

}
