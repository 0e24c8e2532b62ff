/*
 * Logs a user in by posting a JSON profile to a remote login endpoint and leaves the reply to the
 * caller's callback. login gathers plate number, password, Baidu coordinates, app version, channel
 * code and device ids into one JSON object, sent as the form field query.
 */
package com.cymevia.manager;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cymevia.dtts.application.MyApplication;
import com.cymevia.dtts.utils.LogUtil;
import com.cymevia.util.MyContants;
import com.cymevia.util.MyUtil;
import com.cymevia.dtts.utils.QudaoUtils;

import org.json.JSONException;
import org.json.JSONObject;

public  class LoginManager {
	private  Context ctx;
	
	/**
	 * ctx stays null with this constructor, yet login passes ctx to the version, channel and
	 * device lookups.
	 */
	public LoginManager(){

	}

	public LoginManager(Context context) {
		this.ctx = context;
	}

	/**
	 * 登录的方法
	 * 
	 * @param plateNum
	 * @param pssword
	 * @param callback
	 */
	public void login(String plateNum, String pssword,
			RequestCallBack<? extends Object> callback) {
		double longitude = MyApplication.getBDLocation().getLongitude();// 使用百度地图的位置
		double latitude = MyApplication.getBDLocation().getLatitude();
		System.out.println("经纬度的坐标:::" + longitude + "::::" + latitude);
		String appVerson = MyUtil.getAppVersionName(ctx);

		JSONObject ClientKey = new JSONObject();

		try {
			ClientKey.put("plateNumber", plateNum);
			ClientKey.put("password", pssword);
			ClientKey.put("lng", longitude);
			ClientKey.put("lat", latitude);
			ClientKey.put("appName", "dtts");
			ClientKey.put("appVersion", appVerson);
			ClientKey.put("brand", MyContants.mtyb);// 品牌
			ClientKey.put("deviceType", "1");
			ClientKey.put("channelName", QudaoUtils.getChannelCode(ctx));
			// Index 0 of the device list is sent as imsi and index 1 as imei.
			ClientKey.put("imsi", MyUtil.PhoneDevice(ctx).get(0));
			ClientKey.put("imei", MyUtil.PhoneDevice(ctx).get(1));
		} catch (JSONException e) {
			// Filling stops at the failing key, but the partial object is still sent.
			LogUtil.ZPL("json解析异常");
		}
		String content = String.valueOf(ClientKey);

		RequestParams params = new RequestParams();
		params.addBodyParameter("query", content);
		HttpUtils http = new HttpUtils(10000);
		http.send(HttpRequest.HttpMethod.POST,
				"http://api.service.example/ums/loginController/userLogin.html", params,
				callback);

	}

}
