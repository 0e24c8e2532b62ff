/*
 * Exercises gift draws and their payment and share flows from the newer main screen. logIn starts
 * a stub server, saves a logged-in account and waits for the main screen. draw narrows the
 * server's prizes to one type and spins, and order fills the address form for a type 1 gift. The
 * tests then pay through WeChat or Alipay, whose test users pay only after pays(true). Shares are
 * checked from the IWXAPI log text, and stop sets both pay switches back to false so a paid state
 * does not reach the next test.
 */
package com.cymevia.dtts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.AlipayUser;
import com.cymevia.dtts.activity.FenXiangActivity;
import com.cymevia.dtts.activity.GiftActivity;
import com.cymevia.dtts.activity.OrderActivity;
import com.cymevia.dtts.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WeChatUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;


import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	private final Phone phone = new Phone();
	private StubServer server;
	private MainActivityWithFragment main;

	@Before
	public void logIn() throws Exception {
		server = new StubServer().start();
		phone.loggedIn("京A40001", "123456", Backend.register("京A40001", "123456", ""));
		main = phone.startMain();
	}

	@After
	public void stop() {
		WeChatUser.pays(false);
		AlipayUser.pays(false);
		server.stop();
	}

	private GiftActivity draw(String type) {
		// prize[0] is the prize type; removing every other type fixes the outcome, so draw("1")
		// can only land on a type 1 prize.
		server.prizes.removeIf(prize -> !prize[0].equals(type));
		((RadioButton) main.findMenuFragment().getView().findViewById(R.id.tv_huanlesong)).setChecked(true);
		phone.run(1000);
		main.findMainFragment().getNowFragment().getView().findViewById(R.id.run).performClick();
		// Waits until the gift screen shows, or until 8000 ms of the app's clock and ten machine
		// seconds have both passed; the cast fails the test if it never shows.
		return (GiftActivity) phone.runUntil(GiftActivity.class, 8000);
	}

	/** An order of a drawn gift, with a new address. */
	private OrderActivity order() {
		draw("1").findViewById(R.id.bt_fenxiang).performClick();
		phone.run(500);
		// The address form is whichever screen the share button opened, read through its window.
		View write = phone.current().getWindow().getDecorView();
		((EditText) write.findViewById(R.id.et_name)).setText("张三");
		((EditText) write.findViewById(R.id.et_phone)).setText("13800138000");
		((EditText) write.findViewById(R.id.et_province)).setText("北京");
		((EditText) write.findViewById(R.id.et_city)).setText("北京");
		((EditText) write.findViewById(R.id.et_address)).setText("长安街1号");
		write.findViewById(R.id.bt_save).performClick();
		phone.run(1000);
		return (OrderActivity) phone.current();
	}

	/**
	 * Selecting the gift tab and then the draw tab again shows the draw tab anew, so the count
	 * read afterwards reflects the returned order.
	 */
	private String unclaimed() {
		((RadioButton) main.findMenuFragment().getView().findViewById(R.id.tv_lipin)).setChecked(true);
		((RadioButton) main.findMenuFragment().getView().findViewById(R.id.tv_huanlesong)).setChecked(true);
		phone.run(1000);
		return ((TextView) main.findMainFragment().getNowFragment().getView().findViewById(R.id.tv_ordernum)).getText().toString();
	}

	private static String shared() {
		StringBuilder text = new StringBuilder();
		// Joins every IWXAPI log message, one per line, so a failed assertion prints them all as
		// its message.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IWXAPI")) {
			text.append(item.msg).append('\n');
		}
		return text.toString();
	}

	@Test
	public void weChatPayAnswersUnpaid() {
		order().findViewById(R.id.bt_sure_pay).performClick();
		phone.run(500);

		assertTrue(phone.current() instanceof WXPayEntryActivity);
		assertEquals("支付出错", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		phone.run(1500);
		assertTrue(phone.current() instanceof OrderActivity);
		phone.current().onBackPressed();
		assertEquals("有1个礼品未领取", unclaimed());
	}

	@Test
	public void aPaidWeChatOrderOffersItsShare() {
		WeChatUser.pays(true);
		order().findViewById(R.id.bt_sure_pay).performClick();
		phone.run(1000);

		WXPayEntryActivity paid = (WXPayEntryActivity) phone.current();
		// A paid WeChat order shows the result panel with the prize text, and its share button
		// logs a session share.
		assertEquals(View.VISIBLE, paid.findViewById(R.id.rl_content).getVisibility());
		assertEquals("恭喜您获得车载手机支架", ((TextView) paid.findViewById(R.id.iv_zhongjian)).getText().toString());
		paid.findViewById(R.id.bt_fenxiang).performClick();
		paid.findViewById(R.id.ib_weixinhaoyou).performClick();
		assertTrue(shared(), shared().contains("share to session: 恭喜您获得车载手机支架"));
	}

	@Test
	public void alipayAnswersUnpaid() {
		OrderActivity order = order();
		((RadioButton) order.findViewById(R.id.rb_check_zhifubao)).setChecked(true);
		order.findViewById(R.id.bt_sure_pay).performClick();
		phone.run(1000);

		// An unpaid Alipay order shows only a toast and stays on the order screen.
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertTrue(phone.current() instanceof OrderActivity);
	}

	@Test
	public void aPaidAlipayOrderOffersItsShare() {
		AlipayUser.pays(true);
		OrderActivity order = order();
		((RadioButton) order.findViewById(R.id.rb_check_zhifubao)).setChecked(true);
		order.findViewById(R.id.bt_sure_pay).performClick();
		phone.run(1000);

		FenXiangActivity share = (FenXiangActivity) phone.current();
		// A paid Alipay order finishes the order screen and opens the share screen with the prize
		// text.
		assertTrue(order.isFinishing());
		assertEquals("恭喜您获得车载手机支架", ((TextView) share.findViewById(R.id.iv_zhongjian)).getText().toString());
	}

	@Test
	public void aGiftIsSharedToWeChat() {
		GiftActivity gift = draw("0");
		gift.findViewById(R.id.bt_fenxiang).performClick();
		// The share button shows the share panel; its timeline button logs the type 0 prize.
		assertEquals(View.VISIBLE, gift.findViewById(R.id.ll_fengxiang).getVisibility());
		gift.findViewById(R.id.ib_pengyouquan).performClick();

		assertTrue(shared(), shared().contains("share to timeline: 恭喜您获得100M流量"));
	}

	@Test
	public void theShareScreenSharesItsLink() {
		phone.launch(new Intent().setClassName(phone.app, "com.cymevia.dtts.WeiXinFenXiang"));
		// The screen's root is the first child of the content frame, and the first child of that
		// root is clicked to share.
		ViewGroup screen = (ViewGroup) ((ViewGroup) phone.current().findViewById(android.R.id.content)).getChildAt(0);
		screen.getChildAt(0).performClick();

		assertTrue(shared(), shared().contains("share to session: 这里填写标题"));
	}
}
