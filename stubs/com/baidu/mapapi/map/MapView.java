// Stand-in for the Baidu map SDK (a renderer, not rebuilt here): a plain view that draws no map; it holds
// the markers it is given as its child views, each placed by its distance from the map's centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		MapStatus status = map.status;
		// pixels a degree at the map's zoom, as on a 256-pixel world map
		double scale = 256 * Math.pow(2, status.zoom) / 360;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			Marker marker = (Marker) child;
			int x = (right - left) / 2 + (int) ((marker.getPosition().longitude - status.target.longitude) * scale);
			int y = (bottom - top) / 2 - (int) ((marker.getPosition().latitude - status.target.latitude) * scale);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			child.layout(x - w / 2, y - h, x + w - w / 2, y);
		}
	}
}
