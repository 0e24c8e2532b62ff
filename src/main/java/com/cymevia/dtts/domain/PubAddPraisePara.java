/*
 * Publish parameter object whose public fields all start with preset defaults, including port
 * 1883, send_type 1 and qos 0; any field not reassigned keeps its default.
 */
package com.cymevia.dtts.domain;

public class PubAddPraisePara {

	/**
	 * 	上报的车的id
	 */
	public String car_id="1c5042a1-18cf-4f34-bd4b-258556f54f54";
	/**
	 * 	关注者的channelid
	 */
	public String channel_id="111";
	public int port=1883;
	public String server_ip="192.168.1.200";
	/**
	 * 	关注者的topic
	 */
	public String topic="aaa";
	/**
	 * 	车牌号
	 */
	public String car_plate_number="豫A1234";
	/**
	 * 	1为在线文件，0为纯音频
	 */
	public int product_type=1;
	public int send_type=1;//类型，1——点赞//2——***
	public int qos=0;
	
	
	
	
	
}
