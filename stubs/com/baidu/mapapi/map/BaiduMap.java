// Stand-in for the Baidu map SDK (a renderer, not rebuilt here): the map of a MapView, which adds the
// markers to it.
package com.baidu.mapapi.map;

public class BaiduMap {
	private final MapView view;
	MapStatus status = new MapStatus.Builder().build();

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.status;
		view.requestLayout();
	}

	public Overlay addOverlay(OverlayOptions options) {
		Marker marker = new Marker(view, (MarkerOptions) options);
		view.addView(marker);
		return marker;
	}

	public void hideInfoWindow() {
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		view.post(callback::onMapLoaded);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}
}
