/*
 * Sets up process-wide services at startup: a default handler for uncaught exceptions, the image
 * loader with a disk cache on external storage, the sound folder, and a location client whose
 * every fix replaces a static last location. Static getters then hand that location and a device
 * identifier to the rest of the app; getImei depends on onCreate having stored the application
 * instance.
 */
package com.cymevia.dtts.application;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.cymevia.dtts.exception.CrashMessage;
import com.cymevia.dtts.utils.Constant;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class MyApplication extends Application {
	// 是否为模拟路况
	public static boolean ISmoni = false;
	private static MyApplication application;
	// 最近一次定位，第一次定位之前为空位置
	private static BDLocation bdLocation = new BDLocation();

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		Thread.setDefaultUncaughtExceptionHandler(new CrashMessage());
		// 图片缓存：<sdcard>/dtts/img/<url的hashCode>
		File imgDir = new File(Environment.getExternalStorageDirectory(), "dtts/img");
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(imgDir, null, new FileNameGenerator() {
					@Override
					public String generate(String imageUri) {
						// Cache files are named by the URI's hashCode, so two URIs with the same
						// hash map to the same file.
						return String.valueOf(imageUri.hashCode());
					}
				})).build());
		// mkdirs changes nothing when the folder already exists, so it can run on every start.
		new File(Constant.SOUND_PATH).mkdirs();
		LocationClient locationClient = new LocationClient(this);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Only the latest fix is kept; each new one overwrites the last.
				bdLocation = location;
			}
		});
		locationClient.start();
	}

	/**
	 * Before the first fix arrives, this returns the empty BDLocation created at load time, not
	 * null.
	 */
	public static BDLocation getBDLocation() {
		return bdLocation;
	}

	/**
	 * 设备识别码，读不到IMEI时用ANDROID_ID
	 */
	public static String getImei() {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		// Falls back to ANDROID_ID when the permission is denied or the device id is null or
		// empty.
		return TextUtils.isEmpty(imei) ? Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID) : imei;
	}
}
