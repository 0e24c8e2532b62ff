/*
 * Checks two screens reached after the older login on a Robolectric phone: the profile screen
 * changing phone number, password and avatar, and the feedback screen. Before each test a stub
 * server starts, a plate is registered and the older login state is written. Screens are launched
 * by class name. Assertions read the screen, the local user table and the server's answers.
 */
package com.cymevia.dtts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.cymevia.dtts.utils.Md5Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import db.UserDao;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {
	private final Phone phone = new Phone();
	private StubServer server;

	@Before
	public void logIn() throws Exception {
		server = new StubServer().start();
		String carId = Backend.register("京A50001", "123456", "");
		phone.loggedInOlder("京A50001", "123456", carId, server.settings.getProperty("cnsHost"), Integer.parseInt(server.settings.getProperty("cnsPort")));
	}

	@After
	public void stop() {
		server.stop();
	}

	private Activity start(String screen) {
		// Phone.start resolves the name with Class.forName, so a misspelt screen throws
		// IllegalStateException.
		return phone.launch(new Intent().setClassName(phone.app, "com.cymevia.dtts.activity." + screen));
	}

	@Test
	public void theProfileChangesPhonePasswordAndAvatar() throws Exception {
		Activity profile = start("GeRenActivity");
		assertEquals("京A50001", ((TextView) profile.findViewById(R.id.geren_chepaihao_tv)).getText().toString());
		profile.findViewById(R.id.geren_phonenum_ll).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.dialog_phonenum_et)).setText("13900139000");
		dialog.findViewById(R.id.dialog_phonenum_sure_tv).performClick();
		phone.run(500);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13900139000", ((TextView) profile.findViewById(R.id.geren_phone_tv)).getText().toString());
		// The user row follows loggedInOlder's insert order (plate, MD5 password, phone, car id,
		// avatar), so index 2 is the phone.
		assertEquals("13900139000", UserDao.getInstance(phone.app).getUserByPlatenum("京A50001").get(2));

		profile.findViewById(R.id.geren_password_ll).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.dialog_yushipassword_et)).setText("123456");
		((EditText) dialog.findViewById(R.id.dialog_newpassword_et)).setText("654321");
		dialog.findViewById(R.id.dialog_password_sure_tv).performClick();
		phone.run(500);
		// Index 1 of the same row now holds the MD5 of the new password.
		assertEquals(Md5Utils.encryptMd5("654321"), UserDao.getInstance(phone.app).getUserByPlatenum("京A50001").get(1));
		// Logging in on the server with the new hash shows the server took the change; the plate
		// is URL-encoded because it is not ASCII.
		assertTrue(Backend.post("autoLogin", "plateNumber=" + Uri.encode("京A50001") + "&password=" + Md5Utils.encryptMd5("654321")).contains("\"msg\":200"));

		profile.findViewById(R.id.touxiang_iv).performClick();
		shadowOf(phone.app).getLatestPopupWindow().getContentView().findViewById(R.id.pickPhotoBtn).performClick();
		phone.run(100);
		// The pick screen has no component, so Phone keyed its caller by the action; answering it
		// lets the app ask for the crop, which answer's follow records, so the two answers must
		// come in this order.
		phone.answer(Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		phone.answer("com.android.camera.action.CROP", Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
		phone.run(1000);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		// The server's login answer must now carry a head/ path for the uploaded avatar.
		assertTrue(Backend.post("autoLogin", "plateNumber=" + Uri.encode("京A50001") + "&password=" + Md5Utils.encryptMd5("654321")).contains("\"headerPath\":\"head/"));
	}

	@Test
	public void feedbackIsSentAndThanked() {
		Activity feedback = start("YijianActivity");
		((EditText) feedback.findViewById(R.id.yijian_et)).setText("希望增加更多频道");
		feedback.findViewById(R.id.yijian_tijiao_ll).performClick();
		phone.run(500);

		// The stub server records each suggestion it receives; the first must be this text.
		assertEquals("希望增加更多频道", server.suggestions.get(0));
		assertEquals("谢谢您宝贵的意见", ((TextView) feedback.findViewById(R.id.yijian_miaosu_tv)).getText().toString());
	}
}
