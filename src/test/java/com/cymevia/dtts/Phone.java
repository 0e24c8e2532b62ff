package com.cymevia.dtts;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.cymevia.dtts.utils.HttpUtils;
import com.cymevia.dtts.utils.LianjieBianLiang;
import com.cymevia.dtts.utils.Md5Utils;
import com.cymevia.util.MyContants;
import com.loopj.android.http.AsyncHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import db.UserDao;

/**
 * Does what the phone does for the app under Robolectric: starts the activities and services the app
 * asks for, finishes the ones it finishes, and runs the main looper while the app's network answers
 * arrive.
 */
public class Phone {
	public final Application app = RuntimeEnvironment.getApplication();
	public final List<String> shown = new ArrayList<>();
	private final List<ActivityController<?>> activities = new ArrayList<>();
	private final Map<String, ServiceController<?>> services = new HashMap<>();
	/** For each activity started for a result: who asked, and its request code. */
	private final Map<Object, Object[]> callers = new HashMap<>();
	private boolean home;

	public Phone() {
		// a new process: the app's singletons and connection values start empty
		try {
			for (String[] field : new String[][]{{"com.cymevia.dtts.manage.PlayManager", "playManager"},
					{"com.cymevia.dtts.manage.LiaoTianManager", "instance"}, {"com.cymevia.dtts.db.CacheDbDao", "cacheDbDao"},
					{"com.cymevia.dtts.db.EmessageDbDao", "emessageDbDao"}, {"db.UserDao", "userDao"}, {"com.cymevia.dtts.service.Connect", "mCoreService"}}) {
				Field f = Class.forName(field[0]).getDeclaredField(field[1]);
				f.setAccessible(true);
				f.set(null, null);
			}
			Field client = HttpUtils.class.getDeclaredField("client");
			client.setAccessible(true);
			client.set(null, new AsyncHttpClient());
			for (Field f : LianjieBianLiang.class.getFields()) {
				if (Modifier.isStatic(f.getModifiers())) {
					f.set(null, f.getType() == boolean.class ? false : null);
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// the phone's clock shows the date
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
		// the phone binds a service the app asks for to the service itself
		System.setProperty("robolectric.bindRealServices", "true");
		// the phone's player plays any sound or stream, each for three seconds
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	public Activity launch(Intent intent) {
		start(intent);
		return current();
	}

	public Activity launcher() {
		return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Starts the app from the launcher and runs until its main screen shows, and a second more. */
	public MainActivityWithFragment startMain() {
		launcher();
		if (!(runUntil(MainActivityWithFragment.class, 10000) instanceof MainActivityWithFragment)) {
			StringBuilder log = new StringBuilder("the main screen did not show; toast: " + ShadowToast.getTextOfLatestToast());
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("dtts")) {
				log.append('\n').append(item.msg);
			}
			throw new AssertionError(log);
		}
		run(1000);
		return (MainActivityWithFragment) current();
	}

	public Activity current() {
		return activities.isEmpty() ? null : (Activity) activities.get(activities.size() - 1).get();
	}

	/** Runs the main looper for the given time of the app's clock, following what it starts. */
	public void run(long millis) {
		for (long t = 0; t < millis; t += 100) {
			follow();
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		follow();
	}

	/**
	 * Runs until the app shows an activity of the class, at most the given time of the app's clock,
	 * and at least ten seconds of the machine's, which the app's network calls take.
	 */
	public Activity runUntil(Class<? extends Activity> cls, long millis) {
		long start = System.nanoTime();
		for (long t = 0; (t < millis || System.nanoTime() - start < 10_000_000_000L) && !cls.isInstance(current()); t += 100) {
			run(100);
		}
		return current();
	}

	/** The account is saved as the login page leaves it, so that the next start logs in by itself. */
	public void loggedIn(String plate, String password, String userID) {
		app.getSharedPreferences("spname", Context.MODE_PRIVATE).edit().putBoolean("ISLOGIN", true).putString("USERID", userID)
				.putString("PersonId", "person/" + userID).putString("ZIDONGDENGLUMESSAGE", plate + "#" + Md5Utils.encryptMd5(password)).commit();
	}

	/**
	 * The older version's login, as it left its preferences ("config", with the pub/sub servers of
	 * the given host and port) and its user table.
	 */
	public void loggedInOlder(String plate, String password, String carId, String host, int port) {
		app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString(MyContants.plateNum, plate)
				.putString(MyContants.cnshost, host).putInt(MyContants.cnsport, port).putString(MyContants.cdshost, host)
				.putInt(MyContants.cdsport, port).putString(MyContants.umshost, host).putInt(MyContants.umsport, port).commit();
		UserDao.getInstance(app).getWritableDatabase().execSQL("insert into user values (?, ?, ?, ?, ?)",
				new Object[]{plate, Md5Utils.encryptMd5(password), "13800138000", carId, "pictures/avatar.png"});
	}

	/** The user goes to the home screen: the app keeps running behind it. */
	public void home() {
		home = true;
		follow();
	}

	/**
	 * Hands the result of a finished activity, or of another app's screen (by its action), to the
	 * activity that asked for it.
	 */
	public void answer(Object activityOrAction, int resultCode, Intent data) {
		Object[] caller = callers.remove(activityOrAction);
		if (caller != null) {
			shadowOf((Activity) caller[0]).callOnActivityResult((Integer) caller[1], resultCode, data);
		}
		follow();
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent) {
		if (intent.getComponent() == null) {
			// another app's screen, such as the system settings
			shown.add(intent.getAction());
			return;
		}
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			if (!activities.isEmpty() && !current().isFinishing()) {
				// the new screen covers the one below
				activities.get(activities.size() - 1).pause().stop();
			}
			activities.add(Robolectric.buildActivity(cls, intent).setup());
			shown.add(cls.getSimpleName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private void follow() {
		shadowOf(getMainLooper()).idle();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			ServiceController<?> service = services.get(name);
			if (service == null) {
				try {
					service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				services.put(name, service);
			}
			service.withIntent(intent).startCommand(0, services.size());
		}
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			Activity caller = current();
			ShadowActivity.IntentForResult forResult = caller == null ? null : shadowOf(caller).getNextStartedActivityForResult();
			start(intent);
			if (forResult != null && forResult.requestCode >= 0) {
				callers.put(intent.getComponent() == null ? intent.getAction() : current(), new Object[]{caller, forResult.requestCode});
			}
		}
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = home || current() == null ? new ComponentName("launcher", "Home") : current().getComponentName();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
		for (ActivityController<?> controller : new ArrayList<>(activities)) {
			Activity activity = (Activity) controller.get();
			if (activity.isFinishing()) {
				boolean top = activity == current();
				activities.remove(controller);
				controller.pause().stop().destroy();
				if (top && !activities.isEmpty() && !current().isFinishing()) {
					// the screen below shows again
					activities.get(activities.size() - 1).restart().resume();
				}
				answer(activity, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
			}
		}
	}
}
