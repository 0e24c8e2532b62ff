/*
 * Response model with flag, msg and obj; obj holds praise, type, start time, count and stream
 * address fields plus a list of UserListInfo entries with car id, channel id and name, plate and
 * float coordinates.
 */
package com.cymevia.dtts.domain;

import java.util.List;

public class UserList {

	/**
	 * flag : true
	 * msg : 3
	 * obj : {"praises":0,"type":0,"startTime":1445490943000,"count":0,"userList":[{"carId":1,"ChannelId":1,"plateNumber":"车牌为1","channelName":"我就像一团小火星跳动1","lng":2.1,"lat":1.1},{"carId":3,"ChannelId":3,"plateNumber":"车牌为3","channelName":"我就像一团小火星跳动3","lng":4.1,"lat":3.1},{"carId":4,"ChannelId":4,"plateNumber":"车牌为4","channelName":"我就像一团小火星跳动4","lng":5.1,"lat":4.1},{"carId":5,"ChannelId":5,"plateNumber":"车牌为2","channelName":"我就像一团小火星跳动2","lng":7.1,"lat":6.1}],"aurl":"rtmp://192.168.1.220:1935/live"}
	 */

	public boolean flag;
	public String msg;
	public BackObject obj;


	public class BackObject {
		/**
		 * praises : 0
		 * type : 0
		 * startTime : 1445490943000
		 * count : 0
		 * userList : [{"carId":1,"ChannelId":1,"plateNumber":"车牌为1","channelName":"我就像一团小火星跳动1","lng":2.1,"lat":1.1},{"carId":3,"ChannelId":3,"plateNumber":"车牌为3","channelName":"我就像一团小火星跳动3","lng":4.1,"lat":3.1},{"carId":4,"ChannelId":4,"plateNumber":"车牌为4","channelName":"我就像一团小火星跳动4","lng":5.1,"lat":4.1},{"carId":5,"ChannelId":5,"plateNumber":"车牌为2","channelName":"我就像一团小火星跳动2","lng":7.1,"lat":6.1}]
		 * aurl : rtmp://192.168.1.220:1935/live
		 */
		public Integer praises;
		public int type;
		/**
		 * A 13-digit value such as the sample's startTime exceeds int's maximum of 2147483647, so
		 * the field is long.
		 */
		public long startTime;
		public int count;
		public String aurl;
		public List<UserListInfo> userList;
	}


	public class UserListInfo {
		public String carId;
		public int channelId;
		public String plateNumber;
		public String channelName;
		/**
		 * Stored as float, which keeps about seven significant digits of each coordinate.
		 */
		public float lng;
		public float lat;
	}
}
