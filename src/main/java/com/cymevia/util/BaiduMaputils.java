package com.cymevia.util;

import com.baidu.mapapi.map.MapView;

/**
 * 旧版地图的设置
 */
public class BaiduMaputils {

	/** 地图只显示用户，不要缩放按钮 */
	public static void initMap(MapView mapView) {
		mapView.showZoomControls(false);
	}
}
