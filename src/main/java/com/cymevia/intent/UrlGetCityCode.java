/*
 * Asks the traffic service for the city id that matches the current Baidu location and keeps it
 * for later reads. getcity posts the app key, license and coordinates, and the callback parses
 * cityid from the JSON reply into a field that getcityCode returns.
 */
package com.cymevia.intent;

import android.content.Context;
import android.view.View;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.cymevia.dtts.application.MyApplication;
import com.cymevia.util.MyContants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过经纬度获取城市编码
 */
public class UrlGetCityCode {
	private Context ctx;
	private String license;
	/**
	 * Null until a reply with cityid arrives; a failed or unparseable request leaves the previous
	 * value in place.
	 */
	private Integer cityCode;

	public UrlGetCityCode(Context ctx, String license) {
		this.ctx = ctx;
		this.license = license;
	}

	/**
	 * Sends asynchronously and returns before cityCode is set, so calling getcityCode right after
	 * this still gives the old value.
	 */
	public void getcity(View v) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("app_key", MyContants.app_key);
		params.addBodyParameter("license", license);
		//使用百度的
		double lon = MyApplication.getBDLocation().getLongitude();
		double lat = MyApplication.getBDLocation().getLatitude();
		params.addBodyParameter("lon", lon+"");
		params.addBodyParameter("lat", lat+"");
		
		params.addBodyParameter("location_type", "2");
		params.addBodyParameter("format", "json");
		
		System.out.println("license:::" + license);
		System.out.println("经纬度的坐标::"
				+ MyApplication.getBDLocation().getLongitude() + ":::"
				+ MyApplication.getBDLocation().getLatitude());
		HttpUtils http = new HttpUtils();
		String url = "http://cloud.palmgo.cn/tc/traffic/getCityid.service";
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("联网的结果::" + responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// getInt throws if cityid is missing or not a number, and the catch
							// below only prints it.
							cityCode = jsonObject.getInt("cityid");
							
							System.out.println("城市编码:::"+String.valueOf(cityCode));

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("联网失败是怎么回事::"
								+ error.getExceptionCode() + ":::" + msg);
					}
				});
	}

	/**
	 * Returns the last id received, or null.
	 */
	public Integer getcityCode() {
		return cityCode;
	}

}
