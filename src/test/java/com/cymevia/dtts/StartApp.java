/*
 * Runs the app as a whole rather than testing one behaviour: nothing is asserted, so it passes
 * unless a step throws. After the run, it walks the visible fragments of the current activity
 * recursively, two spaces deeper per level. It then draws the decor view into a bitmap. NATIVE
 * graphics mode makes that drawing produce real pixels, and the qualifiers give a 360 by 640 dp
 * screen.
 */
package com.cymevia.dtts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.util.List;

import server.StubServer;

/**
 * Starts the app as a phone does: the stub server, then the launcher activity (or -Dactivity=class),
 * followed for -Dseconds of the app's clock; prints the activities and pages it shows and writes the
 * screen to target/screen.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		// Boolean.getBoolean is true only when the property's value is "true", ignoring case, so
		// -Dlog with no value leaves logging off.
		if (Boolean.getBoolean("log")) {
			ShadowLog.stream = System.out;
		}
		StubServer server = new StubServer().start();
		Phone phone = new Phone();
		String activity = System.getProperty("activity", "");
		// Without -Dactivity, the property defaults to empty and the launcher activity is started.
		if (activity.isEmpty()) {
			phone.launcher();
		} else {
			phone.launch(new Intent().setClassName(phone.app, activity));
		}
		// Long.getLong gives 15 when -Dseconds is absent or not a number, so the default run is
		// 15000 ms; -Dseconds=20 gives 20000 ms.
		phone.run(Long.getLong("seconds", 15) * 1000);
		Activity current = phone.current();
		System.out.println("activities shown: " + phone.shown);
		System.out.println("showing: " + current.getClass().getName());
		if (current instanceof FragmentActivity) {
			printPages(((FragmentActivity) current).getSupportFragmentManager().getFragments(), "  ");
		}
		View screen = current.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out width and height.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// FileOutputStream does not create folders, so target must already exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: target/screen.png");
		server.stop();
	}

	private static void printPages(List<Fragment> fragments, String indent) {
		// A null list is skipped here, and null entries are skipped in the loop.
		if (fragments == null) {
			return;
		}
		for (Fragment fragment : fragments) {
			// Only visible fragments are printed, and only their child fragments are descended
			// into.
			if (fragment != null && fragment.isVisible()) {
				System.out.println(indent + "page: " + fragment.getClass().getName());
				printPages(fragment.getChildFragmentManager().getFragments(), indent + "  ");
			}
		}
	}
}
