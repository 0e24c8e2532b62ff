// Stand-in for the WeChat SDK (share, sign-in and pay services, not rebuilt here): the older package layout
// of the share classes, which the app also imports; they are the modelmsg ones.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage extends com.tencent.mm.sdk.modelmsg.WXMediaMessage {
	public WXMediaMessage(WXWebpageObject mediaObject) {
		super(mediaObject);
	}
}
