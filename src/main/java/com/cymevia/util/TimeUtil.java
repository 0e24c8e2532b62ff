/*
 * Splits a count of seconds into unpadded hours:minutes:seconds; 3725 gives "1:2:5".
 */
package com.cymevia.util;

public class TimeUtil {
	public static String getTime(int time){
		int iHour =time/3600;//小时
		int iMin = (time-(iHour*3600))/60;//分钟
		int iSen = time-iHour*3600-iMin*60;
		return new StringBuilder().append(iHour).append(":").append(iMin).append(":").append(iSen).toString();
	}
}
