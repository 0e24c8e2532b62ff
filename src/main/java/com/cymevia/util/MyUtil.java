package com.cymevia.util;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.cymevia.dtts.application.MyApplication;
import com.cymevia.dtts.utils.Myutils;

import java.util.ArrayList;
import java.util.List;

/**
 * 旧版的工具，与Myutils相同的部分交给Myutils
 */
public class MyUtil {

	public static void showToast(Activity activity, String msg) {
		Myutils.showToast(activity, msg);
	}

	public static boolean IsPhonenum(String phone) {
		return Myutils.IsPhonenum(phone);
	}

	public static String getAppVersionName(Context context) {
		return Myutils.getAppVersionName(context);
	}

	/**
	 * [0]为IMSI，[1]为IMEI
	 */
	public static List<String> PhoneDevice(Context context) {
		String imsi = null;
		try {
			imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		List<String> device = new ArrayList<String>();
		device.add(String.valueOf(imsi));
		device.add(MyApplication.getImei());
		return device;
	}
}
