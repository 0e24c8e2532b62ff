package com.cymevia.dtts.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyDateUtil {
	/**
	 * 消息时间：当天显示时分，否则显示月日时分
	 */
	public static String CheckTime(long time) {
		String day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(time));
		String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
		String pattern = day.equals(today) ? "HH:mm" : "MM-dd HH:mm";
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/**
	 * 当天日期，可做文件名
	 */
	public static String getCurrentDateString() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}
}
