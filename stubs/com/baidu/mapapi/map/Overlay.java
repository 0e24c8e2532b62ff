// Stand-in for the Baidu map SDK (a renderer, not rebuilt here): what the map shows, a view of its MapView.
package com.baidu.mapapi.map;

import android.content.Context;
import android.widget.ImageView;

public abstract class Overlay extends ImageView {
	Overlay(Context context) {
		super(context);
	}
}
