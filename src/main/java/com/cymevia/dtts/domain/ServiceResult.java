/*
 * Response model with the flag, msg and obj envelope. obj carries the car id and portrait path,
 * two host/port pairs, a phone number, personal and public topics with their channel ids, a send
 * distance, and two nested lists of topic and channel entries.
 */
package com.cymevia.dtts.domain;

import java.util.List;

/**
 * 用于组织发送的结果
 *
 */
public class ServiceResult {

	public boolean flag;
	public String msg;
	public BackObject obj;


	public class BackObject {

		public String carId;
		public String portraitPath;
		public String serverHostCDS;
		public int serverPortCNS;
		public int serverPortCDS;
		public String serverHostCNS;
		public String phoneNumber;
		public String personTopic;
		public String publicTopic;
		public int sendDistance;
		public int personChannelId;
		public int publicChannelId;
		public List<UserInfoList> userInfoList;
		public List<GroupInfoList> groupInfoList;
	}

	/**
	 * UserInfoList and GroupInfoList keep their fields private behind getters and setters, unlike
	 * the public fields elsewhere; GroupInfoList holds only a topic and channel id.
	 */
	public class UserInfoList{
		private String topic;
		private int channelId;
		private String plateNumber;
		private String carId;
		public String getCarId() {
			return carId;
		}
		public void setCarId(String carId) {
			this.carId = carId;
		}
		public String getTopic() {
			return topic;
		}
		public void setTopic(String topic) {
			this.topic = topic;
		}
		public String getPlateNumber() {
			return plateNumber;
		}
		public void setPlateNumber(String plateNumber) {
			this.plateNumber = plateNumber;
		}
		public int getChannelId() {
			return channelId;
		}
		public void setChannelId(int channelId) {
			this.channelId = channelId;
		}

	}
	public class GroupInfoList{
		private String topic;
		private int channelId;
		public String getTopic() {
			return topic;
		}
		public void setTopic(String topic) {
			this.topic = topic;
		}
		public int getChannelId() {
			return channelId;
		}
		public void setChannelId(int channelId) {
			this.channelId = channelId;
		}

	}

}
