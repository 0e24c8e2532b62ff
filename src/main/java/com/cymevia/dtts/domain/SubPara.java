/*
 * Subscription parameter object with public defaults: car id, product type, file path, an empty
 * server address, topic, port 1883, product id, keepalive 40, and flags and topic_num.
 */
package com.cymevia.dtts.domain;

/**
 * 用于组订阅的群组时的参数的对象
 *
 */
public class SubPara {

	/**
	 * 关注所需要的车的id,群组id的top等等
	 */
	public String car_id="654321";
	/**
	 * 	车
	 */
	public int product_type=1;
	/**
	 * 文件路径
	 */
	public String file_path="/home";
	/**
	 * 服务器的地址
	 */
	public String server_ip="";
	public String single_topic="1/1";
	/**
	 * 服务器端的端口号
	 */
	public int server_port=1883;
	public String product_id="lcclcc123";
	public int keepalive=40;
	public boolean clean_session=false;
	public boolean quiet=false;
	public int topic_num=3;
}
