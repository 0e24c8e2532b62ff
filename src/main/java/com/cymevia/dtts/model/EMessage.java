/*
 * Plain data holder for one chat message: type and body strings, a voice-length string, a long
 * time and an int JiaoHu that starts at 0.
 */
package com.cymevia.dtts.model;

public class EMessage {
	private String messageType;
	private String voicetime;
	/**
	 * Primitive, so an unset time reads 0.
	 */
	private long time;
	public String getVoicetime() {
		return voicetime;
	}
	public void setVoicetime(String voicetime) {
		this.voicetime = voicetime;
	}
	 public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	private String body;
	 private int JiaoHu = 0;
	 
	public int getJiaoHu() {
		return JiaoHu;
	}
	public void setJiaoHu(int jiaoHu) {
		JiaoHu = jiaoHu;
	}
	public String getMessageType() {
		return messageType;
	}
	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	
}
