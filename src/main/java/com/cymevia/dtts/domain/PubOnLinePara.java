/*
 * Online-status parameter object with every public field preset, including online_status 1, port
 * 1883, role_type and send_type 1, and position, address, plate and portrait strings.
 */
package com.cymevia.dtts.domain;

public class PubOnLinePara{
	/**
	 * 	id
	 */
	public String car_id="1c5042a1-18cf-4f34-bd4b-258556f54f54";
	public String product_id="111";
	/**
	 * 	车的默认channelid
	 */
	public String channel_id="111";
	/**
	 * 	连接的地址
	 */
	public String server_ip="192.168.1.200";
	/**
	 * 	默认的topic
	 */
	public String topic="aaa";
	/**
	 * 	0——离线\1——在线
	 */
	public int online_status=1;
	/**
	 * 	用户id=group
	 */
	public String user_id="group";
	public int port=1883;
	/**
	 * 	0为非缓存视频
	 */
	public int product_type=1;
	/**
	 * 	经纬度
	 */
	public float longitude=11.11f;
	public float latitude=11.11f;
	/**
	 * 	地址
	 */
	public String address="123";
	/**
	 * 	1.都走topic
	 */
	public int role_type=1;
	/**
	 * 	车牌
	 */
	public String car_plate="111";
	/**
	 * 	头像
	 * 
	 */
	public String portrait_path="111";
	/**
	 * 	1为广播/发布
	 */
	public int send_type=1;
	/**
	 * qos defaults to 0 and both quiet and retain to false.
	 */
	public int qos=0;
	public boolean quiet=false;
	public boolean retain=false;
}
