/*
 * Holder for one voice entry: plate number, address, stored audio path, duration as text, and
 * latitude and longitude. The no-arg constructor leaves all fields at null or 0.
 */
package com.cymevia.dtts.domain;

/**
 * 与语音界面有关的
 *
 */
public class UserYuYinList {
	/**
	 * 车牌号
	 */
	public String plateNum;
	/**
	 * 发送语音时的地址
	 */
	public String address;
	/**
	 * 语音存放的地址
	 */
	public String yuyinaddress;
	/**
	 * 语音时长
	 */
	public String yuyinshichang;
	/**
	 * 当前的纬度
	 */
	public double lat;
	/**
	 * 当前的经度
	 */
	public double lon;
	public UserYuYinList() {
		super();
	}
	/**
	 * Latitude comes before longitude in the parameter list.
	 */
	public UserYuYinList(String plateNum, String address, String yuyinaddress,
			String yuyinshichang,double lat,double lon) {
		super();
		this.plateNum = plateNum;
		this.address = address;
		this.yuyinaddress = yuyinaddress;
		this.yuyinshichang = yuyinshichang;
		this.lat=lat;
		this.lon=lon;
	}
	

}
