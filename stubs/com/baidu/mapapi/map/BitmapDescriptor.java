// Stand-in for the Baidu map SDK (a renderer, not rebuilt here): a marker's icon, a drawable resource.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
