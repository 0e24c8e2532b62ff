// Stand-in for RapidFloatingActionButton's group view: the app only declares a field of this type.
package com.wangjie.rapidfloatingactionbutton.rfabgroup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RapidFloatingActionButtonGroup extends FrameLayout {
	public RapidFloatingActionButtonGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
