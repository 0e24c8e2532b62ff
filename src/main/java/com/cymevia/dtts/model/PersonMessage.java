/*
 * Top-level data holder for one person's header path, topic, plate number and user id;
 * EMConversation keeps one as its contact. It has the same four fields as Contanct.ContanctMessage
 * but needs no enclosing object to be created.
 */
package com.cymevia.dtts.model;

public class PersonMessage {
	 private String headerPath;
	 private String personTopic;
	 private String plateNumber;
	 private String userID;
	 
	 public String getPersonTopic() {
			return personTopic;
	 }
	 public void setPersonTopic(String personTopic) {
			this.personTopic = personTopic;
	 }
		public String getPlateNumber() {
			return plateNumber;
	 }
	 public void setPlateNumber(String plateNumber) {
			this.plateNumber = plateNumber;
	 }
	 public String getUserID() {
			return userID;
	 }
	 public void setUserID(String userID) {
			this.userID = userID;
	 }
	 public String getHeaderPath() {
			return headerPath;
	 }
	 public void setHeaderPath(String headerPath) {
			this.headerPath = headerPath;
	 }
}
