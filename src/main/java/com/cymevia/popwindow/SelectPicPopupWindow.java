package com.cymevia.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cymevia.dtts.R;

/**
 * 选择头像来源：拍照或相册，按钮交给传入的监听
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Context context, View.OnClickListener itemsOnClick) {
		View view = LayoutInflater.from(context).inflate(R.layout.select_pic_popup, null);
		view.findViewById(R.id.takePhotoBtn).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.pickPhotoBtn).setOnClickListener(itemsOnClick);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}
