// Stand-in for the Baidu map SDK (a renderer, not rebuilt here): a marker, shown as its icon at its place.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
	private final MapView map;
	private LatLng position;

	Marker(MapView map, MarkerOptions options) {
		super(map.getContext());
		this.map = map;
		position = options.position;
		setImageResource(options.icon.resourceId);
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		map.requestLayout();
	}

	public void remove() {
		map.removeView(this);
	}
}
