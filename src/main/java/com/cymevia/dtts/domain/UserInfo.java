package com.cymevia.dtts.domain;

public class UserInfo {

	/**
	 * flag : true
	 * msg : 3
	 * obj : {"praises":1,"plateNumber":"车牌为100","channelId":1,"concernMeCount":1,"channelCount":1,"lng":-0.28295574,"lat":90.496925,"relation":0,"channelName":"我就像一团小火星跳动嘿","personTopic":"匹普","isOnline":true}
	 */

	public boolean flag;
	public String msg;
	public BackObject obj;


	public class BackObject {
		/**
		 * praises : 1
		 * plateNumber : 车牌为100
		 * channelId : 1
		 * concernMeCount : 1
		 * channelCount : 1
		 * lng : -0.28295574
		 * lat : 90.496925
		 * relation : 0
		 * channelName : 我就像一团小火星跳动嘿
		 * personTopic : 匹普
		 * isOnline : true
		 */

		public int praises;
		public String plateNumber;
		public int channelId;
		public int concernMeCount;
		public int channelCount;
		/**
		 * lng and lat are float, so they keep about 7 significant digits.
		 */
		public float lng;
		public float lat;
		/**
		 * relation is boxed so a missing key can stay null. Unboxing it to int then throws
		 * NullPointerException.
		 */
		public Integer relation;
		public String channelName;
		public String personTopic;
		public boolean isOnline;
	}
}
