/*
 * Serializable data holder for one published message. It carries a file path, voice durations, a
 * sender name and portrait, a transfer mode, two audio timestamps and a text body. Every field is
 * a String, int or long, so default Java serialization covers the whole object.
 */
package com.cymevia.dtts.model;

import java.io.Serializable;

public class GetPubMessage implements Serializable{
	private String filePath;// 文件路径
	private int speekTime;// 话聊聊天时间
	private String YuYinShiChang;// 语音播放时间
	private String username;// 用户名
	private String PortraitPath; // 头像
	/**
	 * Held as a String here, while PubFilePara keeps a field of the same name as an int, so moving
	 * a value between them needs a conversion.
	 */
	private String trans_mode;
	private long audio_create_time; // 文件创建时间
	private long audio_play_time;// 文件播放时间
	private String TextMsg;

	
	
	
	

	public long getAudio_create_time() {
		return audio_create_time;
	}

	public void setAudio_create_time(long audio_create_time) {
		this.audio_create_time = audio_create_time;
	}

	public String getYuYinShiChang() {
		return YuYinShiChang;
	}

	/**
	 * The parameter differs from the field only in the case of its first letter, which is why the
	 * assignment needs no this.
	 */
	public void setYuYinShiChang(String yuYinShiChang) {
		YuYinShiChang = yuYinShiChang;
	}

	public int getSpeekTime() {
		return speekTime;
	}

	public void setSpeekTime(int speekTime) {
		this.speekTime = speekTime;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPortraitPath() {
		return PortraitPath;
	}

	public void setPortraitPath(String portraitPath) {
		PortraitPath = portraitPath;
	}

	public long getAudio_play_time() {
		return audio_play_time;
	}

	public void setAudio_play_time(long audio_play_time) {
		this.audio_play_time = audio_play_time;
	}

	public String getTrans_mode() {
		return trans_mode;
	}

	public void setTrans_mode(String trans_mode) {
		this.trans_mode = trans_mode;
	}

	public String getTextMsg() {
		return TextMsg;
	}

	public void setTextMsg(String textMsg) {
		TextMsg = textMsg;
	}
	
}
