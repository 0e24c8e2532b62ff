package com.cymevia.dtts.domain;

public class CheckUpdate {

	/**
	 * flag : true
	 * msg : 2
	 * obj : {"appVersion":"1.1.0","fileUrl":"...","type":"1","appMessage":"..."}
	 */

	public boolean flag;
	public String msg;
	public BackObject obj;


	public class BackObject {
		/**
		 * appVersion : 1.1.0
		 * fileUrl : 安装包下载地址
		 * type : 1
		 * appMessage : 更新说明
		 */
		public String appVersion;
		public String fileUrl;
		/**
		 * type is an int, while appVersion is text such as 1.1.0, not a number.
		 */
		public int type;
		public String appMessage;
	}


}
