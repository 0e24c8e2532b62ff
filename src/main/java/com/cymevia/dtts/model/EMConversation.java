/*
 * Per-user conversation view. The constructor takes the user id and the message list, then reads
 * the unread count and the contact record from EmessageDbDao; after that the count lives in
 * memory. The message accessors read the supplied list in place, and getLastMessage returns its
 * final element.
 */
package com.cymevia.dtts.model;

import android.content.Context;

import com.cymevia.dtts.db.EmessageDbDao;

import java.util.List;

public class EMConversation {
	 private int unreadMsgCount;
	 private List<EMessage> messages;
	 private String userId;
	 private Context context;
	 private PersonMessage contanct;
	 /**
	  * The list is stored as given, not copied, so later changes made by the caller show up in
	  * getMsgCount and getMessage.
	  */
	 public EMConversation(String userId,List<EMessage> messages,Context context){
		this.userId = userId;
		this.messages = messages;
		this.context = context;
		this.unreadMsgCount = EmessageDbDao.getInstance(context).getUnReadByUserId(userId);
		this.contanct = EmessageDbDao.getInstance(context).getContanctByUserId(userId);
	 }
	 public EMessage getLastMessage(){
		 // An empty list yields null instead of throwing, while a null list still throws
		 // NullPointerException.
		 return messages.size()==0?null:messages.get(messages.size()-1);
	 }
	 /**
	  * Clears the count both in memory and in the database. clearUnreadMsgCount clears memory only.
	  */
	 public void resetUnreadMsgCount(){
		 this.unreadMsgCount = 0;
		 saveUnreadNum(0);
	 }
	 void saveUnreadNum(int unreadNum) {
			EmessageDbDao.getInstance(context).setUnreadCountByUserId(
					this.userId, unreadNum);
		}
	public int getMsgCount() {
		return messages.size();
	} 
	public EMessage getMessage(int i){
		// There is no bounds check, so an index outside 0 to getMsgCount()-1 throws
		// IndexOutOfBoundsException.
		return messages.get(i);
	}
	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}
	public void clearUnreadMsgCount() {
		this.unreadMsgCount = 0;
	}
	public void addUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount++;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public PersonMessage getContanct() {
		return contanct;
	}
	public void setContanct(PersonMessage contanct) {
		this.contanct = contanct;
	}
	public List<EMessage> getMessages() {
		return messages;
	}
	public void setMessages(List<EMessage> messages) {
		this.messages = messages;
	}
	
}
