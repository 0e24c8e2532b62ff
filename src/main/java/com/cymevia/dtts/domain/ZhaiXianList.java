/*
 * Holder of a plate number, address and latitude/longitude pair; the no-arg constructor leaves the
 * strings null and coordinates 0.
 */
package com.cymevia.dtts.domain;

/**
 * 与摘闲界面有关的对象
 *
 */
public class ZhaiXianList {
	/**
	 * 车牌号
	 */
	public String plateNum;
	/**
	 * 发送摘闲时的地址
	 */
	public String address;
	/**
	 * 当前的纬度
	 */
	public double lat;
	/**
	 * 当前的经度
	 */
	public double lon;
	public ZhaiXianList() {
		super();
	}
	/**
	 * The platenum parameter fills plateNum, and latitude comes before longitude.
	 */
	public ZhaiXianList(String platenum, String address, double lat, double lon) {
		super();
		this.plateNum = platenum;
		this.address = address;
		this.lat = lat;
		this.lon = lon;
	}
	

}
