package com.cymevia.dtts.utils;

import com.cymevia.dtts.model.Latest;
import com.cymevia.dtts.model.MusicMessage;

/**
 * 连接变量：进程内共享的连接和会话信息
 */
public class LianjieBianLiang {
	// 发送者id：未登录时为设备id，登录后为用户id
	public static String id;
	// 设备注册id
	public static String deviceId;
	// CNS服务器地址和端口
	public static String subIp;
	public static Integer subPort;
	// 公共主题和个人主题
	public static String publicTpic;
	public static String MyTopic;
	// 当前频道
	public static String channelId;
	public static Latest.ListMessage message;
	// 当前节目
	public static MusicMessage musicMessage;
	// 本次是否已校验登录
	public static boolean ISyanZhengDengLU;
	public static boolean YanZhengDengLuResult;
}
