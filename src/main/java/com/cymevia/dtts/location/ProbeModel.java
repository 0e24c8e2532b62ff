/*
 * Pairs a user id with the list of track points sent together; the list is stored as the same
 * reference it was given, without copying.
 */
package com.cymevia.dtts.location;

import java.util.List;

/**
 * 一次上传的轨迹：license和坐标点
 */
public class ProbeModel {
	private String userId;
	private List<BaseProbeModel> points;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public List<BaseProbeModel> getPoints() {
		return points;
	}

	public void setPoints(List<BaseProbeModel> points) {
		this.points = points;
	}
}
