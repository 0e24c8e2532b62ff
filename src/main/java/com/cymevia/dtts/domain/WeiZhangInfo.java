package com.cymevia.dtts.domain;

import java.io.Serializable;

/**   
 * @Description:存放从本地获取到的相关违章告警信息
 *
 */
public class WeiZhangInfo implements Serializable{

	/**
	 * 需要查询违章的车牌号
	 */
	public String platenum;
	/**
	 * 违章信息例如100个汉字，以后会在界面上依次添加
	 * 管道带有@的为未查询的车牌
	 * 管道为@为无效的车牌
	 * 管道带有*的为查询到的车牌违章结果，例如1*2*5*2016-1-12*7:15
	 * 这代表此车违章了2次，其最后一次违章的违章地点为5，时间为2016-1-12和7:15
	 */
	public String message;
}
