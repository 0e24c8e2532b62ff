// Stand-in for the WeChat SDK (share, sign-in and pay services, not rebuilt here): the members the app calls.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public Bitmap thumb;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public void setThumbImage(Bitmap thumb) {
		this.thumb = thumb;
	}
}
