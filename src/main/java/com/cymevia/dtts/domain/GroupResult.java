/*
 * Response model for channel listings: flag, msg and obj with five lists (live, today, vod, mine,
 * group) of groupinfo entries, each holding channel fields plus nested guest and anchorman records
 * of name and portrait path.
 */
package com.cymevia.dtts.domain;

import java.io.Serializable;
import java.util.List;

public class GroupResult {

	public boolean flag;
	public String msg;
	public BackObject obj;


	/**
	 * All five lists share the groupinfo entry type.
	 */
	public class BackObject {
		public List<groupinfo> liveList;
		public List<groupinfo> todayList;
		public List<groupinfo> vodList;
		public List<groupinfo> myList;
		public List<groupinfo> groupList;
	}

	public class groupinfo implements Serializable{
		public Guest guest;
		public String channelName;
		public int praises;
		public int channelStatus;
		public int duration;
		public String logoPath;
		public String soundPath;
		public String title;
		public int liveId;
		public int channelId;
		public long liveTime;
		public String burl;
		public int count;
		public int channelType;
		public String topic;
		public Zhuchireninfo anchorman;
		public String aurl;
	}

	public class Guest implements Serializable{
		public String portraitPath;
		public String name;
	}

	public class Zhuchireninfo implements Serializable{

		public String portraitPath;
		public String name;
	}
}
