package com.cymevia.dtts.model;

import java.util.List;
import java.io.Serializable;

public class Latest implements Serializable {
	private boolean flag;
	private Integer msg;
	private List<ListMessage> obj;

	public List<ListMessage> getObj() {
		return obj;
	}

	public class ListMessage implements Serializable {
		private String channelID;
		private String channelName;
		private String englishName;
		private String channelTopic;

		public String getChannelID() {
			return channelID;
		}

		public String getChannelName() {
			return channelName;
		}

		public String getEnglishName() {
			return englishName;
		}

		public String getChannelTopic() {
			return channelTopic;
		}
	}
}
