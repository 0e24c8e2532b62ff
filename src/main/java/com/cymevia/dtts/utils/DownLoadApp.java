package com.cymevia.dtts.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

/**
 * 下载新版本安装包并交给系统安装
 */
public class DownLoadApp {
	private Context context;
	private String url;

	public DownLoadApp(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	public void downloadApk() {
		File apk = new File(context.getExternalFilesDir(null), "dtts.apk");
		HttpUtils.get(url, new FileAsyncHttpResponseHandler(apk) {
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				LogUtil.ZPLIntentFauil(statusCode, null);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
	}
}
