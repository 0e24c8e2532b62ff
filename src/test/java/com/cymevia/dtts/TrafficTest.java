/*
 * Drives the app's channel page with simulated GPS fixes and checks the traffic reports it speaks
 * and shows. Before each test, the stub server starts, the main screen opens and the first channel
 * is clicked, so the channel fragment is showing. driveTo feeds a fix to Robolectric's
 * LocationManager, where the location stub's GPS listener picks it up. spoken joins every log line
 * under tag SynthesizerPlayer, one per line.
 */
package com.cymevia.dtts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cymevia.dtts.activity.ChannelActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TrafficTest {
	private final Phone phone = new Phone();
	private StubServer server;
	private ChannelActivity channel;

	@Before
	public void openChannel() throws Exception {
		server = new StubServer().start();
		MainActivityWithFragment main = phone.startMain();
		ListView list = (ListView) main.findMainFragment().getNowFragment().getView().findViewById(R.id.lisview);
		// performItemClick needs the item's view, so it is built from the adapter for position 0
		// with no view to reuse.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		phone.run(500);
		channel = main.findMainFragment().getChannelFragment();
	}

	@After
	public void stop() {
		server.stop();
	}

	private void driveTo(double lng, double lat) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(lng);
		here.setLatitude(lat);
		// The fix carries the current wall-clock time and elapsed realtime, as a real GPS fix
		// does.
		here.setTime(System.currentTimeMillis());
		here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) phone.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
	}

	/** What the speech synthesis has spoken. */
	private static String spoken() {
		StringBuilder text = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SynthesizerPlayer")) {
			text.append(item.msg).append('\n');
		}
		return text.toString();
	}

	@Test
	public void theTrafficAheadIsSpokenAndShown() {
		// The first fix starts the drive. The second comes after 9000 ms of app time, and 15000 ms
		// more leave time for the report to be spoken.
		driveTo(116.430, 39.923);
		phone.run(9000);
		driveTo(116.410, 39.912);
		phone.run(15000);

		// the study report is due at the first start; no road has been travelled before it
		assertTrue(spoken(), spoken().contains("还没有您常走的路段"));
		assertTrue(spoken(), spoken().contains("长安街拥堵"));
		assertEquals("长安街拥堵", ((TextView) channel.getView().findViewById(R.id.tv_title_music_name)).getText().toString());
		ImageView status = (ImageView) channel.getView().findViewById(R.id.iv_zhishi);
		// Robolectric records which resource a drawable was created from, so the status icon is
		// checked against R.mipmap.zhishi_hong.
		assertEquals(R.mipmap.zhishi_hong, shadowOf(status.getDrawable()).getCreatedFromResId());
		assertEquals("晴", ((TextView) channel.getView().findViewById(R.id.tv_tianqishuju)).getText().toString());
	}

	@Test
	public void farFromTheKnownRoadsNoRoadIsReported() {
		driveTo(126.58, 45.74);
		phone.run(25000);
		// The (?s) flag lets the dot match newlines. Without it, matches would fail on the
		// multi-line log even if a state word were in it.
		assertFalse(spoken(), spoken().matches("(?s).*(畅通|缓行|拥堵).*"));
	}

	@Test
	public void switchedOffThereAreNoReports() {
		// The settings open as a popup window, and the app's latest popup holds the road-report
		// checkbox.
		channel.getView().findViewById(R.id.shezhi).performClick();
		View settings = shadowOf(phone.app).getLatestPopupWindow().getContentView();
		((CheckBox) settings.findViewById(R.id.cb_lukuang)).setChecked(false);
		// The log is cleared so that only speech after switching off is checked.
		ShadowLog.clear();
		driveTo(116.410, 39.912);
		phone.run(30000);
		assertFalse(spoken(), spoken().contains("长安街"));

		((CheckBox) settings.findViewById(R.id.cb_lukuang)).setChecked(true);
		// Once switched back on, with the car still at the same place, 40000 ms more must bring
		// the report.
		phone.run(40000);
		assertTrue(spoken(), spoken().contains("长安街拥堵"));
	}
}
