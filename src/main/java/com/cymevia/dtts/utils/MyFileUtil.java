package com.cymevia.dtts.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MyFileUtil {
	/**
	 * 把图片存为jpg，返回文件路径
	 */
	public static String saveFile(Context context, String fileName, Bitmap bitmap) {
		File file = new File(context.getFilesDir(), fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}
}
