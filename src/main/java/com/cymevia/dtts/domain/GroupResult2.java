/*
 * Response model for channel listings with flag, msg and obj holding three lists (live, today,
 * vod) of ListInfo entries. Each entry nests a ZhuChiRenMessage with a name and portrait path
 * under the anchorman field, matching the sample's keys.
 */
package com.cymevia.dtts.domain;

import java.util.List;

/**   
 * @Description: 组织的结果的封装
 *
 */
public class GroupResult2{

	/**
	 * flag : true
	 * msg : 0
	 * obj : {"liveList":[{"anchorman":{"portraitPath":"http//192.168.1.221/modelIcon.png","name":"蒙哥大大撒"},"topic":"車車車","channelName":"頂尖好","channelStatus":0,"logoPath":"http//192.168.1.221/modelIcon.png","channelId":2,"count":0}],"todayList":[{"anchorman":{"portraitPath":"http//192.168.1.221/modelIcon.png","name":"吐血倒地"},"topic":"車車車","channelName":"頂尖好","channelStatus":0,"logoPath":"http//192.168.1.221/modelIcon.png","channelId":2,"count":0},{"anchorman":{"portraitPath":"http//192.168.1.221/modelIcon.png","name":"大叔水电费"},"topic":"車車車","channelName":"頂尖好","channelStatus":0,"logoPath":"http//192.168.1.221/modelIcon.png","channelId":2,"count":0}],"vodList":[{"anchorman":{"portraitPath":"http//192.168.1.221/modelIcon.png","name":"受到负担"},"topic":"車車車","channelName":"頂尖好","channelStatus":0,"logoPath":"http//192.168.1.221/modelIcon.png","channelId":2,"count":0}]}
	 */

	public boolean flag;
	public String msg;
	public BackObject obj;


	/**
	 * The Javadoc here shows the fields of one list entry, which ListInfo declares; this class
	 * only groups the three lists.
	 */
	public class BackObject {
		/**
		 * anchorman : {"portraitPath":"http//192.168.1.221/modelIcon.png","name":"蒙哥大大撒"}
		 * topic : 車車車
		 * channelName : 頂尖好
		 * channelStatus : 0
		 * logoPath : http//192.168.1.221/modelIcon.png
		 * channelId : 2
		 * count : 0
		 */
		public List<ListInfo> liveList;
		public List<ListInfo> todayList;
		public List<ListInfo> vodList;
	}

	/**
	 * Holds the subset of channel fields present in the sample: anchorman, topic, channel name and
	 * status, logo path, channel id and count.
	 */
	public class ListInfo {
		/**
		 * The field name matches the sample's "anchorman" key; the type name ZhuChiRenMessage does
		 * not appear in the JSON.
		 */
		public ZhuChiRenMessage anchorman;
		public String topic;
		public String channelName;
		public int channelStatus;
		public String logoPath;
		public int channelId;
		public int count;
	}

	/**
	 * portraitPath : http//192.168.1.221/modelIcon.png
	 * name : 蒙哥大大撒
	 */

	public class ZhuChiRenMessage  {

		public String portraitPath;
		public String name;

	}
}
