/*
 * Drives the channel screen under Robolectric against a stub server, with a second simulated phone
 * that sends to and listens on channel topics. Each test starts a fresh server, starts the main
 * screen, lets the other phone reach this one, and then taps a row of the main page's list to open
 * a channel. The other phone's send takes a topic, two numbers, a plate, a text and optional voice
 * bytes, and the tests read the second number back as trans_mode: 1 for voice, 2 for text, 3 for a
 * like and 5 when leaving a channel. The tests then check history, counts, sending, likes, the GPS
 * prompt, playback and channel switching.
 */
package com.cymevia.dtts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cymevia.dtts.activity.ChannelActivity;
import com.cymevia.dtts.manage.PlayManager;
import com.cymevia.dtts.model.GetPubMessage;
import com.cymevia.dtts.service.PlayService;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import server.StubServer;

/**
 * Recording goes through the Microphone shadow, so a voice sent from this phone can be compared
 * byte for byte with Microphone.VOICE.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Microphone.class)
public class ChannelTest {
	/**
	 * JUnit 4 builds a new instance for every test, so each test gets a fresh Phone.
	 */
	private final Phone phone = new Phone();
	private StubServer server;
	private OtherPhone other;
	private MainActivityWithFragment main;

	@Before
	public void start() throws Exception {
		server = new StubServer().start();
		other = new OtherPhone();
		main = phone.startMain();
		other.reach(phone);
	}

	@After
	public void stop() throws Exception {
		// The try/finally stops the server even when hangUp throws, so the next test can start its
		// own server.
		try {
			other.hangUp();
		} finally {
			server.stop();
		}
	}

	/** Taps a row of a list, as a finger would. */
	private static void tap(ListView list, int position) {
		// The row view is built by the adapter and never attached to the list; performItemClick
		// still fires the item click listener, with the position also passed as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private ChannelActivity openChannel(int position) {
		View page = main.findMainFragment().getNowFragment().getView();
		tap((ListView) page.findViewById(R.id.lisview), position);
		// The channel is fetched from the main fragment only after phone.run(1500), so that its
		// opening work has run before the tests read it.
		phone.run(1500);
		return main.findMainFragment().getChannelFragment();
	}

	private static GetPubMessage last(ChannelActivity channel) {
		ListView list = channel.getMessageList();
		// Reads the row at getCount() - 1, so with two rows it returns item 1.
		return (GetPubMessage) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
	}

	private String text(ChannelActivity channel, int id) {
		return ((TextView) channel.getView().findViewById(id)).getText().toString();
	}

	@Test
	public void openingAChannelShowsItsHistoryAndCounts() throws Exception {
		// Three messages go out before the channel opens: a text (mode 2), a 3-byte voice (mode 1)
		// and a mode 3 message. The asserts below expect only two rows and a like count of "1", so
		// the mode 3 message is counted as a like and is not shown as a row.
		other.send("channel/1", 2, 2, "京A12345", "前方有事故", null);
		other.send("channel/1", 2, 1, "京B54321", "", new byte[]{1, 2, 3});
		other.send("channel/1", 2, 3, "京A12345", "", null);
		phone.run(500);

		ChannelActivity channel = openChannel(0);

		assertTrue(channel.isVisible());
		assertEquals("交通广播", text(channel, R.id.music_name));
		ListView list = channel.getMessageList();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("前方有事故", ((GetPubMessage) list.getAdapter().getItem(0)).getTextMsg());
		// The voice row holds a path under qichediantai/ rather than the bytes that were sent.
		assertTrue(((GetPubMessage) list.getAdapter().getItem(1)).getFilePath().startsWith("qichediantai/"));
		assertEquals("1", text(channel, R.id.count_dianzan));
	}

	@Test
	public void voiceAndTextSentReachOthersAndTheList() throws Exception {
		ChannelActivity channel = openChannel(0);
		// The other phone listens before anything is sent, so heard() later returns what this
		// phone sends.
		other.listen("channel/1");
		channel.getView().findViewById(R.id.ib_xie).performClick();
		PopupWindow pop = shadowOf(phone.app).getLatestPopupWindow();
		View record = pop.getContentView().findViewById(R.id.bt_yuyin_pop);
		long down = SystemClock.uptimeMillis();
		// Down and up are 1300 ms apart in event time, with a real Thread.sleep between them, so
		// the press also lasts 1.3 s of wall-clock time.
		record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Thread.sleep(1300);
		record.dispatchTouchEvent(MotionEvent.obtain(down, down + 1300, MotionEvent.ACTION_UP, 10, 10, 0));
		phone.run(300);

		assertEquals("我自己", last(channel).getUsername());
		assertEquals("1", last(channel).getTrans_mode());
		assertEquals("语音发送成功", ShadowToast.getTextOfLatestToast());
		JsonObject voice = other.heard();
		assertEquals(1, voice.get("trans_mode").getAsInt());
		assertArrayEquals(Microphone.VOICE, OtherPhone.file(voice));

		channel.getView().findViewById(R.id.ib_xie).performClick();
		pop = shadowOf(phone.app).getLatestPopupWindow();
		// ib_fasong_yuyin is pressed before text is typed, here and in anEmptyTextIsRefused, and
		// only then is ib_fasong pressed to send.
		pop.getContentView().findViewById(R.id.ib_fasong_yuyin).performClick();
		((EditText) pop.getContentView().findViewById(R.id.et_rfabpop)).setText("大家好");
		pop.getContentView().findViewById(R.id.ib_fasong).performClick();
		phone.run(300);

		assertEquals("大家好", last(channel).getTextMsg());
		assertEquals("大家好", other.heard().get("message").getAsString());
	}

	@Test
	public void aLikeIsSentAndCounted() throws Exception {
		ChannelActivity channel = openChannel(0);
		other.listen("channel/1");
		channel.getView().findViewById(R.id.ib_dianzan).performClick();

		// There is no phone.run before this check, so the count must already read "1" when the
		// click returns, and the like reaches the other phone as mode 3.
		assertEquals("1", text(channel, R.id.count_dianzan));
		assertEquals(3, other.heard().get("trans_mode").getAsInt());
	}

	@Test
	public void withoutGpsTheUserIsAskedToTurnItOn() {
		// With the GPS provider turned off, opening the channel must raise the dialog asking for
		// GPS.
		shadowOf((LocationManager) phone.app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		openChannel(0);
		phone.run(1000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("智能路况需要您打开GPS", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		phone.run(100);

		// After the positive button, the newest entry in phone.shown must be the system location
		// settings action.
		assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", phone.shown.get(phone.shown.size() - 1));
	}

	@Test
	public void theFirstVisitSimulatesTheTrafficHere() {
		// The position is set before the channel opens. After the first visit's dialog is
		// accepted, the title shows the stub's traffic for this place.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(116.397);
		here.setLatitude(39.908);
		shadowOf((LocationManager) phone.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		ChannelActivity channel = openChannel(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		phone.run(500);

		assertEquals("长安街拥堵", text(channel, R.id.tv_title_music_name));
	}

	private DataSource userPlaying() {
		// Reads the data source of the user-play player through its shadow; the test below expects
		// null while nothing has been set.
		return shadowOf(PlayManager.getInstance(phone.app).getUserPlay().getMediaPlayer()).getDataSource();
	}

	@Test
	public void aTappedVoicePlaysFromTheAudioHost() throws Exception {
		other.send("channel/1", 2, 1, "京B54321", "", new byte[]{1, 2, 3});
		phone.run(500);
		ChannelActivity channel = openChannel(0);
		ListView list = channel.getMessageList();
		list.getAdapter().getView(0, null, list).findViewById(R.id.rl_bofnag_sound).performClick();
		phone.run(300);

		String voice = ((GetPubMessage) list.getAdapter().getItem(0)).getFilePath();
		// A tapped voice plays from the file path prefixed with the audio host, so the player
		// never receives the bytes that were sent.
		assertEquals(DataSource.toDataSource("http://audio.carradio.example/" + voice), userPlaying());
	}

	@Test
	public void incomingVoicesPlayOnlyWithVoiceOn() throws Exception {
		ChannelActivity channel = openChannel(0);
		channel.getView().findViewById(R.id.shezhi).performClick();
		View settings = shadowOf(phone.app).getLatestPopupWindow().getContentView();
		CheckBox yuyin = (CheckBox) settings.findViewById(R.id.cb_yuyin);
		yuyin.setChecked(false);
		// no spoken report pauses the programme: the one due at the start ends first
		((CheckBox) settings.findViewById(R.id.cb_lukuang)).setChecked(false);
		phone.run(4000);
		channel.getView().findViewById(R.id.play).performClick();
		phone.run(1000);
		other.send("channel/1", 2, 1, "京B54321", "", new byte[]{1, 2, 3});
		phone.run(1000);
		// The voice still lands in the list as mode "1", but with voice turned off the user player
		// gets no data source.
		assertEquals("1", last(channel).getTrans_mode());
		assertNull(userPlaying());
		// no voice plays, so the programme plays on
		assertTrue(PlayService.getInstance().getPlayer().getMediaPlayer().isPlaying());

		yuyin.setChecked(true);
		other.send("channel/1", 2, 1, "京B54321", "", new byte[]{4, 5, 6});
		phone.run(1000);
		// Once voice is back on, the next incoming voice is set as the source. Here the source is
		// the row's file path as it stands, with no host prefix, unlike a tapped voice.
		assertEquals(DataSource.toDataSource(last(channel).getFilePath()), userPlaying());
	}

	@Test
	public void anEmptyTextIsRefused() throws Exception {
		ChannelActivity channel = openChannel(0);
		int before = channel.getMessageList().getAdapter().getCount();
		channel.getView().findViewById(R.id.ib_xie).performClick();
		PopupWindow pop = shadowOf(phone.app).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.ib_fasong_yuyin).performClick();
		pop.getContentView().findViewById(R.id.ib_fasong).performClick();

		assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(before, channel.getMessageList().getAdapter().getCount());
	}

	@Test
	public void anotherPhonesMessageAppearsLive() throws Exception {
		ChannelActivity channel = openChannel(0);
		other.send("channel/1", 2, 2, "京A12345", "堵车了", null);
		phone.run(1000);

		assertEquals("堵车了", last(channel).getTextMsg());
		assertEquals("京A12345", last(channel).getUsername());
	}

	@Test
	public void switchingChannelMovesTheSubscription() throws Exception {
		ChannelActivity channel = openChannel(0);
		other.listen("channel/1");
		channel.getView().findViewById(R.id.ib_liebiao).performClick();
		ListView channels = (ListView) shadowOf(phone.app).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
		// Waits at most 50 × 100 ms = 5 s for the channel list to show at least two rows before
		// tapping row 1.
		for (int i = 0; i < 50 && channels.getAdapter().getCount() < 2; i++) {
			phone.run(100);
		}
		tap(channels, 1);
		phone.run(1000);
		// Leaving channel/1 is heard there as mode 5.
		assertEquals(5, other.heard().get("trans_mode").getAsInt());
		// One message goes to the old channel and one to the new. Only the new one may appear, and
		// the list is cleared on switching, so it ends with exactly 1 row.
		other.send("channel/1", 2, 2, "京A12345", "旧频道", null);
		other.send("channel/2", 2, 2, "京A12345", "新频道", null);
		phone.run(1000);

		assertEquals("音乐之声", text(channel, R.id.music_name));
		assertEquals(1, channel.getMessageList().getAdapter().getCount());
		assertEquals("新频道", last(channel).getTextMsg());
	}

	@Test
	public void playAndNextPlayTheChannelsProgramme() throws Exception {
		ChannelActivity channel = openChannel(0);
		channel.getView().findViewById(R.id.play).performClick();
		phone.run(1000);

		assertEquals("早高峰路况", text(channel, R.id.music_name));
		// Play points the programme player at the channel's programme URL and starts it.
		assertEquals(DataSource.toDataSource("http://audio.radio.example/audio/programme.wav"),
				shadowOf(PlayService.getInstance().getPlayer().getMediaPlayer()).getDataSource());
		assertTrue(PlayService.getInstance().getPlayer().getMediaPlayer().isPlaying());

		// Next moves music_name from the first programme title to the next.
		channel.getView().findViewById(R.id.next).performClick();
		phone.run(1000);
		assertEquals("交通资讯", text(channel, R.id.music_name));
	}
}
