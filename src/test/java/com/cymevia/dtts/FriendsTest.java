/*
 * Tests friend finding, friend requests, chat and background notifications between two users
 * registered on a stub server. In setup both plates are registered with nearby places, the phone
 * is logged in as the first user, and GPS is put at that user's place before the main screen
 * starts. The other phone stands in for the friend. It sends to topic person/<me> with the
 * friend's id as an extra argument, and it hears this phone on person/<friend>. Mode 6 is a friend
 * request, 2 a text and 1 a voice, as the asserts check.
 */
package com.cymevia.dtts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cymevia.dtts.activity.ChatActivity;
import com.cymevia.dtts.db.EmessageDbDao;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Microphone.class)
public class FriendsTest {
	private final Phone phone = new Phone();
	private StubServer server;
	private OtherPhone other;
	private MainActivityWithFragment main;
	private String me;
	private String friend;

	@Before
	public void start() throws Exception {
		server = new StubServer().start();
		// Both users are registered with lng/lat form fields, 116.400 and 116.401 at latitude
		// 39.909, and register returns each new user id.
		me = Backend.register("京A20001", "123456", "&lng=116.400&lat=39.909");
		friend = Backend.register("京B20002", "123456", "&lng=116.401&lat=39.909");
		// Login is stored before startMain, so the main screen starts as this user.
		phone.loggedIn("京A20001", "123456", me);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(116.400);
		here.setLatitude(39.909);
		// The simulated fix matches the place registered for me.
		shadowOf((LocationManager) phone.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		other = new OtherPhone();
		main = phone.startMain();
		other.reach(phone);
	}

	@After
	public void stop() throws Exception {
		try {
			other.hangUp();
		} finally {
			server.stop();
		}
	}

	/**
	 * Checks the tv_luyou menu radio button, waits 1 s and returns the page now shown.
	 */
	private View luYou() {
		((RadioButton) main.findMenuFragment().getView().findViewById(R.id.tv_luyou)).setChecked(true);
		phone.run(1000);
		return main.findMainFragment().getNowFragment().getView();
	}

	private static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The friend's phone asks to be friends, as the app's add button sends it. */
	private void friendAsks() throws Exception {
		// Mode 6 from the friend's plate and id acts as the request, as aUserFoundByStreetIsAdded
		// shows by hearing mode 6 from the add button.
		other.send("person/" + me, 3, 6, "京B20002", "", null, friend);
		phone.run(1000);
	}

	@Test
	public void aUserFoundByStreetIsAdded() throws Exception {
		other.listen("person/" + friend);
		View streets = luYou();
		// The street page heads its list with "北京" for this place; row 0 then leads to the nearby
		// users.
		assertEquals("北京", ((TextView) streets.findViewById(R.id.tv_word)).getText().toString());
		tap((ListView) streets.findViewById(R.id.listview), 0);
		phone.run(1000);
		ListView users = (ListView) main.findMainFragment().getNowFragment().getView().findViewById(R.id.listview);
		View row = users.getAdapter().getView(0, null, users);
		assertEquals("京B20002", ((TextView) row.findViewById(R.id.tv_platenum)).getText().toString());
		row.findViewById(R.id.ib_add).performClick();
		phone.run(1000);

		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// After the add, the friend's id is the first user id stored in EmessageDbDao.
		assertEquals(friend, EmessageDbDao.getInstance(phone.app).getAllUserID().get(0));
		JsonObject asked = other.heard();
		assertEquals(6, asked.get("trans_mode").getAsInt());
		assertEquals("京A20001", asked.get("user_name").getAsString());
	}

	@Test
	public void aFriendsRequestMakesAContact() throws Exception {
		friendAsks();
		ListView list = (ListView) luYou().findViewById(R.id.listview);

		// The request alone is enough to make one contact row showing the friend's plate.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("京B20002", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_platenum)).getText().toString());
	}

	@Test
	public void chatTextsAndVoicesGoBothWays() throws Exception {
		friendAsks();
		ListView list = (ListView) luYou().findViewById(R.id.listview);
		other.send("person/" + me, 3, 2, "京B20002", "在吗", null, friend);
		phone.run(1000);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("在吗", ((TextView) row.findViewById(R.id.tv_message)).getText().toString());
		// The contact row shows the latest text and an unread count of "1".
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_unread)).getText().toString());

		tap(list, 0);
		phone.run(300);
		ChatActivity chat = (ChatActivity) phone.current();
		ListView messages = (ListView) chat.findViewById(R.id.listview);
		// The chat opens with the one text already received.
		assertEquals(1, messages.getAdapter().getCount());
		other.listen("person/" + friend);
		((EditText) chat.findViewById(R.id.et_messgae)).setText("在");
		chat.findViewById(R.id.ib_fasong).performClick();
		JsonObject text = other.heard();
		assertEquals("在", text.get("message").getAsString());
		assertEquals("京A20001", text.get("user_name").getAsString());

		chat.findViewById(R.id.ib_qiehuan).performClick();
		View record = chat.findViewById(R.id.ib_yuyin);
		long down = SystemClock.uptimeMillis();
		record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Thread.sleep(1300);
		record.dispatchTouchEvent(MotionEvent.obtain(down, down + 1300, MotionEvent.ACTION_UP, 10, 10, 0));
		// No phone.run comes before heard(), so the recorded voice must already be on the way when
		// the touch ends.
		assertArrayEquals(Microphone.VOICE, OtherPhone.file(other.heard()));

		other.send("person/" + me, 3, 1, "京B20002", "", new byte[]{1, 2, 3}, friend);
		phone.run(1000);
		// Four rows: the received "在吗", the sent "在", the recorded voice and the incoming 3-byte
		// voice.
		assertEquals(4, messages.getAdapter().getCount());
		chat.findViewById(R.id.ib_fanhui).performClick();
		phone.run(300);
		// Going back from the chat clears the friend's unread count to 0.
		assertEquals(0, EmessageDbDao.getInstance(phone.app).getUnReadByUserId(friend));
	}

	@Test
	public void aMessageInTheBackgroundIsNotified() throws Exception {
		friendAsks();
		luYou();
		// With the app sent home, an incoming text must raise a notification that counts one
		// unread message.
		phone.home();
		other.send("person/" + me, 3, 2, "京B20002", "在吗", null, friend);
		phone.run(1000);

		NotificationManager notifications = (NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("您有1条未读消息", shadowOf(notification).getContentText().toString());
	}
}
