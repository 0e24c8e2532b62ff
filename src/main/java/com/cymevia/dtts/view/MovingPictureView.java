package com.cymevia.dtts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 移动的图片（路况动画），宽、高和速度
 */
public class MovingPictureView extends View {
	private int width;
	private int height;
	private int speed;

	public MovingPictureView(Context context, AttributeSet attrs, int width, int height, int speed) {
		super(context, attrs);
		this.width = width;
		this.height = height;
		this.speed = speed;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}
}
