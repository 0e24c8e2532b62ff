/*
 * Covers the splash screen's start-up paths: with the stub server up, with no server, and with no
 * network. A first start registers a device id and reaches the main screen with the channel list
 * filled. A device id already saved in the "spname" preferences is kept. With no network, the
 * splash stays and shows a toast until saved settings under "loading" let the app open the main
 * screen. Without a server, the splash stays, shows a timeout toast and saves no id.
 */
package com.cymevia.dtts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.cymevia.dtts.activity.SplashActivity;
import com.cymevia.dtts.fragment.ShouYeFrament;
import com.cymevia.dtts.model.Latest;
import com.cymevia.dtts.utils.LianjieBianLiang;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final Phone phone = new Phone();
	private StubServer server;

	@After
	public void stopServer() {
		// The last two tests never start a server, so server stays null and stop is skipped.
		if (server != null) {
			server.stop();
		}
	}

	private SharedPreferences prefs() {
		return phone.app.getSharedPreferences("spname", Context.MODE_PRIVATE);
	}

	@Test
	public void firstStartRegistersAndShowsTheChannels() throws Exception {
		server = new StubServer().start();
		MainActivityWithFragment main = phone.startMain();

		// The list of shown activity names is the failure message, so a wrong first screen shows
		// the whole sequence.
		assertTrue(phone.shown.toString(), phone.shown.get(0).equals("SplashActivity"));
		String deviceID = prefs().getString("yinshima", "");
		// The personal topic is built from the registered id, for example "person/" followed by
		// that id.
		assertTrue(deviceID.startsWith("d"));
		assertEquals("person/" + deviceID, LianjieBianLiang.MyTopic);
		assertEquals("public/all", LianjieBianLiang.publicTpic);
		assertEquals(Integer.valueOf(1883), LianjieBianLiang.subPort);
		assertTrue(main.findMenuFragment().isVisible());
		ShouYeFrament page = (ShouYeFrament) main.findMainFragment().getNowFragment();
		ListView list = (ListView) page.getView().findViewById(R.id.lisview);
		// The home page's list must hold ten channels, the first named 交通广播.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("交通广播", ((Latest.ListMessage) list.getAdapter().getItem(0)).getChannelName());
	}

	@Test
	public void savedRegistrationIsNotAskedAgain() throws Exception {
		// commit writes synchronously, so the saved id is in place before the launcher starts.
		prefs().edit().putString("yinshima", "d7").putString("PersonDeviceTopic", "person/d7").commit();
		server = new StubServer().start();
		phone.launcher();

		assertTrue(phone.runUntil(MainActivityWithFragment.class, 10000) instanceof MainActivityWithFragment);
		assertEquals("d7", prefs().getString("yinshima", ""));
		assertEquals("d7", LianjieBianLiang.deviceId);
		assertEquals("person/d7", LianjieBianLiang.MyTopic);
	}

	@Test
	public void offlineTheSavedSettingsOpenTheMainScreen() {
		prefs().edit().putString("yinshima", "d7").putString("PersonDeviceTopic", "person/d7").commit();
		// With no active network, after 6000 ms the app must still be on the splash with the toast
		// 没有网络.
		shadowOf((ConnectivityManager) phone.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		phone.launcher();
		phone.run(6000);
		assertTrue(phone.current() instanceof SplashActivity);
		assertEquals("没有网络", ShadowToast.getTextOfLatestToast());

		// The saved JSON has msg 200 and an obj with the public topic, host and port. With it, the
		// second launch reaches the main screen while the network is still absent.
		prefs().edit().putString("loading", "{\"msg\":200,\"obj\":{\"publicTopic\":\"public/all\",\"CNSHost\":\"127.0.0.1\",\"CNSPort\":1883}}").commit();
		phone.launcher();
		assertTrue(phone.runUntil(MainActivityWithFragment.class, 10000) instanceof MainActivityWithFragment);
	}

	@Test
	public void failedRegistrationStaysOnTheSplash() {
		// No server is started, so registration fails. After 6000 ms the splash shows 连接超时 and no
		// device id has been saved.
		phone.launcher();
		phone.run(6000);

		assertTrue(phone.current() instanceof SplashActivity);
		assertEquals("连接超时", ShadowToast.getTextOfLatestToast());
		assertEquals("", prefs().getString("yinshima", ""));
	}
}
