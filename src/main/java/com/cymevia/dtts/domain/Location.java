/*
 * Position fix of longitude, latitude, speed, direction and time, all set by the single
 * constructor; fields stay public and writable.
 */
package com.cymevia.dtts.domain;

public class Location {

	public double lon;//经度
	public double lat;//纬度
	public double speed;//速度
	public double dirction;//方向
	public long time;//时间
	public Location(double lon,double lat,double speed,double dirction,long time){
		this.lon=lon;
		this.lat=lat;
		this.speed=speed;
		this.dirction=dirction;
		this.time=time;
	}
}
