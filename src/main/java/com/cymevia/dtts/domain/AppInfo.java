/*
 * Mutable holder for one installed app: name, package, icon, byte size, SD-card and system flags.
 */
package com.cymevia.dtts.domain;

import android.graphics.drawable.Drawable;

public class AppInfo {

	/**软件应用的名称*/
	public String name;
	/**软件应用的包名*/
	public String packageName;
	/**软件应用图标*/
	public Drawable icon;
	/**软件应用所占空间。单位:byte*/
	public long size;
	/**软件应用的位置,是否安装在sd卡*/
	public boolean isInSdCard;
	/**是否是系统软件*/
	public boolean isSys;

}
