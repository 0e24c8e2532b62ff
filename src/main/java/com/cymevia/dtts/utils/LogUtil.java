package com.cymevia.dtts.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {
	private static final String TAG = "dtts";

	public static void ZPL(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	/**
	 * 网络请求失败时打印状态码和返回内容（超时时内容为null）
	 */
	public static void ZPLIntentFauil(int statusCode, String responseString) {
		Log.e(TAG, "网络请求失败::" + statusCode + "::" + responseString);
	}
}
