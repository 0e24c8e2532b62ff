/*
 * Carries one received voice clip: a latitude and longitude, the clip's file path, a time string
 * and the sending User. The coordinates can be set, but no getter reads them.
 */
package com.cymevia.dtts.domain;

/**
 * 旧版收到的一条语音；time为毫秒数
 */
public class Sound {
	private double lat;
	private double lon;
	private String soundPath;
	private String time;
	private User user;

	public String getSoundPath() {
		return soundPath;
	}

	public String getTime() {
		return time;
	}

	public User getUser() {
		return user;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public void setSoundPath(String soundPath) {
		this.soundPath = soundPath;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
