package com.cymevia.dtts.domain;

/**
 * One static value for the whole process. It starts at 0, do nothing, each time the process
 * starts.
 */
public class State {
	/**
	 * 0表示什么也不做<br>
	 * 1表示拍照<br>
	 * 2表示录音<br>
	 * 3表示录像
	 */
	public static int state;
}
