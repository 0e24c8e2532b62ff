/*
 * Tests the lottery and what follows it: drawing a prize, entering a delivery address, the order
 * page, the gift list and editing or deleting saved addresses, all against a stub server. Each
 * test registers and logs in a fresh plate before starting the main screen. draw() trims the
 * stub's prize list to one type and then presses run on the lottery page, waiting up to 8 s for
 * GiftActivity. Later steps move from screen to screen through button clicks and phone.run,
 * reading whichever activity is current.
 */
package com.cymevia.dtts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cymevia.dtts.activity.AddressListActivity;
import com.cymevia.dtts.activity.GiftActivity;
import com.cymevia.dtts.activity.OrderActivity;
import com.cymevia.dtts.activity.ReviseReciveAddress;
import com.cymevia.dtts.activity.ShareMessageActivity;
import com.cymevia.dtts.activity.WriteAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GiftTest {
	private final Phone phone = new Phone();
	private StubServer server;
	private MainActivityWithFragment main;

	@Before
	public void logIn() throws Exception {
		server = new StubServer().start();
		// The plate is registered with no extra form fields, and the returned id is used for
		// login.
		phone.loggedIn("京A30001", "123456", Backend.register("京A30001", "123456", ""));
		main = phone.startMain();
	}

	@After
	public void stop() {
		server.stop();
	}

	private View menu(int item) {
		((RadioButton) main.findMenuFragment().getView().findViewById(item)).setChecked(true);
		phone.run(1000);
		return main.findMainFragment().getNowFragment().getView();
	}

	/** Draws in the lottery, with only the prizes of the given type left in the stub. */
	private GiftActivity draw(String type) {
		// Keeps only prizes whose first field equals type. Type "1" yields the phone holder and
		// type "3" the new user's charger, as the asserts show.
		server.prizes.removeIf(prize -> !prize[0].equals(type));
		menu(R.id.tv_huanlesong).findViewById(R.id.run).performClick();
		// Waits up to 8000 ms for GiftActivity to become current, then casts it.
		return (GiftActivity) phone.runUntil(GiftActivity.class, 8000);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void writeAddress(String phoneNumber) {
		// Expects WriteAddress to be current. The order page joins province, city and address with
		// no separator, giving "北京北京长安街1号3#楼".
		WriteAddress write = (WriteAddress) phone.current();
		((EditText) write.findViewById(R.id.et_name)).setText("张三");
		((EditText) write.findViewById(R.id.et_phone)).setText(phoneNumber);
		((EditText) write.findViewById(R.id.et_province)).setText("北京");
		((EditText) write.findViewById(R.id.et_city)).setText("北京");
		((EditText) write.findViewById(R.id.et_address)).setText("长安街1号3#楼");
		write.findViewById(R.id.bt_save).performClick();
		phone.run(500);
	}

	private static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void aDrawnGiftGetsAnAddressAndShowsInTheGiftList() {
		GiftActivity gift = draw("1");
		assertEquals("恭喜您获得车载手机支架", text(gift, R.id.iv_zhongjian));
		gift.findViewById(R.id.bt_fenxiang).performClick();
		phone.run(500);
		// "12345" is refused with a toast and the form stays open; the second try with 11 digits
		// moves on to OrderActivity.
		writeAddress("12345");
		assertEquals("手机号输入错误", ShadowToast.getTextOfLatestToast());
		writeAddress("13800138000");

		OrderActivity order = (OrderActivity) phone.current();
		phone.run(500);
		assertEquals("张三", text(order, R.id.tv_recivername));
		assertEquals("北京北京长安街1号3#楼", text(order, R.id.reciveraddress));
		assertEquals("车载手机支架", text(order, R.id.tv_shangpin_describe));
		order.onBackPressed();
		phone.run(300);

		// Going back from the order leaves one unclaimed gift, which shows both on the lottery
		// page and as the first row of the gift list.
		assertEquals("有1个礼品未领取", ((TextView) menu(R.id.tv_huanlesong).findViewById(R.id.tv_ordernum)).getText().toString());
		ListView gifts = (ListView) menu(R.id.tv_lipin).findViewById(R.id.listview);
		View row = gifts.getAdapter().getView(0, null, gifts);
		assertEquals("车载手机支架", ((TextView) row.findViewById(R.id.tv_goods_name)).getText().toString());
		assertEquals("未领取", ((TextView) row.findViewById(R.id.tv_draw_statue)).getText().toString());
		tap(gifts, 0);
		phone.run(500);
		assertEquals("张三", text(phone.current(), R.id.tv_recivername));
	}

	@Test
	public void addressesAreEditedAndDeleted() {
		draw("1").findViewById(R.id.bt_fenxiang).performClick();
		phone.run(500);
		writeAddress("13800138000");
		phone.current().findViewById(R.id.rl_address).performClick();
		phone.run(500);
		AddressListActivity addresses = (AddressListActivity) phone.current();
		ListView list = (ListView) addresses.findViewById(R.id.listview);
		// The edit mode button tv_xiugai is pressed before the row, so the row click opens
		// ReviseReciveAddress.
		addresses.findViewById(R.id.tv_xiugai).performClick();
		list.getAdapter().getView(0, null, list).findViewById(R.id.rl_address).performClick();
		phone.run(300);
		ReviseReciveAddress revise = (ReviseReciveAddress) phone.current();
		((EditText) revise.findViewById(R.id.et_name)).setText("李四");
		revise.findViewById(R.id.bt_save).performClick();
		phone.run(500);

		// Saving returns to the address list, and the same adapter now shows the new name.
		assertTrue(phone.current() instanceof AddressListActivity);
		assertEquals("李四", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_recivername)).getText().toString());
		list.getAdapter().getView(0, null, list).findViewById(R.id.bt_delete).performClick();
		phone.run(500);
		// Deleting the only address leaves the list empty.
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void aNewUsersPrizeIsSharedThenSentToAnAddress() {
		draw("3").findViewById(R.id.bt_fenxiang).performClick();
		phone.run(300);
		ShareMessageActivity share = (ShareMessageActivity) phone.current();
		assertEquals("恭喜新用户获得车载充电器", text(share, R.id.iv_zhongjian));
		// The share block is visible for this prize, and pressing share leads on to the address
		// form.
		assertEquals(View.VISIBLE, share.findViewById(R.id.ll_fengxiang).getVisibility());
		share.findViewById(R.id.bt_fenxiang).performClick();
		phone.run(500);

		assertTrue(phone.current() instanceof WriteAddress);
	}
}
