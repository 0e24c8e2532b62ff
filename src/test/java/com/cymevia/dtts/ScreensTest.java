/*
 * Opens two screens by class name and checks what each leaves behind. For the speech screen, that
 * is its greeting in the log; for the test screen, it is a login recorded by the stub server.
 */
package com.cymevia.dtts;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private final Phone phone = new Phone();

	@Test
	public void theSpeechScreenSpeaksItsGreeting() {
		// The clicked view is the first child of the layout's root. The speech stub writes the
		// text to the log under tag SpeechSynthesizer, where the assertion reads it.
		phone.launch(new Intent().setClassName(phone.app, "com.cymevia.dtts.activity.YuYinActivity"));
		((ViewGroup) ((ViewGroup) phone.current().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();

		assertEquals("大家好我是张三,欢迎使用道听途说", ShadowLog.getLogsForTag("SpeechSynthesizer").get(0).msg);
	}

	@Test
	public void theTestScreenLogsInOnTheServer() throws Exception {
		StubServer server = new StubServer().start();
		phone.launch(new Intent().setClassName(phone.app, "com.cymevia.dtts.testactivity"));
		phone.run(1000);
		// The logins list is read after the server stops, from what it recorded during the second
		// the app ran.
		server.stop();

		assertEquals("user@mail.example", server.logins.get(0));
	}
}
