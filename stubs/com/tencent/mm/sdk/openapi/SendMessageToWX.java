// Stand-in for the WeChat SDK (share, sign-in and pay services, not rebuilt here): the older package layout
// of the share classes, which the app also imports; they are the modelmsg ones.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req extends com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req {
	}
}
