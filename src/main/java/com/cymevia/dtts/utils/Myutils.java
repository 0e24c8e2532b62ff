package com.cymevia.dtts.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.widget.Toast;

public class Myutils {

	public static void showToast(Activity activity, String msg) {
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 手机号校验
	 */
	public static boolean IsPhonenum(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	/**
	 * GPS是否打开
	 */
	public static boolean isOPen(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * 路况服务保存的license，没有时为空串
	 */
	public static String getLicense(Context context) {
		return context.getSharedPreferences("spname", Context.MODE_PRIVATE).getString("myLicense", "");
	}

	/**
	 * 登录时为用户id，否则为设备注册id
	 */
	public static String getuserSign(Context context) {
		SharedPreferences sp = context.getSharedPreferences("spname", Context.MODE_PRIVATE);
		if (sp.getBoolean("ISLOGIN", false)) {
			return sp.getString("USERID", "");
		}
		return sp.getString("yinshima", "");
	}
}
