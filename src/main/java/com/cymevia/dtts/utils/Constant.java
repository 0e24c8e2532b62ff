package com.cymevia.dtts.utils;

import android.os.Environment;

public class Constant {
	// 录制和接收的语音文件目录
	public static final String SOUND_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dtts/sound";
	// 公共频道消息广播
	public static final String SendCliSoundsBroadcast = "cn.cymevia.SendCliSoundsBroadcast";
	// 私聊消息广播只在本应用内收发
	public static final String MessagePermission = "com.cymevia.dtts.permission.MESSAGE";
}
