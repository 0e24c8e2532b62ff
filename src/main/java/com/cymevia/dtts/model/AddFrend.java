/*
 * Maps a reply with a flag, a numeric msg code and a list of user entries. Only the list has a
 * getter; each entry exposes user id, plate number, header path, topic, distance and sex as
 * strings.
 */
package com.cymevia.dtts.model;

import java.util.List;

public class AddFrend {
	private boolean flag;
	private Integer msg;
	private List<AddFrendMessge> obj;

	public List<AddFrendMessge> getObj() {
		return obj;
	}

	public class AddFrendMessge {
		private String userID;
		private String plateNumber;
		private String headerPath;
		private String personTopic;
		private String distance;
		private String sex;

		public String getUserID() {
			return userID;
		}

		public String getPlateNumber() {
			return plateNumber;
		}

		public String getHeaderPath() {
			return headerPath;
		}

		public String getPersonTopic() {
			return personTopic;
		}

		public String getDistance() {
			return distance;
		}

		public String getSex() {
			return sex;
		}
	}
}
