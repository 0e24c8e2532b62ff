/*
 * Checks that a system message from a second client shows in the list at once and is still listed
 * after the app restarts. systemMessages opens a phone's main screen, checks the system-messages
 * button, gives the page 300 ms to switch, and returns that page's list. The restart uses a fresh
 * Phone in the same test, and comes after the second client has hung up.
 */
package com.cymevia.dtts;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.RadioButton;

import com.cymevia.dtts.model.XitongMessage;
import com.cymevia.dtts.utils.LianjieBianLiang;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SystemMessageTest {
	private StubServer server;

	@After
	public void stop() {
		server.stop();
	}

	private static ListView systemMessages(Phone phone) {
		MainActivityWithFragment main = phone.startMain();
		((RadioButton) main.findMenuFragment().getView().findViewById(R.id.tv_xitongmessage)).setChecked(true);
		phone.run(300);
		return (ListView) main.findMainFragment().getNowFragment().getView().findViewById(R.id.listview);
	}

	@Test
	public void aSystemMessageShowsAtOnceAndAfterARestart() throws Exception {
		server = new StubServer().start();
		Phone phone = new Phone();
		ListView list = systemMessages(phone);
		OtherPhone other = new OtherPhone();
		other.reach(phone);
		other.send(LianjieBianLiang.publicTpic, 1, 2, "系统", "今晚十点系统维护", null);
		phone.run(1000);
		// The second client hangs up before anything is checked, so after the restart it cannot
		// send the message again.
		other.hangUp();
		assertEquals("今晚十点系统维护", ((XitongMessage) list.getAdapter().getItem(0)).getMessage());
		// Finishing the activity and running 100 ms ends the first run before a new Phone starts.
		phone.current().finish();
		phone.run(100);

		list = systemMessages(new Phone());
		// The count of 1 also checks that the message is listed once, not twice.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("今晚十点系统维护", ((XitongMessage) list.getAdapter().getItem(0)).getMessage());
	}
}
