/*
 * Mutable holder for one position sample: longitude, latitude, speed, dirction and a long time,
 * all set by the constructor.
 */
package com.cymevia.dtts.location;

public class Location {

	public double lon ;
	public double lat ;
	public double speed;
	public double dirction;
	public long time;

	public Location(double lon, double lat, double speed, double dirction, long time) {
		this.lon = lon;
		this.lat = lat;
		this.speed = speed;
		this.dirction = dirction;
		this.time = time;
	}
	
	
}
