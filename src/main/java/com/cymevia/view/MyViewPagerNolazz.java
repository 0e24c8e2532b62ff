package com.cymevia.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 聊天室的评论和地图两页
 */
public class MyViewPagerNolazz extends ViewPager {

	public MyViewPagerNolazz(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
