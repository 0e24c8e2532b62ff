/*
 * Serializable data holder for a flag, an Integer msg and a WLmessage payload. WLmessage nests a
 * city code, traffic text, an Integer traffic status, a picture link and a WeatherData record.
 * WeatherData in turn holds a picture URL, weather text, an Integer type and a list of
 * WeatherPics. Only storage and retrieval happen here.
 */
package com.cymevia.dtts.model;

import java.io.Serializable;
import java.util.List;

public class Weather_LuKuang implements Serializable{
	 private boolean flag;
     private Integer msg;
     private WLmessage obj;

     public boolean isFlag() {
         return flag;
     }

     public void setFlag(boolean flag) {
         this.flag = flag;
     }

     public Integer getMsg() {
         return msg;
     }

     public void setMsg(Integer msg) {
         this.msg = msg;
     }

     public WLmessage getObj() {
         return obj;
     }

     public void setObj(WLmessage obj) {
         this.obj = obj;
     }
/**
 * All three nested classes are non-static, so serializing any of them also writes the enclosing
 * Weather_LuKuang, and each must be created through an instance, as in outer.new WLmessage().
 */
public class WLmessage implements Serializable{
	private String cityCode;
	private String traffic;
	private Integer trafficStatus;
	/**
	 * Public and also reachable through getWeatherData and setWeatherData, so callers can write it
	 * without going through the setter.
	 */
	public WeatherData weatherData;
	private String trafficPic;
	public Integer getTrafficStatus() {
		return trafficStatus;
	}
	public void setTrafficStatus(Integer trafficStatus) {
		this.trafficStatus = trafficStatus;
	}
	public String getTrafficPic() {
		return trafficPic;
	}
	public void setTrafficPic(String trafficPic) {
		this.trafficPic = trafficPic;
	}
	public String getTraffic() {
		return traffic;
	}
	public void setTraffic(String traffic) {
		this.traffic = traffic;
	}
	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public WeatherData getWeatherData() {
		return weatherData;
	}
	public void setWeatherData(WeatherData weatherData) {
		this.weatherData = weatherData;
	}
}
public class WeatherData implements Serializable{
	private String wpicUrl;// 天气的图片
	private String weather;
	private Integer type;// 天气的类型
	/**
	 * Null until set, so readers walking from obj through weatherData to this list must check each
	 * level for null.
	 */
	private List<WeatherPics> weatherPicUrls;
	public String getWpicUrl() {
		return wpicUrl;
	}
	public void setWpicUrl(String wpicUrl) {
		this.wpicUrl = wpicUrl;
	}
	public String getWeather() {
		return weather;
	}
	public void setWeather(String weather) {
		this.weather = weather;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public List<WeatherPics> getWeatherPicUrls() {
		return weatherPicUrls;
	}
	public void setWeatherPicUrls(List<WeatherPics> weatherPicUrls) {
		this.weatherPicUrls = weatherPicUrls;
	}
}
public class WeatherPics implements Serializable{
	private String weatherPicUrl;

	public String getWeatherPicUrl() {
		return weatherPicUrl;
	}

	public void setWeatherPicUrl(String weatherPicUrl) {
		this.weatherPicUrl = weatherPicUrl;
	}
}
}
