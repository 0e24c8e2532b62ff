/*
 * Plain data holder with a boolean flag, an Integer msg and a list of ContanctMessage entries,
 * each holding four strings about one user. Getters and setters pass references straight through,
 * so the list handed to setObj is the same list getObj later returns.
 */
package com.cymevia.dtts.model;

import java.util.List;

public class Contanct {
	private boolean flag;
    private Integer msg;
    private List<ContanctMessage> obj;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public Integer getMsg() {
        return msg;
    }

    public void setMsg(Integer msg) {
        this.msg = msg;
    }

    public List<ContanctMessage> getObj() {
        return obj;
    }

    public void setObj(List<ContanctMessage> obj) {
        this.obj = obj;
    }

	/**
	 * Non-static inner class, so creating one needs an enclosing Contanct, as in contanct.new
	 * ContanctMessage(). PersonMessage holds the same four fields as a top-level class.
	 */
	public class ContanctMessage{
		private String headerPath;
		private String personTopic;
		private String plateNumber;
		private String userID;
		public String getHeaderPath() {
			return headerPath;
		}
		public void setHeaderPath(String headerPath) {
			this.headerPath = headerPath;
		}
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

		
	}
}
