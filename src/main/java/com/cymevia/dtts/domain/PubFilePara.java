/*
 * Parameter object for a file publish in which every public field is preset: ids, send, product
 * and role types, server, port, topic, file path, position, plate, device details, send distance,
 * audio length and type, and quiet and retain flags.
 */
package com.cymevia.dtts.domain;

public class PubFilePara{
	
	/**
	 * 	接收点赞的车的id
	 */
	public String product_id="lcc";
	/**
	 * 	被关注者的car_id
	 */
	public String car_id="12345";
	/**
	 * 	1——点赞//2——经度\纬度\方位角\速度//3——广播//4——关注//5——取消关注//6——取消赞//11——加入频道//12——退出频道
	 */
	public int send_type=1;
	/**
	 * 	临时字段，被赞者的IP
	 */
	public String server_ip="192.168.1.224";
	/**
	 * 	关注者的channelid
	 */
	public String channel_id="123";
	public int port=1883;
	/**
	 * 	发送消息标识
	 */
	public String topic="999";
	/**
	 * 	音频本地存储路径
	 */
	public String file_path="/home";
	public boolean quiet=false;
	/**
	 * 	0为纯音频，1为在线视频，2为问答……
	 */
	public int product_type=1;
	/**
	 * Default 4 selects the heartbeat mode from the code list beside it, independent of
	 * send_type's default of 1.
	 */
	public int trans_mode=4;//pub为1，点对点为2，广播为3，心跳为4，userinfo为5
	/**经度*/
	public float longitude=11.11f;
	/**纬度*/
	public float latitude=22.22f;
	public String address="本地";
	/**
	 * 	关注者的车牌
	 */
	public String car_plate="akkkk";
	/**
	 * 	品牌
	 */
	public String brand="小米";
	/**
	 * 	设备类型
	 */
	public String phone_type="android";
	/**
	 * 	图片
	 */
	public String portrait_path="/home";
	/**发送距离*/
	public int send_distance=5;
	/**
	 * 	关注者的name
	 */
	public String user_id="user_id";
	/**
	 * 	音频时长
	 */
	public int audio_play_time=5;
	/**
	 * 	音频文件类型
	 */
	public int file_type=1;
	/**
	 * 	1为广播mq，0为点对点mq
	 */
	public int role_type=1;
	/**
	 * Defaults to false, like quiet above.
	 */
	public boolean retain=false;
}
