/*
 * Plain data holder pairing a boolean flag and an Integer msg with one Mssg payload, which in turn
 * carries three Integer counters and a list of GetPubMessage entries. Nothing is computed: every
 * getter returns the stored reference and every setter overwrites it.
 */
package com.cymevia.dtts.model;

import java.util.List;

public class ChannelMessage {
	 private boolean flag;
     /**
      * Boxed, so it stays null until set, and unboxing an unset value to int throws
      * NullPointerException.
      */
     private Integer msg;
     private Mssg obj;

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

     public Mssg getObj() {
         return obj;
     }

     public void setObj(Mssg obj) {
         this.obj = obj;
     }

     /**
      * Mssg is a non-static inner class, so code outside ChannelMessage needs an existing instance
      * to create one, as in channelMessage.new Mssg().
      */
     public class Mssg{
     	private Integer messageID;
     	private Integer onlineCount;
     	private Integer praiseCount;
     	private List<GetPubMessage> messageList;
		public Integer getMessageID() {
			return messageID;
		}
		public void setMessageID(Integer messageID) {
			this.messageID = messageID;
		}
		public Integer getOnlineCount() {
			return onlineCount;
		}
		public void setOnlineCount(Integer onlineCount) {
			this.onlineCount = onlineCount;
		}
		public Integer getPraiseCount() {
			return praiseCount;
		}
		public void setPraiseCount(Integer praiseCount) {
			this.praiseCount = praiseCount;
		}
		public List<GetPubMessage> getMessageList() {
			return messageList;
		}
		public void setMessageList(List<GetPubMessage> messageList) {
			this.messageList = messageList;
		}
     	
     }
	
}
