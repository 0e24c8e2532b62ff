package com.cymevia.dtts.utils;

public class Utils {
	/**
	 * 语音条的宽度（像素），随时长增长
	 */
	public static float computeLength(double seconds) {
		return (float) Math.min(500, 120 + seconds * 19);
	}
}
