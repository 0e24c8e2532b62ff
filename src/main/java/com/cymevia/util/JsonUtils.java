package com.cymevia.util;

import com.cymevia.dtts.domain.ConcerningList;
import com.cymevia.dtts.domain.GroupResult;
import com.cymevia.dtts.domain.ServiceResult2;
import com.cymevia.dtts.domain.UserInfo;
import com.cymevia.dtts.domain.UserList;
import com.cymevia.dtts.domain.getResult;
import com.google.gson.Gson;

/**
 * 旧版服务器应答的解析
 */
public class JsonUtils {
	private static final Gson gson = new Gson();

	public static getResult pasGetResult(String json) {
		return gson.fromJson(json, getResult.class);
	}

	public static ConcerningList paseConcerningListResult(String json) {
		return gson.fromJson(json, ConcerningList.class);
	}

	public static GroupResult paseGroupResult(String json) {
		return gson.fromJson(json, GroupResult.class);
	}

	public static UserInfo paseUserInfo(String json) {
		return gson.fromJson(json, UserInfo.class);
	}

	public static UserList paseUserListResult(String json) {
		return gson.fromJson(json, UserList.class);
	}

	public static ServiceResult2 PaseJson2(String json) {
		return gson.fromJson(json, ServiceResult2.class);
	}
}
