/*
 * A full-screen, focusable share popup built from the sharepopwindow layout over a darker
 * translucent backdrop. Its close button and both share buttons report to the single listener
 * passed in, so that listener tells them apart by view id.
 */
package com.cymevia.dtts.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.cymevia.dtts.R;

public class SelectSharePpoWindow extends PopupWindow  {

	private Context context;
	private View mMenuView;
	private ImageButton ib_close;
	private Button bt_weixinhaoyou,bt_weixinpengyou;
	
	
	public SelectSharePpoWindow(Context context, View.OnClickListener itemsOnClick) {
		this.context=context;
		mMenuView = LayoutInflater.from(this.context).inflate(R.layout.sharepopwindow, null);
		ib_close = (ImageButton) mMenuView.findViewById(R.id.ib_guanbi);
		bt_weixinhaoyou = (Button) mMenuView.findViewById(R.id.bt_weixinhaoyou);
		bt_weixinpengyou = (Button) mMenuView.findViewById(R.id.bt_weixinpengyou);
		
		// The popup sets no click handling of its own, so even closing it on ib_guanbi is left to
		// itemsOnClick.
		ib_close.setOnClickListener(itemsOnClick);
		bt_weixinpengyou.setOnClickListener(itemsOnClick);
		bt_weixinhaoyou.setOnClickListener(itemsOnClick);
		
		/* 设置SelectSharePpoWindow的View */
		this.setContentView(mMenuView);
		/* 设置SelectSharePpoWindow弹出窗体的宽 */
		this.setWidth(LayoutParams.FILL_PARENT);
		/* 设置SelectSharePpoWindow弹出窗体的高 */
		this.setHeight(LayoutParams.FILL_PARENT);
		/* 设置SelectSharePpoWindow弹出窗体可点击 */
		this.setFocusable(true);
		/* 设置SelectSharePpoWindow弹出窗体的背景 */
		ColorDrawable dw = new ColorDrawable(0xD0000000);
		this.setBackgroundDrawable(dw);
		
	}
}
