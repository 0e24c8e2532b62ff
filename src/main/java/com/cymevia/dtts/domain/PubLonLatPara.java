/*
 * Position-report parameters with preset defaults: port, send and role type, car id, server,
 * topic, plate, and float longitude and latitude.
 */
package com.cymevia.dtts.domain;

/**
 * 上传经纬度
 *
 */
public class PubLonLatPara {
	public int port=1883;
	/**
	 * 	纯经纬度上传
	 */
	public int send_type=1;
	public int role_type=1;//1广播
	/**
	 * 	经纬度上报时的车id
	 */
	public String car_id="e2d8c229-cd9c-4401-9748-530bd79db40c";
	/**
	 * 	连接的服务器地址
	 */
	public String server_ip="192.168.1.200";
	
	/**
	 * 	topic
	 */
	public String topic="aaa";
	/**
	 * 	车牌号
	 */
	public String car_plate="豫LMMLMM";
	/**经度*/
	public float longitude=11.11f;
	/**纬度*/
	public float latitude=22.22f;
}
