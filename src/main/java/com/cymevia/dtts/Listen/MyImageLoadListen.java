/*
 * Routes both a failed and a cancelled image load to the single hook fail(), which subclasses
 * override to react; a completed load goes to the default handler unchanged.
 */
package com.cymevia.dtts.Listen;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 图片加载监听，失败和取消都回调fail()
 */
public class MyImageLoadListen extends SimpleImageLoadingListener {

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		super.onLoadingComplete(imageUri, view, loadedImage);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		fail();
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		fail();
	}

	/**
	 * Empty here, so a failure or cancellation has no effect unless a subclass overrides it.
	 */
	public void fail() {
	}
}
