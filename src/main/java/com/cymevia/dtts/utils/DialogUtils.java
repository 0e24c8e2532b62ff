package com.cymevia.dtts.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtils {
	/**
	 * 未显示的进度对话框
	 */
	public static ProgressDialog MyProgressDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
