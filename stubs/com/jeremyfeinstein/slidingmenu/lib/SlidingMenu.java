// Small working replacement for the SlidingMenu library (not served here): the members the app calls.
// The menu (behind) lies under the content (above); showing the menu slides the content to the right,
// leaving the behind offset of it in view, with the shadow drawn at its left edge. A horizontal swipe
// anywhere (TOUCHMODE_FULLSCREEN) opens or closes it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private final FrameLayout behind;
	private final FrameLayout above;
	private final View shadow;
	private int behindOffset;
	private int shadowWidth;
	private int touchModeAbove = TOUCHMODE_FULLSCREEN;
	private boolean menuShowing;
	private float downX;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		shadow = new View(context);
		behind.setVisibility(View.INVISIBLE);
		shadow.setVisibility(View.INVISIBLE);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(shadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view);
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view);
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadow.setBackgroundResource(resId);
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		shadow.getLayoutParams().width = shadowWidth;
		shadow.requestLayout();
	}

	/**
	 * The mode is ignored in this stub, so the menu always lies on the left, unlike the library,
	 * where setMode picks the left, right or both sides.
	 */
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	/**
	 * This stub moves the content at once, unlike the library, whose toggle animates the slide.
	 */
	public void toggle() {
		menuShowing = !menuShowing;
		float x = menuShowing ? Math.max(getWidth() - behindOffset, 0) : 0;
		behind.setVisibility(menuShowing ? View.VISIBLE : View.INVISIBLE);
		shadow.setVisibility(menuShowing ? View.VISIBLE : View.INVISIBLE);
		above.setTranslationX(x);
		shadow.setTranslationX(x - shadowWidth);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		behind.setPadding(0, 0, behindOffset, 0);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (touchModeAbove != TOUCHMODE_FULLSCREEN) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dx = ev.getX() - downX;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 4;
			if ((dx > slop && !menuShowing) || (dx < -slop && menuShowing)) {
				toggle();
				return true;
			}
		}
		return false;
	}
}
