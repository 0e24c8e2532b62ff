/*
 * Holds one track point's longitude x, latitude y, speed, direction and timestamp. The setters
 * take primitives but the fields are boxed Doubles, so each getter returns null until its setter
 * runs, and unboxing that null throws.
 */
package com.cymevia.dtts.location;

import java.util.Calendar;

/**
 * 轨迹中的一个点：经度x、纬度y、速度、方向和时间
 */
public class BaseProbeModel {
	private Double x;
	private Double y;
	private Double speed;
	private Double direction;
	private Calendar date;

	public Double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public Double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public Double getSpeed() {
		return speed;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}

	public Double getDirection() {
		return direction;
	}

	public void setDirection(double direction) {
		this.direction = direction;
	}

	public Calendar getDate() {
		return date;
	}

	public void setDate(Calendar date) {
		this.date = date;
	}
}
