/*
 * Plain data holder for a flag, an Integer msg and a RegisterMessage payload of three strings:
 * header path, topic and user id. Values are stored and returned without checks.
 */
package com.cymevia.dtts.model;

public class Register {
    private boolean flag;
    private Integer msg;
    private RegisterMessage obj;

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

    public RegisterMessage getObj() {
        return obj;
    }

    public void setObj(RegisterMessage obj) {
        this.obj = obj;
    }

    /**
     * Non-static inner class, so creating one needs a Register, as in register.new
     * RegisterMessage(). Unlike PersonMessage, it has no plate number.
     */
    public class RegisterMessage{
    	 private String headerPath;
    	 private String personTopic;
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
		public String getUserID() {
			return userID;
		}
		public void setUserID(String userID) {
			this.userID = userID;
		}
    }
   
}
