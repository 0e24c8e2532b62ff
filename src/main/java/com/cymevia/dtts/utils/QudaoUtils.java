package com.cymevia.dtts.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class QudaoUtils {
	/**
	 * 清单中UMENG_CHANNEL的渠道名
	 */
	public static String getChannelCode(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData == null ? "" : info.metaData.getString("UMENG_CHANNEL", "");
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
