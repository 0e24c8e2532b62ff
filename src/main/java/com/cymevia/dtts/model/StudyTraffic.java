/*
 * Plain data holder for a flag, an Integer msg and a StudyTrafficMessage payload. The payload
 * holds a title string, a list of StudyTrafficMessageList entries that each carry one info string,
 * and an end string. Nothing is computed.
 */
package com.cymevia.dtts.model;

import java.util.List;

public class StudyTraffic {
	    private boolean flag;
	    private Integer msg;
	    private StudyTrafficMessage obj;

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

	    public StudyTrafficMessage getObj() {
	        return obj;
	    }

	    public void setObj(StudyTrafficMessage obj) {
	        this.obj = obj;
	    }

	    public class StudyTrafficMessage{
	    	private String trafficTitle;
	    	/**
	    	 * Null until set, and the list passed to setTraffic is kept by reference, so later
	    	 * edits to it show through getTraffic.
	    	 */
	    	private List<StudyTrafficMessageList> traffic;
	    	private String trafficEnd;
			public String getTrafficTitle() {
				return trafficTitle;
			}
			public void setTrafficTitle(String trafficTitle) {
				this.trafficTitle = trafficTitle;
			}
			public List<StudyTrafficMessageList> getTraffic() {
				return traffic;
			}
			public void setTraffic(List<StudyTrafficMessageList> traffic) {
				this.traffic = traffic;
			}
			public String getTrafficEnd() {
				return trafficEnd;
			}
			public void setTrafficEnd(String trafficEnd) {
				this.trafficEnd = trafficEnd;
			}
	    	
	    }
	
	    /**
	     * One entry of StudyTrafficMessage.traffic, holding a single info string; it needs an
	     * enclosing StudyTraffic to be created.
	     */
	    public class StudyTrafficMessageList{
	    	private String trafficInfo;

			public String getTrafficInfo() {
				return trafficInfo;
			}

			public void setTrafficInfo(String trafficInfo) {
				this.trafficInfo = trafficInfo;
			}
	    	
	    }
}
