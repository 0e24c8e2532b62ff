package com.cymevia.dtts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymevia.dtts.activity.FeedbackActivity;
import com.cymevia.dtts.activity.GuanyuRuanjian;
import com.cymevia.dtts.activity.SettingActivity;
import com.cymevia.dtts.activity.UserStartActivity;
import com.cymevia.dtts.fragment.RegisterFragment;
import com.cymevia.dtts.model.GetPubMessage;
import com.cymevia.dtts.utils.Constant;
import com.cymevia.dtts.utils.LianjieBianLiang;
import com.cymevia.dtts.utils.Md5Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private Phone phone = new Phone();
	private StubServer server;
	private MainActivityWithFragment main;

	@Before
	public void start() throws Exception {
		server = new StubServer().start();
		main = phone.startMain();
	}

	@After
	public void stop() {
		server.stop();
	}

	private SharedPreferences prefs() {
		return phone.app.getSharedPreferences("spname", Context.MODE_PRIVATE);
	}

	private SettingActivity openSettings() {
		main.findMenuFragment().getView().findViewById(R.id.iv_meau_touxiang).performClick();
		phone.run(300);
		return (SettingActivity) phone.current();
	}

	/** The login page, or the register page, of the account screen that the settings open. */
	private View accountPage(boolean register) {
		phone.current().findViewById(R.id.ll_dengluzhuce).performClick();
		phone.run(300);
		UserStartActivity account = (UserStartActivity) phone.current();
		if (register) {
			account.findViewById(R.id.tv_switch).performClick();
			phone.run(100);
		}
		for (Fragment page : account.getSupportFragmentManager().getFragments()) {
			if (register == page instanceof RegisterFragment) {
				return page.getView();
			}
		}
		throw new AssertionError();
	}

	private void fillIn(View page, String plate, String password) {
		((EditText) page.findViewById(R.id.et_platenum)).setText(plate);
		((EditText) page.findViewById(R.id.et_password)).setText(password);
		page.findViewById(R.id.bt_sure).performClick();
		phone.run(500);
	}

	private void logIn(String plate, String password) throws Exception {
		Backend.post("register", "plateNumber=" + Uri.encode(plate) + "&password=" + Md5Utils.encryptMd5(password));
		openSettings();
		fillIn(accountPage(false), plate, password);
	}

	@Test
	public void aNewPlateIsRegisteredAndShownInTheMenu() {
		openSettings();
		fillIn(accountPage(true), "京A10001", "123456");
		assertTrue(phone.current() instanceof SettingActivity);
		assertEquals(View.VISIBLE, phone.current().findViewById(R.id.rl_mimaxiugai).getVisibility());
		phone.current().onBackPressed();
		phone.run(1000);

		assertTrue(prefs().getBoolean("ISLOGIN", false));
		String userID = prefs().getString("USERID", "");
		assertEquals("person/" + userID, prefs().getString("PersonId", ""));
		assertEquals("京A10001#" + Md5Utils.encryptMd5("123456"), prefs().getString("ZIDONGDENGLUMESSAGE", ""));
		assertEquals(userID, LianjieBianLiang.id);
		View menu = main.findMenuFragment().getView();
		assertEquals("京A10001", ((TextView) menu.findViewById(R.id.tv_platenum)).getText().toString());
		assertEquals("pictures/avatar.png", prefs().getString("HeaderPath", ""));
		assertNotNull(((ImageView) menu.findViewById(R.id.iv_meau_touxiang)).getDrawable());
	}

	@Test
	public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
		Backend.post("register", "plateNumber=" + Uri.encode("京A10002") + "&password=" + Md5Utils.encryptMd5("right"));
		openSettings();
		View login = accountPage(false);
		fillIn(login, "", "");
		assertEquals("车牌号和密码不能为空", ShadowToast.getTextOfLatestToast());
		fillIn(login, "京A10002", "wrong");

		assertEquals("车牌号或密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(phone.current() instanceof UserStartActivity);
		assertFalse(prefs().getBoolean("ISLOGIN", false));
	}

	@Test
	public void theNextStartLogsInByItselfOnThePersonalTopic() throws Exception {
		logIn("京A10003", "123456");
		String userID = prefs().getString("USERID", "");
		phone = new Phone();
		phone.startMain();

		assertTrue(LianjieBianLiang.ISyanZhengDengLU);
		assertEquals(userID, LianjieBianLiang.id);
		final List<Intent> heard = new ArrayList<>();
		phone.app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				heard.add(intent);
			}
		}, new IntentFilter(Constant.SendCliSoundsBroadcast));
		OtherPhone other = new OtherPhone();
		other.reach(phone);
		other.send("person/" + userID, 2, 2, "京A12345", "你好", null);
		phone.run(1000);
		other.hangUp();
		boolean greeted = false;
		for (Intent intent : heard) {
			greeted |= "你好".equals(((GetPubMessage) intent.getSerializableExtra("PubMessage")).getTextMsg());
		}
		assertTrue(greeted);
	}

	@Test
	public void aNewAvatarReachesTheStubAndComesBack() throws Exception {
		logIn("京A10004", "123456");
		phone.current().findViewById(R.id.ib_touxiang).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		phone.run(100);
		phone.answer(Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		phone.answer("com.android.camera.action.CROP", Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		phone.run(1000);

		String headerPath = prefs().getString("HeaderPath", "");
		assertTrue(headerPath, headerPath.startsWith("head/"));
		try (InputStream in = new URL("http://img.audioapp.example/" + headerPath).openStream()) {
			assertArrayEquals(Files.readAllBytes(new File(phone.app.getFilesDir(), "temphead.jpg").toPath()), in.readAllBytes());
		}
	}

	@Test
	public void aNewPasswordReachesTheStub() throws Exception {
		logIn("京A10005", "123456");
		SettingActivity settings = (SettingActivity) phone.current();
		((EditText) settings.findViewById(R.id.et_yushimima)).setText("123456");
		((EditText) settings.findViewById(R.id.et_xinmima)).setText("654321");
		settings.findViewById(R.id.tv_save).performClick();
		phone.run(500);

		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		String md5 = Md5Utils.encryptMd5("654321");
		assertEquals("京A10005#" + md5, prefs().getString("ZIDONGDENGLUMESSAGE", ""));
		assertTrue(Backend.post("autoLogin", "plateNumber=" + Uri.encode("京A10005") + "&password=" + md5).contains("\"msg\":200"));
	}

	@Test
	public void feedbackReachesTheStub() {
		openSettings().findViewById(R.id.rl_yijianfankui).performClick();
		phone.run(300);
		FeedbackActivity feedback = (FeedbackActivity) phone.current();
		((EditText) feedback.findViewById(R.id.et_yijian)).setText("声音太小 太慢");
		feedback.findViewById(R.id.bt_tijiao).performClick();
		phone.run(500);

		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals("声音太小 太慢", server.suggestions.get(0));
	}

	@Test
	public void theUpdateCheckOffersOnlyANewerVersion() {
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.rl_jianchagenxin).performClick();
		phone.run(500);
		assertEquals("已经是最高版本不需要更新", ShadowToast.getTextOfLatestToast());

		server.settings.setProperty("latestVersion", "1.0.0129");
		settings.findViewById(R.id.rl_jianchagenxin).performClick();
		phone.run(500);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void theAboutScreenShowsTheVersion() {
		openSettings().findViewById(R.id.rl_guanyu).performClick();
		phone.run(300);

		assertTrue(phone.current() instanceof GuanyuRuanjian);
		assertEquals("车载电台 1.0.0128", ((TextView) phone.current().findViewById(R.id.tv_version)).getText().toString());
	}
}
