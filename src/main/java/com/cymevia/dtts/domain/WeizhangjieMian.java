/*
 * Four public String fields, platenum, fen, fakuan and cishu, all null until assigned.
 */
package com.cymevia.dtts.domain;

/**   
 * 违章查询界面相对应的对象
 *
 */
public class WeizhangjieMian {

	public String platenum;
	public String fen;
	public String fakuan;
	public String cishu;
	
}
