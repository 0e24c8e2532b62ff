package com.cymevia.util;

import android.os.Build;

/**
 * 旧版的常量：config偏好中的键名和应用的标识
 */
public class MyContants {
	// config偏好中的键
	public static final String plateNum = "plateNum";
	public static final String cnshost = "cnshost";
	public static final String cnsport = "cnsport";
	public static final String cdshost = "cdshost";
	public static final String cdsport = "cdsport";
	public static final String umshost = "umshost";
	public static final String umsport = "umsport";
	public static final String CITYCODE = "CITYCODE";
	// 路况服务的应用key
	public static final String app_key = "YOUR_APP_KEY";
	// 讯飞语音的应用id
	public static final String YuYinAPPID = "YOUR_IFLYTEK_APP_ID";
	// 手机品牌
	public static final String mtyb = Build.BRAND;
	public static final String anddroidVerson = "android";
	public static final int PRODUCTTYPE = 1;
}
