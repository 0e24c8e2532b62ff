package com.cymevia.dtts.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
	/**
	 * 语音条的宽度（像素），随时长增长
	 */
	public static float computeLength(double seconds) {
		return (float) Math.min(500, 120 + seconds * 19);
	}

	/**
	 * 复制流，流由调用者关闭
	 */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[8192];
		for (int n; (n = is.read(buffer)) > 0; ) {
			os.write(buffer, 0, n);
		}
	}
}
